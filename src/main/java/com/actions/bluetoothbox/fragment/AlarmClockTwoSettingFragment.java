/*
 * Edits the second alarm's settings on a connected device and keeps the screen in step with the
 * device. On view creation it queries the device's 16-byte alarm parameter list through the global
 * manager, fills a time picker and five spinners, and starts a 500 ms timer whose ticks are posted
 * to a main-thread handler. Each tick sends a status query, and when bit 0x08 of the last stored
 * status byte is set, it re-queries the parameter list and pushes any changed values into the
 * widgets. Spinner listeners turn positions into device values held in fields, and Commit packs
 * the first alarm's device values plus the edited second-alarm values into 16 bytes, sends them as
 * a set command and returns to the alarm clock screen. Pause and resume gate the timer ticks and
 * the preview sound.
 */
package com.actions.bluetoothbox.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actions.bluetoothbox.util.alarmparalist;
import com.actions.bluetoothbox.util.setupparalist;
import com.actions.bluetoothspeaker.app.BrowserActivity;
import com.actions.bluetoothspeaker.app.R;
import com.actions.ibluz.manager.BluzManager;
import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.BluzManagerData.CommandType;
import com.actions.ibluz.manager.IGlobalManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * State is shared through plain fields between the widget listeners, the command-reply listeners
 * and the tick handler. Spinner positions map to device values by fixed offsets: volume position p
 * becomes p + 0x05 (0..26 to 0x05..0x1F), snooze p becomes p + 0x05 (0..5 to 0x05..0x0A) and
 * brightness p stays p (0..20).
 */
@SuppressLint("HandlerLeak")
public class AlarmClockTwoSettingFragment extends SherlockFragment {

    private static final String TAG = "AlarmClockSettingFragment";
    private View mView;

    private BrowserActivity mActivity;
    private IGlobalManager mIGlobalManager;
    private TimePicker mTimePicker;
    private Spinner mAlarmMusicSpinner;
    private Spinner mAlarmSubSpinner;
    private Spinner mAlarmVolumeSpinner;
    private Spinner mAlarmSnoozeTimeSpinner;
    private Spinner mAlarmBrightnessSpinner;
    private Button mCommitButton;
    private Button mCancelButton;

    /**
     * Last payload built for the set command; in this class it is written only when Commit is
     * pressed.
     */
    private byte[] malarmparalistVar;

    final setupparalist msetupparalist = new setupparalist();
    final alarmparalist malarmparalist = new alarmparalist();

    /**
     * Filled from the 16-byte parameter-list reply: indices 0 to 7 go to the first alarm's Init
     * fields, 8 and 9 to AlarmHour2Init and AlarmMin2Init, 12 to AlarmSwitch2Init, and 10, 11, 13,
     * 14 and 15 to the OnItem fields that the spinner listeners also write.
     */
    private int AlarmHourInit;
    /**
     * Read from the time picker on Commit and sent as payload bytes 8 and 9.
     */
    private int AlarmTimerSetHour;
    private int AlarmHour2Init;
    private int AlarmHour2Init_old = 0xFF;
    private int AlarmMinInit;
    private int AlarmTimerSetMin;
    private int AlarmMin2Init;
    private int AlarmMin2Init_old = 0xFF;
    private int AlarmSourceInit;
    private int AlarmSourceSubInit;
    /**
     * Music source 0, 1 or 2; only value 1 enables the sub spinner and allows sound previews. Each
     * _old field holds the value last pushed to its widget, so AlarmParaListSet_update touches
     * only widgets whose value changed.
     */
    private int AlarmMusicSourceSubOnItem;
    private int AlarmMusicSourceSubOnItem_old;
    private int AlarmSourceSubOnItem;
    private int AlarmSourceSubOnItem_old;
    private int AlarmSwitchInit;
    private int AlarmSwitch2Init;
    private int AlarmSnoozeInit;
    /**
     * Stored as the device value 0x05..0x0A, not as a spinner position.
     */
    private int AlarmSnoozeTimeOnItem;
    private int AlarmSnoozeTimeOnItem_old;

    /**
     * Volume is stored as 0x05..0x1F and brightness as 0x00..0x14, both device values.
     */
    private int AlarmVolumeInit;
    private int AlarmVolumeOnItem;
    private int AlarmVolumeOnItem_old;
    private int AlarmBrightNessInit;
    private int AlarmBrightNessOnItem;
    private int AlarmBrightNessOnItem_old;

