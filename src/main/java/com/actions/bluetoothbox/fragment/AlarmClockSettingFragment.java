/*
 * Shows and edits the first of two alarms kept on a connected speaker, using the IGlobalManager
 * custom-command channel. When the view is created it sends a query, installs a listener that
 * copies the 16-byte reply into int fields, and fills a time picker and five spinners; the spinner
 * listeners write the user's choices back into those same fields. A 500 ms Timer posts messages to
 * a Handler, which queries a second parameter list and, when bit 0x08 of that reply's third byte
 * is set, re-queries the alarm list and pushes changed values into the widgets. Commit packs the
 * fields, with the second alarm unchanged, into 16 bytes and sends them; commit and cancel both
 * return to AlarmClockFragment.
 */
package com.actions.bluetoothbox.fragment;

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
 * The int fields below are shared by three writers: the device reply listeners, the spinner
 * listeners and the commit handler. They pass values to each other only through these fields.
 */
public class AlarmClockSettingFragment extends SherlockFragment {

	private static final String TAG = "AlarmClockSettingFragment";

	private View mView;

	private BrowserActivity mActivity;
	private IGlobalManager mIGlobalManager;
	private TimePicker mTimePicker;
	private Button mCommitButton;
	private Button mCancelButton;

	// Init
	final setupparalist msetupparalist = new setupparalist();
	final alarmparalist malarmparalist = new alarmparalist();
	/**
	 * Last 16-byte payload built by AlarmParaListIntTOByte and sent on commit.
	 */
	private byte[] malarmparalistVar;

	/**
	 * Command keys from BluzManager.buildKey for code 145; the query key is rebuilt on every
	 * update tick.
	 */
	private int AlarmParaListSet;
	private int AlarmParaListQuery;
	private int AlarmHourInit;
	private int AlarmHourInit_old = 0xFF;
	private int AlarmMinInit;
	private int AlarmMinInit_old = 0xFF;
	/**
	 * Alarm 1 fields hold device units, not spinner positions. Volume 5 to 31 and snooze 5 to 10
	 * map to position value minus 5, brightness 0 to 20 maps to itself, and source and sub-source
	 * are positions directly.
	 */
	private int AlarmMusicSourceSubOnItem;
	private int AlarmMusicSourceSubOnItem_old;
	private int AlarmSourceSubOnItem;
	private int AlarmSourceSubOnItem_old;
	private int AlarmSnoozeTimeOnItem;
	private int AlarmSnoozeTimeOnItem_old;
	private int AlarmVolumeOnItem;
	private int AlarmVolumeOnItem_old;
	private int AlarmBrightNessOnItem;
	private int AlarmBrightNessOnItem_old;
	/**
	 * Set from the time picker only when commit is pressed, just before packing.
	 */
	private int AlarmTimerSetHour;
	private int AlarmTimerSetMin;
	/**
	 * Alarm 1 switch byte; no widget edits it, so commit sends back whatever the last reply held,
	 * or 0 if none arrived.
	 */
	private int AlarmSwitchInit;

	/**
	 * Second alarm, bytes 8 to 15 of the reply, kept only so commit can send them back unchanged;
	 * all are 0 if no reply has arrived.
	 */
	private int AlarmHour2Init;
	private int AlarmMin2Init;
	private int AlarmSource2Init;
	private int AlarmSourceSub2Init;
	private int AlarmSwitch2Init;
	private int AlarmSnooze2Init;
	private int AlarmVolume2Init;
	private int AlarmBrightNess2Init;

	/**
	 * Stream id returned by the last soundpool_play preview, used to stop, pause and resume it; 0
	 * until a preview has played.
	 */
	private int MusicStreamId;

	// alarmclock spinner
	private Spinner mAlarmMusicSpinner;
	private Spinner mAlarmSubSpinner;
	private Spinner mAlarmVolumeSpinner;
	private Spinner mAlarmSnoozeTimeSpinner;
	private Spinner mAlarmBrightnessSpinner;

