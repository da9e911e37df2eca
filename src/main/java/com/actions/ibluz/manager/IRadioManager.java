/*
 * Declares radio control: the channel list, selecting a channel, setting the band, toggling mute,
 * a scan whose result list reaches OnScanCompletionListener, cancelScan, and one UI listener.
 */
package com.actions.ibluz.manager;

import com.actions.ibluz.manager.BluzManagerData.OnRadioUIChangedListener;
import com.actions.ibluz.manager.BluzManagerData.OnScanCompletionListener;
import com.actions.ibluz.manager.BluzManagerData.RadioEntry;

import java.util.List;

public interface IRadioManager {

    public List<RadioEntry> getList();

    public void select(int channel);

    public void scan(OnScanCompletionListener listener);

    public void cancelScan();

    public int getCurrentChannel();

    public void setBand(int band);

    public void switchMute();

    public void setOnRadioUIChangedListener(OnRadioUIChangedListener listener);

}
