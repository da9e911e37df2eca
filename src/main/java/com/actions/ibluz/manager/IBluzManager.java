package com.actions.ibluz.manager;

import com.actions.ibluz.manager.BluzManagerData.OnManagerReadyListener;

/**
 * <p>
 * Bluetooth Uarat Manager
 * </p>
 * 
 * @ClassName IBluzManager
 * @Description provides the music, radio, alarm and aux managers; each
 *              manager reports through the given listener when it is ready.
 * @see BluzManagerData
 */
public interface IBluzManager // 蓝牙串口接口
{

    /**
     * Each getter takes a listener through which the returned manager reports that it is ready for
     * use.
     */
    public IMusicManager getMusicManager(OnManagerReadyListener listener);

    public IRadioManager getRadioManager(OnManagerReadyListener listener);

    public IAlarmManager getAlarmManager(OnManagerReadyListener listener);

    public IAuxManager getAuxManager(OnManagerReadyListener listener);

}
