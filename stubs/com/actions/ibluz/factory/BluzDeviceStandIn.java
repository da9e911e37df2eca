package com.actions.ibluz.factory;

import com.actions.ibluz.manager.BluzManager;
import com.actions.ibluz.manager.BluzManagerData.CommandType;
import com.actions.ibluz.manager.BluzManagerData.OnCustomCommandListener;

import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * STAND-IN for the Bluetooth speaker (a device, not rebuilt here). It keeps the speaker's state in
 * memory and handles each command a short while after it is sent, on its own thread, as a
 * Bluetooth link does; a query is answered there with key buildKey(CommandType.APP, command).
 * The public setters act from the speaker's side, as its own buttons would.
 */
public class BluzDeviceStandIn implements IBluzDevice {

    private static final long ANSWER_DELAY_MS = 30;

    private final ScheduledExecutorService mLink = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "speaker-link");
                    thread.setDaemon(true);
                    return thread;
                }
            });
    private volatile OnCustomCommandListener mListener;

    /** Alarm 1 then alarm 2: hour, minute, source, source sub, switch, snooze, volume, brightness. */
    private final byte[] mAlarms = { 7, 30, 1, 0, 1, 5, 15, 10, 9, 0, 0, 0, 0, 10, 20, 15 };
    private boolean mDisplayOn = true;
    private int mDisplayLevel = 10;
    private boolean mAlarmsChanged;
    private final boolean[] mRinging = new boolean[2];
    private final long[] mSnoozeUntil = new long[2];
    private final long[] mLastRungMinute = { -1, -1 };

    @Override
    public void send(final int key, final int arg1, final int arg2, byte[] param) {
        final byte[] copy = param == null ? null : param.clone();
        mLink.schedule(new Runnable() {
            @Override
            public void run() {
                handle(key, arg2, copy);
            }
        }, ANSWER_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    @Override
    public void setOnCustomCommandListener(OnCustomCommandListener listener) {
        mListener = listener;
    }

    private void handle(int key, int arg2, byte[] param) {
        int type = (key >> 8) & 0x3F;
        int command = key & 0xFF;
        byte[] answer = null;
        synchronized (this) {
            if (type == CommandType.QUE && command == 0x91) {
                mAlarmsChanged = false;
                answer = mAlarms.clone();
            } else if (type == CommandType.QUE && command == 0x92) {
                updateRinging();
                boolean ringing = mRinging[0] || mRinging[1];
                int status = (ringing ? 0x91 : 0x10) | (mAlarmsChanged ? 0x08 : 0);
                answer = new byte[] { (byte) ((mDisplayOn ? 0x80 : 0) | mDisplayLevel), 0, (byte) status };
            } else if (type == CommandType.SET && command == 0x91 && param != null && param.length >= 16) {
                System.arraycopy(param, 0, mAlarms, 0, 16);
            } else if (type == CommandType.SET && command == 0x90) {
                mDisplayLevel = arg2 & 0x7F;
            } else if (type == CommandType.CTL && command == 0x03) {
                mDisplayOn = !mDisplayOn;
            } else if (type == CommandType.CTL && (command == 0x06 || command == 0x07)) {
                for (int i = 0; i < 2; i++) {
                    if (command == 0x06 && mRinging[i]) {
                        mSnoozeUntil[i] = System.currentTimeMillis() + mAlarms[i * 8 + 5] * 60000L;
                    } else if (command == 0x07) {
                        mSnoozeUntil[i] = 0;
                    }
                    mRinging[i] = false;
                }
            }
        }
        OnCustomCommandListener listener = mListener;
        if (answer != null && listener != null) {
            listener.onReady(BluzManager.buildKey(CommandType.APP, command), 0, 0, answer);
        }
    }

    /** An alarm rings once its switch is on and its time is the local clock's, or its snooze ends. */
    private void updateRinging() {
        Calendar now = Calendar.getInstance();
        long minute = now.getTimeInMillis() / 60000L;
        for (int i = 0; i < 2; i++) {
            int base = i * 8;
            if (mAlarms[base + 4] == 1 && mAlarms[base] == now.get(Calendar.HOUR_OF_DAY)
                    && mAlarms[base + 1] == now.get(Calendar.MINUTE) && mLastRungMinute[i] != minute) {
                mRinging[i] = true;
                mLastRungMinute[i] = minute;
            }
            if (mSnoozeUntil[i] != 0 && now.getTimeInMillis() >= mSnoozeUntil[i]) {
                mRinging[i] = true;
                mSnoozeUntil[i] = 0;
            }
        }
    }

    /** Sets alarm 1 or 2 on the speaker itself; the app sees bit 0x08 until it reads the list. */
    public synchronized void setAlarm(int alarm, int hour, int minute, int source, int sourceSub,
            boolean on, int snooze, int volume, int brightness) {
        byte[] values = { (byte) hour, (byte) minute, (byte) source, (byte) sourceSub,
                (byte) (on ? 1 : 0), (byte) snooze, (byte) volume, (byte) brightness };
        System.arraycopy(values, 0, mAlarms, (alarm - 1) * 8, 8);
        mAlarmsChanged = true;
    }

    public synchronized byte[] getAlarms() {
        return mAlarms.clone();
    }

    public synchronized void setDisplay(boolean on, int level) {
        mDisplayOn = on;
        mDisplayLevel = level;
    }

    public synchronized boolean isDisplayOn() {
        return mDisplayOn;
    }

    public synchronized int getDisplayLevel() {
        return mDisplayLevel;
    }

    /** Sends the app a notification of the speaker's own, from the link thread. */
    public void notifyApp(final int key, final byte[] param) {
        mLink.schedule(new Runnable() {
            @Override
            public void run() {
                mListener.onReady(key, 0, 0, param);
            }
        }, ANSWER_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    /** Makes alarm 1 or 2 ring now, whatever its time. */
    public synchronized void ringNow(int alarm) {
        mRinging[alarm - 1] = true;
    }

    public synchronized boolean isRinging(int alarm) {
        updateRinging();
        return mRinging[alarm - 1];
    }

    public synchronized boolean isSnoozed(int alarm) {
        return mSnoozeUntil[alarm - 1] != 0;
    }
}
