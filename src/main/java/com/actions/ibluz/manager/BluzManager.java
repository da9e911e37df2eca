package com.actions.ibluz.manager;

import com.actions.ibluz.factory.IBluzDevice;
import com.actions.ibluz.manager.BluzManagerData.FolderEntry;
import com.actions.ibluz.manager.BluzManagerData.OnCustomCommandListener;
import com.actions.ibluz.manager.BluzManagerData.OnGlobalUIChangedListener;
import com.actions.ibluz.manager.BluzManagerData.OnHotplugChangedListener;
import com.actions.ibluz.manager.BluzManagerData.OnMessageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends custom commands over the speaker link and hands each answer to the listener that was set
 * last, on the link's own thread, as it comes. Members that nothing in the app calls do nothing.
 */
public class BluzManager implements IGlobalManager {

    private final IBluzDevice mDevice;
    private volatile OnCustomCommandListener mCustomCommandListener;

    public BluzManager(IBluzDevice device) {
        mDevice = device;
        mDevice.setOnCustomCommandListener(new OnCustomCommandListener() {
            @Override
            public void onReady(int fixcode, int type, int command, byte[] param) {
                OnCustomCommandListener listener = mCustomCommandListener;
                if (listener != null) {
                    listener.onReady(fixcode, type, command, param);
                }
            }
        });
    }

    /**
     * Packs a CommandType value and a command byte into one key: 0x4000 | type << 8 | cmd, so the
     * answer to a query of 0x91 comes under buildKey(CommandType.APP, 0x91), 0x4191.
     */
    public static int buildKey(int type, int cmd) {
        return 0x4000 | type << 8 | cmd;
    }

    @Override
    public void setOnCustomCommandListener(OnCustomCommandListener listener) {
        mCustomCommandListener = listener;
    }

    @Override
    public void sendCustomCommand(int fixcode, int type, int command, byte[] param) {
        mDevice.send(fixcode, type, command, param);
    }

    @Override
    public void setOnGlobalUIChangedListener(OnGlobalUIChangedListener listener) {
    }

    @Override
    public void setOnMessageListener(OnMessageListener listener) {
    }

    @Override
    public void setOnHotplugChangedListener(OnHotplugChangedListener listener) {
    }

    @Override
    public void setTransferMode(int mode) {
    }

    @Override
    public void setForeground(boolean foreground) {
    }

    @Override
    public void setMode(int mode) {
    }

    @Override
    public boolean isFeatureSupport(int feature) {
        return false;
    }

    @Override
    public void setVolume(int volume) {
    }

    @Override
    public void switchMute() {
    }

    @Override
    public void setEQMode(int mode) {
    }

    @Override
    public void setEQParam(int[] eqs) {
    }

    @Override
    public void setSystemTime() {
    }

    @Override
    public List<FolderEntry> getMusicFolderList() {
        return new ArrayList<FolderEntry>();
    }

    @Override
    public boolean isContentChanged() {
        return false;
    }

    @Override
    public void release() {
    }
}