    /**
     * Stream id returned by soundpool_play and passed to stop, pause and resume; it is 0 until a
     * preview has played.
     */
    private int MusicStreamId;
    /**
     * Counts sub-spinner selection events up to 2; previews play only once it reaches 2, so the
     * first event, such as the one for the initial selection, stays silent.
     */
    private int SoundPoolInit = 0;
    /**
     * Keys built by buildKey for command 145, one for the query and one for the set.
     */
    private int AlarmParaListQuery;
    private int AlarmParaListSet;

    /**
     * Status byte obj[2] from the 0x4192 reply; each tick masks it in place, leaving 0 or 0x08.
     */
    private int AlarmClockUpdate;

    /**
     * Message code for a timer tick; the handler acts on no other code.
     */
    private static final int AlarmClockAutoUpdate = 0;

    // 1 = timer updates running, 0 = paused
    private int TimerPauseResume = 1;

    /**
     * Created anew in each onCreateView and cancelled in onDestroyView.
     */
    private Timer mTimer;
    /**
     * A no-argument Handler binds to the looper of the creating thread, here the main thread, so
     * ticks from the timer thread reach the widgets through it.
     */
    private MessageHandler messageHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The options-menu overrides at the end only defer to the superclass.
        setHasOptionsMenu(true);

        mView = inflater.inflate(R.layout.alarmclock_setting, container, false);

        // The host must be a BrowserActivity; it supplies the global manager and the sound-pool
        // calls used for previews.
        mActivity = (BrowserActivity) getActivity();

        mIGlobalManager = mActivity.getIGlobalManager();

        // The query is sent and its reply listener installed before the widgets are built, so the
        // reply can fill the fields while AlarmInit runs.
        this.AlarmParaListSet_init();

        this.AlarmInit();

        // Must be created before setTimerTask, because the timer's first run has no delay and
        // posts to this handler straight away.
        messageHandler = new MessageHandler();

        this.setTimerTask();

