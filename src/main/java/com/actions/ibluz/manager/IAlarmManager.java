/*
 * Declares alarm control: reading the alarm, ring folder and ring lists, setting, removing or
 * clearing AlarmEntry values, off and snooze, and registering one UI listener.
 */
package com.actions.ibluz.manager;

import com.actions.ibluz.manager.BluzManagerData.AlarmEntry;
import com.actions.ibluz.manager.BluzManagerData.FolderEntry;
import com.actions.ibluz.manager.BluzManagerData.OnAlarmUIChangedListener;
import com.actions.ibluz.manager.BluzManagerData.RingEntry;

import java.util.List;

public interface IAlarmManager {

    public List<AlarmEntry> getList();

    public List<FolderEntry> getRingFolderList();

    public List<RingEntry> getRingList();

    public void set(AlarmEntry entry);

    public void remove(AlarmEntry entry);

    public void removeAll();

    public void off();

    public void snooze();

    public void setOnAlarmUIChangedListener(OnAlarmUIChangedListener listener);

}
