/*
 * Declares the device-wide controls that do not belong to one mode. It registers listeners for UI
 * changes, custom commands, messages and hotplug events, and sets transfer mode, foreground state,
 * mode, volume, mute, EQ and system time. It also reads the music folder list, checks feature
 * support and content changes, and releases the manager.
 */
package com.actions.ibluz.manager;

import com.actions.ibluz.manager.BluzManagerData.FolderEntry;
import com.actions.ibluz.manager.BluzManagerData.OnCustomCommandListener;
import com.actions.ibluz.manager.BluzManagerData.OnGlobalUIChangedListener;
import com.actions.ibluz.manager.BluzManagerData.OnHotplugChangedListener;
import com.actions.ibluz.manager.BluzManagerData.OnMessageListener;

import java.util.List;

public interface IGlobalManager {

    public void setOnGlobalUIChangedListener(
            OnGlobalUIChangedListener listener);

    public void setOnCustomCommandListener(OnCustomCommandListener listener);

    public void setOnMessageListener(OnMessageListener listener);

    public void setOnHotplugChangedListener(OnHotplugChangedListener listener);

    public void setTransferMode(int mode);

    public void setForeground(boolean foreground);

    /**
     * The arguments have the same shape as OnCustomCommandListener.onReady, the callback
     * registered through setOnCustomCommandListener.
     */
    public void sendCustomCommand(int fixcode, int type, int command,
            byte[] param);

    public void setMode(int mode);

    public boolean isFeatureSupport(int feature);

    public void setVolume(int volume);

    public void switchMute();

    public void setEQMode(int mode);

    public void setEQParam(int[] eqs);

    public void setSystemTime();

    public List<FolderEntry> getMusicFolderList();

    public boolean isContentChanged();

    public void release();

}