        return mView;
    }

    /**
     * Binds the widgets, wires adapters and listeners, then presets the widgets from the static
     * alarmparalist fields Hour2, Min2, AlarmSource2, AlarmSourceSub2, AlarmVolume2, AlarmSnooze2
     * and AlarmBrightNess2. In this class those statics are written by AlarmParaListIntTOByte on
     * Commit; device values reach the widgets later through AlarmParaListSet_update.
     */
    public void AlarmInit() {
        mTimePicker = (TimePicker) mView.findViewById(R.id.alarmclock_time);
        mAlarmMusicSpinner = (Spinner) mView
                .findViewById(R.id.alarmclock_music);
        mAlarmSubSpinner = (Spinner) mView.findViewById(R.id.alarmclock_alarmsub);
        mAlarmVolumeSpinner = (Spinner) mView
                .findViewById(R.id.alarmclock_volume);
        mAlarmSnoozeTimeSpinner = (Spinner) mView.findViewById(R.id.snooze_time);
        mAlarmBrightnessSpinner = (Spinner) mView
                .findViewById(R.id.brightness_set);

        // Entries come from string-array resources whose positions must line up with the listener
        // offsets; the volume listener handles positions 0..26, the snooze one 0..5 and the
        // brightness one 0..20.
        ArrayAdapter<CharSequence> mAlarmMusicSpinnerAdapter = ArrayAdapter
                .createFromResource(this.getActivity(),
                        R.array.array_alarmmusic,
                        android.R.layout.simple_spinner_item);
        mAlarmMusicSpinnerAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mAlarmMusicSpinner.setAdapter(mAlarmMusicSpinnerAdapter);
        mAlarmMusicSpinner
                .setOnItemSelectedListener(new AlarmMusicOnItemSelectedListener());

        ArrayAdapter<CharSequence> mAlarmSubSpinnerAdapter = ArrayAdapter
                .createFromResource(this.getActivity(),
                        R.array.array_alarmsub,
                        android.R.layout.simple_spinner_item);
        mAlarmSubSpinnerAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mAlarmSubSpinner.setAdapter(mAlarmSubSpinnerAdapter);
        mAlarmSubSpinner
                .setOnItemSelectedListener(new AlarmSubOnItemSelectedListener());

        ArrayAdapter<CharSequence> mAlarmVolumeSpinnerAdapter = ArrayAdapter
                .createFromResource(this.getActivity(),
                        R.array.array_alarmvolume,
                        android.R.layout.simple_spinner_item);
        mAlarmVolumeSpinnerAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mAlarmVolumeSpinner.setAdapter(mAlarmVolumeSpinnerAdapter);
        mAlarmVolumeSpinner
                .setOnItemSelectedListener(new AlarmVolumeOnItemSelectedListener());

        ArrayAdapter<CharSequence> mAlarmSnoozeTimeSpinnerAdapter = ArrayAdapter
                .createFromResource(this.getActivity(),
                        R.array.array_snoozetime,
                        android.R.layout.simple_spinner_item);
        mAlarmSnoozeTimeSpinnerAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mAlarmSnoozeTimeSpinner.setAdapter(mAlarmSnoozeTimeSpinnerAdapter);
        mAlarmSnoozeTimeSpinner
                .setOnItemSelectedListener(new AlarmSnoozeTimeOnItemSelectedListener());

        ArrayAdapter<CharSequence> mAlarmBrightnessSpinnerAdapter = ArrayAdapter
                .createFromResource(this.getActivity(),
                        R.array.array_alarmbrightness,
                        android.R.layout.simple_spinner_item);
        mAlarmBrightnessSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mAlarmBrightnessSpinner.setAdapter(mAlarmBrightnessSpinnerAdapter);
        mAlarmBrightnessSpinner.setOnItemSelectedListener(new AlarmBrightNessOnItemSelectedListener());

        mCommitButton = (Button) mView.findViewById(R.id.commit);
        mCancelButton = (Button) mView.findViewById(R.id.cancel);

        // The 24-hour view keeps the picker's hour in 0..23, the range sent as payload byte 8.
        mTimePicker.setIs24HourView(true);

        // Blocks the calling thread, the main thread here, for 500 ms before the presets; an
        // interrupt only prints the stack trace and setup continues.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mTimePicker.setCurrentHour(alarmparalist.Hour2);
        mTimePicker.setCurrentMinute(alarmparalist.Min2);
        mAlarmMusicSpinner.setSelection(alarmparalist.AlarmSource2);

        // Same rule as the music listener: the sub spinner is enabled only for source value 1.
        if (alarmparalist.AlarmSource2 == 1) {
            mAlarmSubSpinner.setEnabled(true);
        } else {
            mAlarmSubSpinner.setEnabled(false);
        }

        mAlarmSubSpinner.setSelection(alarmparalist.AlarmSourceSub2);
        // A stored volume of 0x0F selects position 10; a value outside 0x05..0x1F leaves the
        // spinner where it is.
        if ((alarmparalist.AlarmVolume2 >= 0x05) && (alarmparalist.AlarmVolume2 <= 0x1F))
            mAlarmVolumeSpinner.setSelection(alarmparalist.AlarmVolume2 - 0x05);
        // A stored snooze of 0x07 selects position 2; values outside 0x05..0x0A are skipped.
        if ((alarmparalist.AlarmSnooze2 >= 0x05) && (alarmparalist.AlarmSnooze2 <= 0x0A))
            mAlarmSnoozeTimeSpinner.setSelection(alarmparalist.AlarmSnooze2 - 0x05);
        // Brightness value and position are equal, so 0x0C selects position 12.
        if ((alarmparalist.AlarmBrightNess2 >= 0x00) && (alarmparalist.AlarmBrightNess2 <= 0x14))
            mAlarmBrightnessSpinner.setSelection(alarmparalist.AlarmBrightNess2);
        // This clears only this thread's own uncaught-exception handler; the process-wide default
        // one stays.
        Thread.currentThread().setUncaughtExceptionHandler(null);

        mCommitButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Only the time is read from a widget here; the other second-alarm values come
                // from the OnItem fields kept by the listeners or by the last reply.
                AlarmTimerSetHour = mTimePicker.getCurrentHour();
                AlarmTimerSetMin = mTimePicker.getCurrentMinute();

                // Besides building the payload, this overwrites the static alarmparalist fields
                // that the next AlarmInit presets from.
                malarmparalistVar = AlarmParaListIntTOByte();
                // The set command uses the same second key argument as the query in
                // AlarmParaListSet_init, with SET in place of QUE.
                AlarmParaListSet = BluzManager.buildKey(CommandType.SET, 145);
                mIGlobalManager.sendCustomCommand(AlarmParaListSet, 2, 0,
                        malarmparalistVar);
                Log.v(TAG, "init finish!" + AlarmMusicSourceSubOnItem + AlarmSnoozeTimeOnItem + AlarmVolumeOnItem + AlarmBrightNessOnItem);
                // Blocks the main thread for 500 ms after sending and before leaving the screen.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
                switchFragment();
            }
        });
        // Cancel sends nothing and leaves the static alarmparalist fields as they were, so the
        // next visit shows the last committed values.
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                switchFragment();
            }
        });

        Log.v(TAG, "init finish!");
    }

    /**
     * Sends the parameter-list query with a null payload and installs a listener for the 0x4191
     * reply. That listener stays until the first timer tick, with no delay, installs the
     * status-query listener from ExpandParaListSet_init.
     */
    private void AlarmParaListSet_init() {

        AlarmParaListQuery = BluzManager.buildKey(CommandType.QUE, 145);
        mIGlobalManager.sendCustomCommand(AlarmParaListQuery, 2, 0, null);
        mIGlobalManager
                .setOnCustomCommandListener(new BluzManagerData.OnCustomCommandListener() {

                    @Override
                    public void onReady(int what, int value1, int value2,
                                        byte[] obj) {
                        if (what == 0x4191) {

                            // Bytes are widened with sign, so a reply byte 0xFF becomes -1, which
                            // the later range checks reject for volume, snooze and brightness.
                            AlarmHourInit = obj[0];
                            AlarmMinInit = obj[1];
                            AlarmSourceInit = obj[2];
                            AlarmSourceSubInit = obj[3];
                            AlarmSwitchInit = obj[4];
                            AlarmSnoozeInit = obj[5];
                            AlarmVolumeInit = obj[6];
                            AlarmBrightNessInit = obj[7];
                            AlarmHour2Init = obj[8];
                            AlarmMin2Init = obj[9];
                            AlarmMusicSourceSubOnItem = obj[10];
                            AlarmSourceSubOnItem = obj[11];
                            AlarmSwitch2Init = obj[12];
                            AlarmSnoozeTimeOnItem = obj[13];
                            AlarmVolumeOnItem = obj[14];
                            AlarmBrightNessOnItem = obj[15];

                        }

                    }
                });
    }

    /**
     * The stored value equals the position. Positions 0 and 2 disable the sub spinner; 0 and 1
     * stop the current preview stream, while 2 leaves it playing.
     */
    public class AlarmMusicOnItemSelectedListener implements
            AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            Log.v(TAG, "alarmmusic pos = " + pos);
            switch (pos) {
                case 0:
                    AlarmMusicSourceSubOnItem = 0;
                    mAlarmSubSpinner.setEnabled(false);
                    mActivity.soundpool_stop(MusicStreamId);
                    break;
                case 1:
                    AlarmMusicSourceSubOnItem = 1;
                    mAlarmSubSpinner.setEnabled(true);
                    mActivity.soundpool_stop(MusicStreamId);
                    break;
                case 2:
                    mAlarmSubSpinner.setEnabled(false);
                    AlarmMusicSourceSubOnItem = 2;
                    break;
                default:
                    break;
            }

        }

        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Position p is stored as p, and when the source is 1 and the counter has reached 2, the
     * current preview is stopped and sound p + 1 plays, so position 3 plays sound 4; the new
     * stream id replaces MusicStreamId.
     */
    public class AlarmSubOnItemSelectedListener implements
            AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            Log.v(TAG, "alarmmusic pos = " + pos);
            // Capping at 2 means that after the first event every later selection can preview.
            SoundPoolInit++;
            if (SoundPoolInit >= 2)
                SoundPoolInit = 2;

            switch (pos) {
                case 0:
                    AlarmSourceSubOnItem = 0;
                    if ((AlarmMusicSourceSubOnItem == 1)
                            && (SoundPoolInit == 2)) {
                        mActivity.soundpool_stop(MusicStreamId);
                        MusicStreamId = mActivity.soundpool_play(1);
                    }
                    break;
                case 1:
                    AlarmSourceSubOnItem = 1;
                    if ((AlarmMusicSourceSubOnItem == 1)
                            && (SoundPoolInit == 2)) {
                        mActivity.soundpool_stop(MusicStreamId);
                        MusicStreamId = mActivity.soundpool_play(2);
                    }
                    break;
                case 2:
                    AlarmSourceSubOnItem = 2;
                    if ((AlarmMusicSourceSubOnItem == 1)
                            && (SoundPoolInit == 2)) {
                        mActivity.soundpool_stop(MusicStreamId);
                        MusicStreamId = mActivity.soundpool_play(3);
                    }
                    break;
                case 3:
                    AlarmSourceSubOnItem = 3;
                    if ((AlarmMusicSourceSubOnItem == 1)
                            && (SoundPoolInit == 2)) {
                        mActivity.soundpool_stop(MusicStreamId);
                        MusicStreamId = mActivity.soundpool_play(4);
                    }
                    break;
                case 4:
                    AlarmSourceSubOnItem = 4;
                    if ((AlarmMusicSourceSubOnItem == 1)
                            && (SoundPoolInit == 2)) {
                        mActivity.soundpool_stop(MusicStreamId);
                        MusicStreamId = mActivity.soundpool_play(5);
                    }
                    break;
                case 5:
                    AlarmSourceSubOnItem = 5;
                    if ((AlarmMusicSourceSubOnItem == 1)
                            && (SoundPoolInit == 2)) {
                        mActivity.soundpool_stop(MusicStreamId);
                        MusicStreamId = mActivity.soundpool_play(6);
                    }
                    break;
                case 6:
                    AlarmSourceSubOnItem = 6;
                    if ((AlarmMusicSourceSubOnItem == 1)
                            && (SoundPoolInit == 2)) {
                        mActivity.soundpool_stop(MusicStreamId);
                        MusicStreamId = mActivity.soundpool_play(7);
                    }
                    break;
                default:
                    break;
            }

        }

        /**
         * After a reset, the next selection brings the counter to 1 without a preview, and the one
         * after that to 2 with one.
         */
        public void onNothingSelected(AdapterView<?> parent) {
            SoundPoolInit = 0;
        }
    }

    /**
     * Position p becomes p + 0x05 for 0..26, so position 10 gives 0x0F; any other position leaves
     * the field unchanged. It also fires for selections made in code, which keeps the field equal
     * to what the spinner shows.
     */
    public class AlarmVolumeOnItemSelectedListener implements
            AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            switch (pos) {
                case 0:
                    AlarmVolumeOnItem = 0x05;
                    break;
                case 1:
                    AlarmVolumeOnItem = 0x06;
                    break;
                case 2:
                    AlarmVolumeOnItem = 0x07;
                    break;
                case 3:
                    AlarmVolumeOnItem = 0x08;
                    break;
                case 4:
                    AlarmVolumeOnItem = 0x09;
                    break;
                case 5:
                    AlarmVolumeOnItem = 0x0A;
                    break;
                case 6:
                    AlarmVolumeOnItem = 0x0B;
                    break;
                case 7:
                    AlarmVolumeOnItem = 0x0C;
                    break;
                case 8:
                    AlarmVolumeOnItem = 0x0D;
                    break;
                case 9:
                    AlarmVolumeOnItem = 0x0E;
                    break;
                case 10:
                    AlarmVolumeOnItem = 0x0F;
                    break;
                case 11:
                    AlarmVolumeOnItem = 0x10;
                    break;
                case 12:
                    AlarmVolumeOnItem = 0x11;
                    break;
                case 13:
                    AlarmVolumeOnItem = 0x12;
                    break;
                case 14:
                    AlarmVolumeOnItem = 0x13;
                    break;
                case 15:
                    AlarmVolumeOnItem = 0x14;
                    break;
                case 16:
                    AlarmVolumeOnItem = 0x15;
                    break;
                case 17:
                    AlarmVolumeOnItem = 0x16;
                    break;
                case 18:
                    AlarmVolumeOnItem = 0x17;
                    break;
                case 19:
                    AlarmVolumeOnItem = 0x18;
                    break;
                case 20:
                    AlarmVolumeOnItem = 0x19;
                    break;
                case 21:
                    AlarmVolumeOnItem = 0x1A;
                    break;
                case 22:
                    AlarmVolumeOnItem = 0x1B;
                    break;
                case 23:
                    AlarmVolumeOnItem = 0x1C;
                    break;
                case 24:
                    AlarmVolumeOnItem = 0x1D;
                    break;
                case 25:
                    AlarmVolumeOnItem = 0x1E;
                    break;
                case 26:
                    AlarmVolumeOnItem = 0x1F;
                    break;
                default:
                    break;
            }

        }

        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Position p becomes p + 0x05 for 0..5, so position 2 gives 0x07; any other position leaves
     * the field unchanged.
     */
    public class AlarmSnoozeTimeOnItemSelectedListener implements
            AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            switch (pos) {
                case 0:
                    AlarmSnoozeTimeOnItem = 0x05;
                    break;
                case 1:
                    AlarmSnoozeTimeOnItem = 0x06;
                    break;
                case 2:
                    AlarmSnoozeTimeOnItem = 0x07;
                    break;
                case 3:
                    AlarmSnoozeTimeOnItem = 0x08;
                    break;
                case 4:
                    AlarmSnoozeTimeOnItem = 0x09;
                    break;
                case 5:
                    AlarmSnoozeTimeOnItem = 0x0A;
                    break;
                default:
                    break;
            }

        }

        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Position p is stored as p for 0..20; any other position leaves the field unchanged.
     */
    public class AlarmBrightNessOnItemSelectedListener implements
            AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            switch (pos) {
                case 0:
                    AlarmBrightNessOnItem = 0x00;
                    break;
                case 1:
                    AlarmBrightNessOnItem = 0x01;
                    break;
                case 2:
                    AlarmBrightNessOnItem = 0x02;
                    break;
                case 3:
                    AlarmBrightNessOnItem = 0x03;
                    break;
                case 4:
                    AlarmBrightNessOnItem = 0x04;
                    break;
                case 5:
                    AlarmBrightNessOnItem = 0x05;
                    break;
                case 6:
                    AlarmBrightNessOnItem = 0x06;
                    break;
                case 7:
                    AlarmBrightNessOnItem = 0x07;
                    break;
                case 8:
                    AlarmBrightNessOnItem = 0x08;
                    break;
                case 9:
                    AlarmBrightNessOnItem = 0x09;
                    break;
                case 10:
                    AlarmBrightNessOnItem = 0x0A;
                    break;
                case 11:
                    AlarmBrightNessOnItem = 0x0B;
                    break;
                case 12:
                    AlarmBrightNessOnItem = 0x0C;
                    break;
                case 13:
                    AlarmBrightNessOnItem = 0x0D;
                    break;
                case 14:
                    AlarmBrightNessOnItem = 0x0E;
                    break;
                case 15:
                    AlarmBrightNessOnItem = 0x0F;
                    break;
                case 16:
                    AlarmBrightNessOnItem = 0x10;
                    break;
                case 17:
                    AlarmBrightNessOnItem = 0x11;
                    break;
                case 18:
                    AlarmBrightNessOnItem = 0x12;
                    break;
                case 19:
                    AlarmBrightNessOnItem = 0x13;
                    break;
                case 20:
                    AlarmBrightNessOnItem = 0x14;
                    break;
                default:
                    break;
            }

        }

        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * The payload mirrors the reply layout, so reply byte i is sent back as payload byte i: bytes
     * 0 to 7 carry the first alarm unchanged from the last reply, and bytes 8 to 15 carry the
     * second alarm's hour, minute, source, sub-source, switch, snooze, volume and brightness. The
     * second switch is also passed through from the reply, since no widget edits it.
     */
    private byte[] AlarmParaListIntTOByte() {
        alarmparalist.Hour = AlarmHourInit;
        alarmparalist.Min = AlarmMinInit;
        alarmparalist.AlarmSource = AlarmSourceInit;
        alarmparalist.AlarmSourceSub = AlarmSourceSubInit;
        alarmparalist.AlarmSwitch = AlarmSwitchInit;
        alarmparalist.AlarmSnooze = AlarmSnoozeInit;
        alarmparalist.AlarmVolume = AlarmVolumeInit;
        alarmparalist.AlarmBrightNess = AlarmBrightNessInit;
        // Time values come from the picker as read on Commit, not from the reply's bytes 8 and 9.
        alarmparalist.Hour2 = AlarmTimerSetHour;
        alarmparalist.Min2 = AlarmTimerSetMin;
        alarmparalist.AlarmSource2 = AlarmMusicSourceSubOnItem;
        alarmparalist.AlarmSourceSub2 = AlarmSourceSubOnItem;
        alarmparalist.AlarmSwitch2 = AlarmSwitch2Init;
        alarmparalist.AlarmSnooze2 = AlarmSnoozeTimeOnItem;
        alarmparalist.AlarmVolume2 = AlarmVolumeOnItem;
        alarmparalist.AlarmBrightNess2 = AlarmBrightNessOnItem;
        Log.i(TAG, ">>>>>" + AlarmMusicSourceSubOnItem + AlarmSourceSubOnItem + AlarmSnoozeTimeOnItem + AlarmVolumeOnItem + AlarmBrightNessOnItem);
        ArrayList<Integer> alarmlist = new ArrayList<Integer>();
        alarmlist.add(alarmparalist.Hour);
        alarmlist.add(alarmparalist.Min);
        alarmlist.add(alarmparalist.AlarmSource);
        alarmlist.add(alarmparalist.AlarmSourceSub);
        alarmlist.add(alarmparalist.AlarmSwitch);
        alarmlist.add(alarmparalist.AlarmSnooze);
        alarmlist.add(alarmparalist.AlarmVolume);
        alarmlist.add(alarmparalist.AlarmBrightNess);
        alarmlist.add(alarmparalist.Hour2);
        alarmlist.add(alarmparalist.Min2);
        alarmlist.add(alarmparalist.AlarmSource2);
        alarmlist.add(alarmparalist.AlarmSourceSub2);
        alarmlist.add(alarmparalist.AlarmSwitch2);
        alarmlist.add(alarmparalist.AlarmSnooze2);
        alarmlist.add(alarmparalist.AlarmVolume2);
        alarmlist.add(alarmparalist.AlarmBrightNess2);
        // Sixteen entries, one byte per parameter.
        byte[] malarmparalist_by = new byte[alarmlist.size()];
        for (int i1 = 0; i1 < alarmlist.size(); i1++) {
            // Keeps the low 8 bits, so 23 becomes 0x17 and a sign-widened -1 becomes 0xFF again.
            malarmparalist_by[i1] = (byte) (alarmlist.get(i1) & 0xff);
        }

        return malarmparalist_by;
    }

    /**
     * Replaces this fragment with AlarmClockFragment under the tag "alarm"; the resulting
     * onDestroyView cancels the timer.
     */
    private void switchFragment() {
        mActivity.replaceFragment(new AlarmClockFragment(), "alarm");
    }

    /**
     * The first tick runs at once and later ones every 500 ms on the Timer's own thread; while
     * paused, ticks keep firing but post nothing.
     */
    private void setTimerTask() {

        this.mTimer = new Timer();
        this.mTimer.schedule(new TimerTask() {
            public void run() {
                if (TimerPauseResume == 1) {
                    sendUpdateMessage(AlarmClockAutoUpdate);
                }
            }
        }, 0, 500);
    }

    /**
     * Message.obtain takes a pooled message; sendMessage queues it for the main thread.
     */
    private void sendUpdateMessage(int data) {
        Message message = Message.obtain();
        message.what = data;
        messageHandler.sendMessage(message);
    }

    /**
     * Runs on the main thread, so it may update widgets.
     */
    private class MessageHandler extends Handler {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AlarmClockAutoUpdate:
                    // Sends the status query and installs its listener on every tick.
                    ExpandParaListSet_init();
                    // Keeps only bit 0x08 of the stored status byte: 0x0C gives 0x08 and triggers
                    // the update, 0x04 gives 0 and skips it. The field keeps the masked value
                    // until a new reply overwrites it.
                    AlarmClockUpdate = AlarmClockUpdate & 0x08;
                    if (AlarmClockUpdate == 0x08)
                        AlarmParaListSet_update();
                    Log.i(TAG, "<<<<<<<<<<<<<<<<  brightness auto update "
                            + AlarmClockUpdate);

                    break;

            }
        }
    }

    /**
     * Sends the status query, command 146, with a null payload; its listener handles only the
     * 0x4192 reply and stores byte 2.
     */
    private void ExpandParaListSet_init() {

        mIGlobalManager.sendCustomCommand(BluzManager.buildKey(CommandType.QUE, 146), 0, 0,
                null);
        mIGlobalManager
                .setOnCustomCommandListener(new BluzManagerData.OnCustomCommandListener() {

                    @Override
                    public void onReady(int what, int value1, int value2,
                                        byte[] obj) {
                        if (what == 0x4192) {
                            AlarmClockUpdate = obj[2];
                            Log.i(TAG, "BrightNessInit=" + AlarmClockUpdate
                                    + "=" + what);

                        }

                    }
                });
    }

    /**
     * Re-sends the parameter-list query with a listener that handles both reply codes, then pushes
     * changed values into the widgets. Those setSelection calls may fire the spinner listeners,
     * which store the same values again and, for the music and sub spinners, may stop or start a
     * preview.
     */
    private void AlarmParaListSet_update() {

        AlarmParaListQuery = BluzManager.buildKey(CommandType.QUE, 145);
        mIGlobalManager.sendCustomCommand(AlarmParaListQuery, 2, 0, null);
        mIGlobalManager
                .setOnCustomCommandListener(new BluzManagerData.OnCustomCommandListener() {

                    @Override
                    public void onReady(int what, int value1, int value2,
                                        byte[] obj) {
                        if (what == 0x4191) {
                            AlarmHourInit = obj[0];
                            AlarmMinInit = obj[1];
                            AlarmSourceInit = obj[2];
                            AlarmSourceSubInit = obj[3];
                            AlarmSwitchInit = obj[4];
                            AlarmSnoozeInit = obj[5];
                            AlarmVolumeInit = obj[6];
                            AlarmBrightNessInit = obj[7];
                            AlarmHour2Init = obj[8];
                            AlarmMin2Init = obj[9];
                            AlarmMusicSourceSubOnItem = obj[10];
                            AlarmSourceSubOnItem = obj[11];
                            AlarmSwitch2Init = obj[12];
                            AlarmSnoozeTimeOnItem = obj[13];
                            AlarmVolumeOnItem = obj[14];
                            AlarmBrightNessOnItem = obj[15];

                        } else if (what == 0x4192) {
                            // This listener replaced the status query's one in the same tick.
                            AlarmClockUpdate = obj[2];
                        }

                    }
                });
        // The comparisons below use whatever an earlier reply left in the fields, since the reply
        // to the query just sent arrives later. The time's _old fields start at 0xFF, which no
        // hour or minute equals; the others start at 0, so a value of 0 is never pushed to a
        // spinner until some other value has been seen.
        if (AlarmHour2Init_old != AlarmHour2Init) {

            mTimePicker.setCurrentHour(AlarmHour2Init);
            AlarmHour2Init_old = AlarmHour2Init;
        }
        if (AlarmMin2Init_old != AlarmMin2Init) {
            mTimePicker.setCurrentMinute(AlarmMin2Init);
            AlarmMin2Init_old = AlarmMin2Init;
        }
        // Music source is used directly as the position, since value and position are equal.
        if (AlarmMusicSourceSubOnItem_old != AlarmMusicSourceSubOnItem) {
            mAlarmMusicSpinner.setSelection(AlarmMusicSourceSubOnItem);
            AlarmMusicSourceSubOnItem_old = AlarmMusicSourceSubOnItem;
        }
        if (AlarmSourceSubOnItem_old != AlarmSourceSubOnItem) {
            mAlarmSubSpinner.setSelection(AlarmSourceSubOnItem);
            AlarmSourceSubOnItem_old = AlarmSourceSubOnItem;
        }
        // A volume of 0x0F selects position 10; the _old field is updated even when the value is
        // out of range, so the same value is not checked again.
        if (AlarmVolumeOnItem_old != AlarmVolumeOnItem) {
            if ((AlarmVolumeOnItem >= 0x05) && (AlarmVolumeOnItem <= 0x1F))
                mAlarmVolumeSpinner.setSelection(AlarmVolumeOnItem - 0x05);
            AlarmVolumeOnItem_old = AlarmVolumeOnItem;
        }
        if (AlarmSnoozeTimeOnItem_old != AlarmSnoozeTimeOnItem) {
            if ((AlarmSnoozeTimeOnItem >= 0x05) && (AlarmSnoozeTimeOnItem <= 0x0A))
                mAlarmSnoozeTimeSpinner.setSelection(AlarmSnoozeTimeOnItem - 0x05);
            AlarmSnoozeTimeOnItem_old = AlarmSnoozeTimeOnItem;
        }

        // Brightness value and position are equal, within 0x00..0x14.
        if (AlarmBrightNessOnItem_old != AlarmBrightNessOnItem) {
            if ((AlarmBrightNessOnItem >= 0x00) && (AlarmBrightNessOnItem <= 0x14))
                mAlarmBrightnessSpinner.setSelection(AlarmBrightNessOnItem);
            AlarmBrightNessOnItem_old = AlarmBrightNessOnItem;
        }

    }

    /**
     * Ticks stop posting messages but the timer keeps running; the current preview stream is
     * paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        TimerPauseResume = 0;
        mActivity.soundpool_pause(MusicStreamId);

    }

    /**
     * Cancels the timer for good; a new Timer comes only from the next onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mTimer.cancel();
    }

    /**
     * Lets ticks post again and resumes the preview stream, which is id 0 if nothing has played.
     */
    @Override
    public void onResume() {
        super.onResume();
        TimerPauseResume = 1;
        mActivity.soundpool_resume(MusicStreamId);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

}