	// brightness auto update
	private static final int AlarmClockAutoUpdate = 0x00;
	/**
	 * Byte 2 of the 0x4192 reply, overwritten in place by the 0x08 mask on each tick.
	 */
	private int AlarmClockUpdate;
	private int AlarmClockUpdate_old = 0xFF;
	private MessageHandler messageHandler;
	private Timer mTimer;
	/**
	 * 1 lets timer runs post messages and 0 drops them; onResume and onPause toggle it instead of
	 * stopping the Timer.
	 */
	private int TimerPauseResume = 1;

	/**
	 * Counts callbacks from the sub-source spinner, capped at 2, so the first callback plays no
	 * preview.
	 */
	private int SoundPoolInit = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without this call the menu callbacks at the end of the class are not invoked.
		setHasOptionsMenu(true);
		mView = inflater.inflate(R.layout.alarmclock_setting, container, false);
		mActivity = (BrowserActivity) getActivity();
		mIGlobalManager = mActivity.getIGlobalManager();
		// Order matters: the query and its listener are set up before AlarmInit, so AlarmInit's
		// 500 ms pause falls between the query and the widget fills.
		AlarmParaListSet_init();
		AlarmInit();

		// The handler must exist before setTimerTask, because the timer's first run has zero delay
		// and calls sendUpdateMessage, which uses messageHandler. The no-argument Handler binds to
		// the thread running onCreateView.
		messageHandler = new MessageHandler();
		setTimerTask();
		return mView;
	}

	/**
	 * Finds the widgets and gives each spinner an adapter built from a string-array resource plus
	 * a selection listener. It then fills the widgets from alarmparalist and wires the commit and
	 * cancel buttons.
	 */
	public void AlarmInit() {
		mTimePicker = (TimePicker) mView.findViewById(R.id.alarmclock_time);
		mAlarmMusicSpinner = (Spinner) mView.findViewById(R.id.alarmclock_music);
		mAlarmSubSpinner = (Spinner) mView.findViewById(R.id.alarmclock_alarmsub);
		mAlarmVolumeSpinner = (Spinner) mView.findViewById(R.id.alarmclock_volume);
		mAlarmSnoozeTimeSpinner = (Spinner) mView.findViewById(R.id.snooze_time);
		mAlarmBrightnessSpinner = (Spinner) mView.findViewById(R.id.brightness_set);

		ArrayAdapter<CharSequence> mAlarmMusicSpinnerAdapter = ArrayAdapter
				.createFromResource(getActivity(), R.array.array_alarmmusic,
						android.R.layout.simple_spinner_item);
		mAlarmMusicSpinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mAlarmMusicSpinner.setAdapter(mAlarmMusicSpinnerAdapter);
		mAlarmMusicSpinner
				.setOnItemSelectedListener(new AlarmMusicOnItemSelectedListener());

		ArrayAdapter<CharSequence> mAlarmSubSpinnerAdapter = ArrayAdapter
				.createFromResource(getActivity(), R.array.array_alarmsub,
						android.R.layout.simple_spinner_item);
		mAlarmSubSpinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mAlarmSubSpinner.setAdapter(mAlarmSubSpinnerAdapter);
		mAlarmSubSpinner
				.setOnItemSelectedListener(new AlarmSubOnItemSelectedListener());

		ArrayAdapter<CharSequence> mAlarmVolumeSpinnerAdapter = ArrayAdapter
				.createFromResource(getActivity(), R.array.array_alarmvolume,
						android.R.layout.simple_spinner_item);
		mAlarmVolumeSpinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mAlarmVolumeSpinner.setAdapter(mAlarmVolumeSpinnerAdapter);
		mAlarmVolumeSpinner
				.setOnItemSelectedListener(new AlarmVolumeOnItemSelectedListener());

		ArrayAdapter<CharSequence> mAlarmSnoozeTimeSpinnerAdapter = ArrayAdapter
				.createFromResource(getActivity(), R.array.array_snoozetime,
						android.R.layout.simple_spinner_item);
		mAlarmSnoozeTimeSpinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mAlarmSnoozeTimeSpinner.setAdapter(mAlarmSnoozeTimeSpinnerAdapter);
		mAlarmSnoozeTimeSpinner
				.setOnItemSelectedListener(new AlarmSnoozeTimeOnItemSelectedListener());

		ArrayAdapter<CharSequence> mAlarmBrightnessSpinnerAdapter = ArrayAdapter
				.createFromResource(getActivity(), R.array.array_alarmbrightness,
						android.R.layout.simple_spinner_item);
		mAlarmBrightnessSpinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mAlarmBrightnessSpinner.setAdapter(mAlarmBrightnessSpinnerAdapter);
		mAlarmBrightnessSpinner
				.setOnItemSelectedListener(new AlarmBrightNessOnItemSelectedListener());

		mCommitButton = (Button) mView.findViewById(R.id.commit);
		mCancelButton = (Button) mView.findViewById(R.id.cancel);

		mTimePicker.setIs24HourView(true);

		// read the paralist
		try {
			// Blocks the calling thread for 500 ms before the alarmparalist reads below.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Fills the picker from the alarmparalist class fields, not from the Alarm*Init values
		// that the reply listener stores.
		mTimePicker.setCurrentHour(alarmparalist.Hour);
		mTimePicker.setCurrentMinute(alarmparalist.Min);
		mAlarmMusicSpinner.setSelection(alarmparalist.AlarmSource);
		// The sub-source spinner is usable only when source 1 is chosen, matching
		// AlarmMusicOnItemSelectedListener.
		if (alarmparalist.AlarmSource == 1) {
			mAlarmSubSpinner.setEnabled(true);
		} else {
			mAlarmSubSpinner.setEnabled(false);
		}
		mAlarmSubSpinner.setSelection(alarmparalist.AlarmSourceSub);
		// Device volume 5 to 31 maps to position value minus 5, so 12 selects position 7; a value
		// out of range leaves the spinner's current selection.
		if ((5 <= alarmparalist.AlarmVolume) && (alarmparalist.AlarmVolume <= 31)) {
			mAlarmVolumeSpinner.setSelection(alarmparalist.AlarmVolume - 5);
		}
		// Snooze 5 to 10 maps the same way onto six positions, so 10 selects position 5.
		if ((5 <= alarmparalist.AlarmSnooze) && (alarmparalist.AlarmSnooze <= 10)) {
			mAlarmSnoozeTimeSpinner.setSelection(alarmparalist.AlarmSnooze - 5);
		}
		// Brightness 0 to 20 is used as the position itself.
		if ((0 <= alarmparalist.AlarmBrightNess) && (alarmparalist.AlarmBrightNess <= 20)) {
			mAlarmBrightnessSpinner.setSelection(alarmparalist.AlarmBrightNess);
		}

		mCommitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker is read only here, so time edits reach the fields only on commit.
				AlarmTimerSetHour = mTimePicker.getCurrentHour();
				AlarmTimerSetMin = mTimePicker.getCurrentMinute();
				// The spinner values come from the fields the listeners last set, or from the
				// device reply if the user changed nothing.
				malarmparalistVar = AlarmParaListIntTOByte();
				// SET key for code 145, the same code the query uses; the payload follows the byte
				// order the reply listener reads.
				AlarmParaListSet = BluzManager.buildKey(CommandType.SET, 145);
				mIGlobalManager.sendCustomCommand(AlarmParaListSet,
						2, 0, malarmparalistVar);

				Log.v(TAG, "init finish!" + AlarmMusicSourceSubOnItem + AlarmSnoozeTimeOnItem+ AlarmVolumeOnItem
						+ AlarmBrightNessOnItem);
				try {
					// Waits 500 ms on the calling thread after sending, before leaving the screen.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				switchFragment();
			}

		});
		mCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves without sending, so any edits are dropped.
				switchFragment();
			}

		});
		Log.v(TAG, "init finish!");
	}

	/**
	 * Sends the alarm query (145 is 0x91) and installs a listener that copies reply 0x4191 into
	 * the fields. Each byte is sign-extended into an int, so a byte above 0x7F arrives negative:
	 * 0xC8 becomes -56. The listener checks only the reply code, and the reply must hold at least
	 * 16 bytes.
	 */
	private void AlarmParaListSet_init() {
		AlarmParaListQuery = BluzManager.buildKey(CommandType.QUE, 145);
		mIGlobalManager.sendCustomCommand(AlarmParaListQuery,
				2, 0, null);
		mIGlobalManager.setOnCustomCommandListener(new BluzManagerData.OnCustomCommandListener() {

					@Override
					public void onReady(int what, int arg1, int arg2, byte[] obj) {
						if (what == 0x00004191) {
							// Bytes 0 to 7 are alarm 1: hour, minute, source, sub-source, switch,
							// snooze, volume, brightness.
							AlarmHourInit = obj[0];
							AlarmMinInit = obj[1];
							AlarmMusicSourceSubOnItem = obj[2];
							AlarmSourceSubOnItem = obj[3];
							AlarmSwitchInit = obj[4];
							AlarmSnoozeTimeOnItem = obj[5];
							AlarmVolumeOnItem = obj[6];
							AlarmBrightNessOnItem = obj[7];
							
							// Bytes 8 to 15 are the same eight values for alarm 2.
							AlarmHour2Init = obj[8];
							AlarmMin2Init = obj[9];
							AlarmSource2Init = obj[10];
							AlarmSourceSub2Init = obj[11];
							AlarmSwitch2Init = obj[12];
							AlarmSnooze2Init = obj[13];
							AlarmVolume2Init = obj[14];
							AlarmBrightNess2Init = obj[15];
						}
					}
				});
	}

	/**
	 * Copies the fields into malarmparalist, lists them in the reply's byte order and narrows each
	 * to a byte. byteValue keeps only the low 8 bits, so 31 stays 31 and a sign-extended -56 read
	 * from the device goes back out as 0xC8.
	 */
	private byte[] AlarmParaListIntTOByte() {
		malarmparalist.Hour = AlarmTimerSetHour;
		malarmparalist.Min = AlarmTimerSetMin;
		malarmparalist.AlarmSource = AlarmMusicSourceSubOnItem;
		malarmparalist.AlarmSourceSub = AlarmSourceSubOnItem;
		malarmparalist.AlarmSwitch = AlarmSwitchInit;
		malarmparalist.AlarmSnooze = AlarmSnoozeTimeOnItem;
		malarmparalist.AlarmVolume = AlarmVolumeOnItem;
		malarmparalist.AlarmBrightNess = AlarmBrightNessOnItem;

		malarmparalist.Hour2 = AlarmHour2Init;
		malarmparalist.Min2 = AlarmMin2Init;
		malarmparalist.AlarmSource2 = AlarmSource2Init;
		malarmparalist.AlarmSourceSub2 = AlarmSourceSub2Init;
		malarmparalist.AlarmSwitch2 = AlarmSwitch2Init;
		malarmparalist.AlarmSnooze2 = AlarmSnooze2Init;
		malarmparalist.AlarmVolume2 = AlarmVolume2Init;
		malarmparalist.AlarmBrightNess2 = AlarmBrightNess2Init;
		
		ArrayList<Integer> alarmlist = new ArrayList<Integer>();
		alarmlist.add(malarmparalist.Hour);
		alarmlist.add(malarmparalist.Min);
		alarmlist.add(malarmparalist.AlarmSource);
		alarmlist.add(malarmparalist.AlarmSourceSub);
		alarmlist.add(malarmparalist.AlarmSwitch);
		alarmlist.add(malarmparalist.AlarmSnooze);
		alarmlist.add(malarmparalist.AlarmVolume);
		alarmlist.add(malarmparalist.AlarmBrightNess);
		alarmlist.add(malarmparalist.Hour2);
		alarmlist.add(malarmparalist.Min2);
		alarmlist.add(malarmparalist.AlarmSource2);
		alarmlist.add(malarmparalist.AlarmSourceSub2);
		alarmlist.add(malarmparalist.AlarmSwitch2);
		alarmlist.add(malarmparalist.AlarmSnooze2);
		alarmlist.add(malarmparalist.AlarmVolume2);
		alarmlist.add(malarmparalist.AlarmBrightNess2);
		// Sized from the list, which always holds 16 entries here.
		byte[] malarmparalist_by = new byte[alarmlist.size()];
		for (int i = 0; i < alarmlist.size(); i++) {
			malarmparalist_by[i] = alarmlist.get(i).byteValue();
		}
		return malarmparalist_by;
	}

	private void switchFragment() {
		mActivity.replaceFragment(new AlarmClockFragment(), "alarm");
	}

	// timer schedule task
		private void setTimerTask() {
			// Starts a Timer thread that fires at once and then every 500 ms. Each run only posts
			// a message, so the widget and device work happens on the handler's thread.
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				public void run() {
					// While paused, the timer keeps running but posts nothing.
					if (TimerPauseResume == 1) {
						sendUpdateMessage(AlarmClockAutoUpdate);
					}
				}
			}, 0, 500);
		}

		private void sendUpdateMessage(int type) {
			// Message.obtain takes a message from the shared pool instead of allocating a new one
			// on every tick.
			Message message = Message.obtain();
			message.what = type;
			messageHandler.sendMessage(message);
		}

		// load the expand paralist
		private void ExpandParaListSet_init() {
			// Queries code 146 (0x92) with arguments 0, 0 and installs a listener for reply
			// 0x4192.
			mIGlobalManager.sendCustomCommand(
					BluzManager.buildKey(CommandType.QUE, 146),
					0, 0, null);
			mIGlobalManager.setOnCustomCommandListener(new BluzManagerData.OnCustomCommandListener() {

						@Override
						public void onReady(int what, int arg1, int arg2, byte[] obj) {
							if (what == 0x00004192) {
								// Only byte 2 is kept; the rest of the reply is ignored.
								AlarmClockUpdate = obj[2];
								Log.i(TAG, "BrightNessInit" + AlarmClockUpdate + what);
							}
						}
					});
		}

		/**
		 * Re-sends the alarm query and installs a listener that accepts both reply codes. It then
		 * compares each field with its _old copy, using whatever the fields hold right after the
		 * send.
		 */
		private void AlarmParaListSet_update() {
			AlarmParaListQuery = BluzManager.buildKey(CommandType.QUE, 145);
			mIGlobalManager.sendCustomCommand(AlarmParaListQuery,
					2, 0, null);
			mIGlobalManager.setOnCustomCommandListener(new BluzManagerData.OnCustomCommandListener() {

						@Override
						public void onReady(int what, int arg1, int arg2, byte[] obj) {
							if (what == 0x00004191) {
								AlarmHourInit = obj[0];
								AlarmMinInit = obj[1];
								AlarmMusicSourceSubOnItem = obj[2];
								AlarmSourceSubOnItem = obj[3];
								AlarmSwitchInit = obj[4];
								AlarmSnoozeTimeOnItem = obj[5];
								AlarmVolumeOnItem = obj[6];
								AlarmBrightNessOnItem = obj[7];
								
								AlarmHour2Init = obj[8];
								AlarmMin2Init = obj[9];
								AlarmSource2Init = obj[10];
								AlarmSourceSub2Init = obj[11];
								AlarmSwitch2Init = obj[12];
								AlarmSnooze2Init = obj[13];
								AlarmVolume2Init = obj[14];
								AlarmBrightNess2Init = obj[15];
							} else if (what == 0x00004192) {
								// This listener replaced the status query's one in the same tick.
								AlarmClockUpdate = obj[2];
							}
						}
					});

			// Each widget is updated only when the stored value differs from the last one pushed
			// to it, so the user's unsaved edits are not overwritten on every tick. The time's _old
			// fields start at 0xFF, which no hour or minute equals; the others start at 0, so a
			// value of 0 from the device is never pushed to a spinner on the first pass.
			if (AlarmHourInit_old != AlarmHourInit) {
				mTimePicker.setCurrentHour(AlarmHourInit);
				AlarmHourInit_old = AlarmHourInit;
			}
			if (AlarmMinInit_old != AlarmMinInit) {
				mTimePicker.setCurrentMinute(AlarmMinInit);
				AlarmMinInit_old = AlarmMinInit;
			}
			if (AlarmMusicSourceSubOnItem_old != AlarmMusicSourceSubOnItem) {
				// Pushing a selection can fire the spinner's listener, which writes the same value
				// back into the field.
				mAlarmMusicSpinner.setSelection(AlarmMusicSourceSubOnItem);
				AlarmMusicSourceSubOnItem_old = AlarmMusicSourceSubOnItem;
			}
			if (AlarmSourceSubOnItem_old != AlarmSourceSubOnItem) {
				mAlarmSubSpinner.setSelection(AlarmSourceSubOnItem);
				AlarmSourceSubOnItem_old = AlarmSourceSubOnItem;
			}
			if (AlarmVolumeOnItem_old != AlarmVolumeOnItem) {
				// An out-of-range volume still updates _old, so it is not tried again until the
				// device value changes.
				if ((5 <= AlarmVolumeOnItem) && (AlarmVolumeOnItem <= 31)) {
					mAlarmVolumeSpinner.setSelection(AlarmVolumeOnItem - 5);
				}
				AlarmVolumeOnItem_old = AlarmVolumeOnItem;
			}
			if (AlarmSnoozeTimeOnItem_old != AlarmSnoozeTimeOnItem) {
				if ((5 <= AlarmSnoozeTimeOnItem) && (AlarmSnoozeTimeOnItem <= 10)) {
					mAlarmSnoozeTimeSpinner.setSelection(AlarmSnoozeTimeOnItem - 5);
				}
				AlarmSnoozeTimeOnItem_old = AlarmSnoozeTimeOnItem;
			}

			if (AlarmBrightNessOnItem_old != AlarmBrightNessOnItem) {
				if ((0 <= AlarmBrightNessOnItem) && (AlarmBrightNessOnItem <= 20)) {
					mAlarmBrightnessSpinner.setSelection(AlarmBrightNessOnItem);
				}
				AlarmBrightNessOnItem_old = AlarmBrightNessOnItem;
			}
		}

		/**
		 * Runs on the thread that created it in onCreateView and does the per-tick work the timer
		 * posts.
		 */
		private class MessageHandler extends Handler {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case AlarmClockAutoUpdate:
					// Sends the 146 query first; the bit test below reads the value an earlier
					// 0x4192 reply stored, or 0 before any has arrived.
					ExpandParaListSet_init();
					// Keeps only bit 0x08: a stored 0x0C becomes 0x08 and triggers the re-query,
					// while 0x04 becomes 0 and skips it. The field is overwritten, so the next
					// tick tests the masked value unless a new reply replaces it.
					AlarmClockUpdate = AlarmClockUpdate & 0x08;
					if (AlarmClockUpdate == 0x08) {
						AlarmParaListSet_update();
					}
					Log.i(TAG, "<<<<<<<<<<<<<<<<  brightness auto update "
							+ AlarmClockUpdate);
					break;
				}
			}
		}

		/**
		 * Stops tick messages and pauses any playing preview by its stream id; the timer itself
		 * runs on until onDestroyView.
		 */
		@Override
		public void onPause() {
			super.onPause();
			TimerPauseResume = 0;
			mActivity.soundpool_pause(MusicStreamId);
		}

		/**
		 * Cancels the timer; setTimerTask makes a new one each time onCreateView runs.
		 */
		@Override
		public void onDestroyView() {
			super.onDestroyView();
			mTimer.cancel();
		}

		/**
		 * Lets tick messages flow again and resumes the paused preview.
		 */
		@Override
		public void onResume() {
			super.onResume();
			TimerPauseResume = 1;
			mActivity.soundpool_resume(MusicStreamId);
		}
		
	/**
	 * Positions 0, 1 and 2 become the alarm source, and only source 1 enables the sub-source
	 * spinner. Choosing 0 or 1 stops any preview, while 2 leaves one playing; other positions
	 * change nothing.
	 */
	public class AlarmMusicOnItemSelectedListener implements
			AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			Log.v(TAG, "alarmmusic pos = " + pos);
			switch (pos)

			{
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
				AlarmMusicSourceSubOnItem = 2;
				mAlarmSubSpinner.setEnabled(false);
				break;

			default:
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}

	/**
	 * Position n, from 0 to 6, becomes the sub-source. When the source is 1 and this is not the
	 * first callback, it stops the old preview, plays sound n + 1 (position 3 plays 4) and saves
	 * the new stream id.
	 */
	public class AlarmSubOnItemSelectedListener implements
			AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			Log.v(TAG, "alarmmusic pos = " + pos);
			// Saturates at 2, so the first callback leaves it at 1 and every later one at 2.
			SoundPoolInit = SoundPoolInit + 1;
			if (SoundPoolInit >= 2) {
				SoundPoolInit = 2;
			}

			switch (pos)
			{
			case 0:
				AlarmSourceSubOnItem = 0;
				if ((AlarmMusicSourceSubOnItem == 1) && (SoundPoolInit == 2)) {
					mActivity.soundpool_stop(MusicStreamId);
					MusicStreamId = mActivity.soundpool_play(1);
				}
				break;
			case 1:
				AlarmSourceSubOnItem = 1;
				if ((AlarmMusicSourceSubOnItem == 1) && (SoundPoolInit == 2)) {
					mActivity.soundpool_stop(MusicStreamId);
					MusicStreamId = mActivity.soundpool_play(2);
				}
				break;
			case 2:
				AlarmSourceSubOnItem = 2;
				if ((AlarmMusicSourceSubOnItem == 1) && (SoundPoolInit == 2)) {
					mActivity.soundpool_stop(MusicStreamId);
					MusicStreamId = mActivity.soundpool_play(3);
				}
				break;
			case 3:
				AlarmSourceSubOnItem = 3;
				if ((AlarmMusicSourceSubOnItem == 1) && (SoundPoolInit == 2)) {
					mActivity.soundpool_stop(MusicStreamId);
					MusicStreamId = mActivity.soundpool_play(4);
				}
				break;
			case 4:
				AlarmSourceSubOnItem = 4;
				if ((AlarmMusicSourceSubOnItem == 1) && (SoundPoolInit == 2)) {
					mActivity.soundpool_stop(MusicStreamId);
					MusicStreamId = mActivity.soundpool_play(5);
				}
				break;
			case 5:
				AlarmSourceSubOnItem = 5;
				if ((AlarmMusicSourceSubOnItem == 1) && (SoundPoolInit == 2)) {
					mActivity.soundpool_stop(MusicStreamId);
					MusicStreamId = mActivity.soundpool_play(6);
				}
				break;
			case 6:
				AlarmSourceSubOnItem = 6;
				if ((AlarmMusicSourceSubOnItem == 1) && (SoundPoolInit == 2)) {
					mActivity.soundpool_stop(MusicStreamId);
					MusicStreamId = mActivity.soundpool_play(7);
				}
				break;

			default:
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}

	/**
	 * Maps position p, from 0 to 26, to device volume p + 5, the inverse of the fill math, so
	 * position 7 gives 12; other positions leave the field unchanged.
	 */
	public class AlarmVolumeOnItemSelectedListener implements
			AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			switch (pos) {
			case 0:
				AlarmVolumeOnItem = 5;
				break;
			case 1:
				AlarmVolumeOnItem = 6;
				break;
			case 2:
				AlarmVolumeOnItem = 7;
				break;
			case 3:
				AlarmVolumeOnItem = 8;
				break;
			case 4:
				AlarmVolumeOnItem = 9;
				break;
			case 5:
				AlarmVolumeOnItem = 10;
				break;
			case 6:
				AlarmVolumeOnItem = 11;
				break;
			case 7:
				AlarmVolumeOnItem = 12;
				break;
			case 8:
				AlarmVolumeOnItem = 13;
				break;
			case 9:
				AlarmVolumeOnItem = 14;
				break;
			case 10:
				AlarmVolumeOnItem = 15;
				break;
			case 11:
				AlarmVolumeOnItem = 16;
				break;
			case 12:
				AlarmVolumeOnItem = 17;
				break;
			case 13:
				AlarmVolumeOnItem = 18;
				break;
			case 14:
				AlarmVolumeOnItem = 19;
				break;
			case 15:
				AlarmVolumeOnItem = 20;
				break;
			case 16:
				AlarmVolumeOnItem = 21;
				break;
			case 17:
				AlarmVolumeOnItem = 22;
				break;
			case 18:
				AlarmVolumeOnItem = 23;
				break;
			case 19:
				AlarmVolumeOnItem = 24;
				break;
			case 20:
				AlarmVolumeOnItem = 25;
				break;
			case 21:
				AlarmVolumeOnItem = 26;
				break;
			case 22:
				AlarmVolumeOnItem = 27;
				break;
			case 23:
				AlarmVolumeOnItem = 28;
				break;
			case 24:
				AlarmVolumeOnItem = 29;
				break;
			case 25:
				AlarmVolumeOnItem = 30;
				break;
			case 26:
				AlarmVolumeOnItem = 31;
				break;

			default:
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}

	/**
	 * Maps position p, from 0 to 5, to snooze p + 5, so the stored range is 5 to 10.
	 */
	public class AlarmSnoozeTimeOnItemSelectedListener implements
			AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			switch (pos) {
			case 0:
				AlarmSnoozeTimeOnItem = 5;
				break;
			case 1:
				AlarmSnoozeTimeOnItem = 6;
				break;
			case 2:
				AlarmSnoozeTimeOnItem = 7;
				break;
			case 3:
				AlarmSnoozeTimeOnItem = 8;
				break;
			case 4:
				AlarmSnoozeTimeOnItem = 9;
				break;
			case 5:
				AlarmSnoozeTimeOnItem = 10;
				break;

			default:
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}

	/**
	 * Brightness is stored as the position itself, 0 to 20; other positions leave the field
	 * unchanged.
	 */
	public class AlarmBrightNessOnItemSelectedListener implements
			AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			switch (pos) {
			case 0:
				AlarmBrightNessOnItem = 0;
				break;
			case 1:
				AlarmBrightNessOnItem = 1;
				break;
			case 2:
				AlarmBrightNessOnItem = 2;
				break;
			case 3:
				AlarmBrightNessOnItem = 3;
				break;
			case 4:
				AlarmBrightNessOnItem = 4;
				break;
			case 5:
				AlarmBrightNessOnItem = 5;
				break;
			case 6:
				AlarmBrightNessOnItem = 6;
				break;
			case 7:
				AlarmBrightNessOnItem = 7;
				break;
			case 8:
				AlarmBrightNessOnItem = 8;
				break;
			case 9:
				AlarmBrightNessOnItem = 9;
				break;
			case 10:
				AlarmBrightNessOnItem = 10;
				break;
			case 11:
				AlarmBrightNessOnItem = 11;
				break;
			case 12:
				AlarmBrightNessOnItem = 12;
				break;
			case 13:
				AlarmBrightNessOnItem = 13;
				break;
			case 14:
				AlarmBrightNessOnItem = 14;
				break;
			case 15:
				AlarmBrightNessOnItem = 15;
				break;
			case 16:
				AlarmBrightNessOnItem = 16;
				break;
			case 17:
				AlarmBrightNessOnItem = 17;
				break;
			case 18:
				AlarmBrightNessOnItem = 18;
				break;
			case 19:
				AlarmBrightNessOnItem = 19;
				break;
			case 20:
				AlarmBrightNessOnItem = 20;
				break;

			default:
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}

	/**
	 * Both menu callbacks only defer to the superclass; setHasOptionsMenu in onCreateView is what
	 * makes them get called.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
}
