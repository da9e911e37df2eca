package com.actions.ibluz.factory;

import com.actions.ibluz.manager.BluzManagerData.OnCustomCommandListener;

/**
 * The link to the speaker. Commands go out through send; the speaker's answers come back later,
 * on the link's own thread, to the listener given to setOnCustomCommandListener.
 */
public interface IBluzDevice {

    /**
     * key is a BluzManager.buildKey value; arg1, arg2 and param are handed on as they are.
     */
    public void send(int key, int arg1, int arg2, byte[] param);

    public void setOnCustomCommandListener(OnCustomCommandListener listener);

}
