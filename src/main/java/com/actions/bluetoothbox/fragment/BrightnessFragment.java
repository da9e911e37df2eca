/*
 * Shows a brightness switch and a seek bar and keeps them in step with a device reached through
 * the activity's global manager. User actions go out at once as custom commands: a tap sends the
 * on/off key built in onCreate, and releasing the bar sends the chosen level. A Timer posts two
 * message types to a Handler, one every 500 ms and one every 1000 ms. Each handler pass re-sends a
 * query and reads BrightNessInit, the byte the reply listener last stored. Its top bit drives the
 * switch and its low seven bits drive the bar. onPause and onResume gate the ticks, and
 * onDestroyView stops the timer.
 */
package com.actions.bluetoothbox.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actions.bluetoothbox.util.Constant;
import com.actions.bluetoothspeaker.app.BrowserActivity;
import com.actions.bluetoothspeaker.app.R;
import com.actions.ibluz.factory.IBluzDevice;
import com.actions.ibluz.manager.BluzManager;
import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.BluzManagerData.CommandType;
import com.actions.ibluz.manager.IGlobalManager;

import java.util.Timer;
import java.util.TimerTask;

public class BrightnessFragment extends SherlockFragment {
    private BrowserActivity mActivity;
    private ImageButton BrightImageButton;
    /**
     * True while the off icon is shown and the seek bar is disabled; set both by taps and by
     * device state in the handler.
     */
    private boolean ischecked;
    private View mMainView;
    private IBluzDevice mBluzConnector;
    private IGlobalManager mIGlobalManager;
    private SeekBar seekBar;
    private final static String TAG = "BrightnessFragment";
    private MessageHandler messageHandler;

    private static final int BrightnessAutoUpdate = 0;
    private static final int SeekBrightnessUpdate = 1;
    private static final int MAX_BRIGHTNESS = 20;

    private int mProgress;
    private int brightness_onoff;
    private int colorkey;
    private int setbrightness_value;
    private int BrightNessInit;
    private int BrightNessOnOff;
    /**
     * Starts at 255, which the masked state (0 or 0x80) can never equal, so the first eligible
     * handler pass always applies the device state.
     */
    private int BrightNessOnOff_old = 255;
    /**
     * 1 lets the timer tasks post messages and 0 makes them skip; it is written by onPause and
     * onResume and read from the timer thread.
     */
    private int TimerPauseResume = 1;

    private Timer mBrightTimer;

    /**
     * Counts 500 ms ticks from 1 and is capped at 4, so the switch is synced only from the third
     * tick on.
     */
    private int AutoBrightNessIint = 1;

    /**
     * Time of the last bar release; the 1 s refresh compares the clock against it.
     */
    private long ProgressFromUser;
    private long BrightProgressFromUser;
    private int hour;

    private Time time;
    private int mProgress_new;
    private int mProgress_old;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate");
        mActivity = (BrowserActivity) getActivity();
        mBluzConnector = mActivity.getBluzConnector();
        mIGlobalManager = mActivity.getIGlobalManager();

        brightness_onoff = BluzManager.buildKey(CommandType.CTL, 3);
        setbrightness_value = BluzManager.buildKey(CommandType.SET, 144);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.v(TAG, "onCreateView");

        mMainView = inflater.inflate(R.layout.fragment_brightness, container, false);

        BrightImageButton = (ImageButton) mMainView.findViewById(R.id.imageButton1);
        // Flips the UI locally at once, then sends the same on/off command with zero arguments
        // whichever way the switch went.
        BrightImageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if(ischecked == true)
                {
                    ischecked = false;
                    BrightImageButton.setImageDrawable(getResources().getDrawable(R.drawable.ico_brightnessprog));
                    seekBar.setEnabled(true);
                }else
                {
                    ischecked = true;
                    BrightImageButton.setImageDrawable(getResources().getDrawable(R.drawable.ico_brightness_off));
                    seekBar.setEnabled(false);

                }
                mIGlobalManager.sendCustomCommand(brightness_onoff,0,0,null);
            }
        });


        seekBar = (SeekBar) mMainView.findViewById(R.id.progress);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener());

        TextView switchtextView2 = (TextView) mMainView.findViewById(R.id.switchtextView2);
        time = new Time();


        // The handler must exist before the timer starts, because both tasks have a delay of 0 and
        // post to it on their first run.
        messageHandler = new MessageHandler();
        setTimerTask();

        return mMainView;
    }

    private void updateBrightnessSeekBar() {
        seekBar.setProgress(seekBar.getProgress());
    }

    private void setTimerTask() {
        // A new Timer is made each time the view is built; both tasks share its single background
        // thread and only post messages, so all view changes happen in the handler.
        mBrightTimer = new Timer();
        mBrightTimer.schedule(new TimerTask() {
            public void run() {
                if(TimerPauseResume == 1)
                    sendUpdateMessage(BrightnessAutoUpdate);
            }
        }, 0, 500L);

        mBrightTimer.schedule(new TimerTask() {
            public void run() {
                if(TimerPauseResume == 1)
                    sendUpdateMessage(SeekBrightnessUpdate);
            }
        }, 0, 1000L);
    }

    class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
        boolean fromUser) {
            // Only user drags are stored, from where the touch started, so a release sends the
            // level the bar shows. The stored value is clamped to 0..MAX_BRIGHTNESS.
            if (fromUser) {
                mProgress = progress;
                if (mProgress < 0) {
                    mProgress = 0;
                } else if (mProgress > MAX_BRIGHTNESS) {
                    mProgress = MAX_BRIGHTNESS;
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Seeds mProgress so that a tap without a drag still sends the current level on
            // release.
            mProgress = seekBar.getProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mIGlobalManager.sendCustomCommand(setbrightness_value,0,mProgress,null);
            // Stamps the release so the 1 s refresh leaves the bar alone for the next 3 s instead
            // of pulling back an older device value.
            ProgressFromUser = System.currentTimeMillis();
        }
    }


    private void sendUpdateMessage(int type) {
        // The handler reads only what, so a pooled message with no payload is enough.
        Message msg = Message.obtain();
        msg.what = type;
        messageHandler.sendMessage(msg);
    }

    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BrightnessAutoUpdate:
                    // Re-sends the query and re-registers the listener; the value read just below
                    // is whatever the listener last stored, which can come from an earlier reply.
                    ExpandParaListSet_init() ;
                    time.setToNow(); //获取系统日期
                    hour = time.hour;
                    Log.i(TAG,">>>>>>>>>>>>>>"+hour+"========"+Constant.AutoBrightnessIintFlag.AUTO_BRIGHTNESS_INIT_FLAG);
                    // The top bit still survives when the byte was sign-extended from a negative
                    // value, e.g. 0x8A stored as -118 still gives 0x80.
                    BrightNessOnOff = (BrightNessInit & 0x80);
                    // From 1 the counter reads 2, 3, then 4 on the ticks at 0, 500 and 1000 ms, so
                    // the block below first runs about one second after the timer starts.
                    AutoBrightNessIint = AutoBrightNessIint + 1;
                    if(AutoBrightNessIint > 3)
                        AutoBrightNessIint = 4;
                    /* when light change */
                    if((AutoBrightNessIint > 3)&&(BrightNessOnOff_old != BrightNessOnOff))
                    {
                        // 0x80 means on: enable the bar and show the brightness icon.
                        if(BrightNessOnOff == 0x80)
                        {
                            ischecked = false;
                            seekBar.setEnabled(true);
                            BrightImageButton.setImageDrawable(getResources().getDrawable(R.drawable.ico_brightnessprog));
                        }else
                        {
                            ischecked = true;
                            seekBar.setEnabled(false);
                            BrightImageButton.setImageDrawable(getResources().getDrawable(R.drawable.ico_brightness_off));
                            /* when LCD first load */
                            if(Constant.AutoBrightnessIintFlag.AUTO_BRIGHTNESS_INIT_FLAG == 1)
                            {
                                // While the one-shot flag in Constant is 1, an off report between
                                // 18:00 and 07:59 still shows the switch as on; at hour 12 it
                                // stays off. The flag is then cleared for all later passes.
                                if(((hour >= 18)&&(hour <= 23))||((hour >= 0)&&(hour <= 7)))
                                {
                                     ischecked = false;
                                     seekBar.setEnabled(true);
                                     BrightImageButton.setImageDrawable(getResources().getDrawable(R.drawable.ico_brightnessprog));
                                }
                                Constant.AutoBrightnessIintFlag.AUTO_BRIGHTNESS_INIT_FLAG = 0;
                            }
                        }
                        // The UI is rewritten only when the device state changes, so a tap that
                        // flipped the UI locally is not undone by an unchanged report.
                        BrightNessOnOff_old = BrightNessOnOff;

                    }


                    break;

                case SeekBrightnessUpdate:

                    // refresh from the device only when the user has not moved the bar for 3 s
                    BrightProgressFromUser = System.currentTimeMillis() - ProgressFromUser;
                    if(BrightProgressFromUser > 3000L)
                    {
                        ExpandParaListSet_init() ;

                        // Low seven bits are the level; e.g. 0x8C gives 12 with the on bit
                        // stripped.
                        mProgress_new = (BrightNessInit & 0x7f);
                        // mProgress_old starts at 0, so a reported level of 0 leaves the bar
                        // unchanged.
                        if(mProgress_old != mProgress_new )
                        {
                            seekBar.setProgress(mProgress_new);
                            mProgress_old = mProgress_new;


                        }

                    }

                    break;

            }
        }
    }

    private void ExpandParaListSet_init() {
        // The query goes out before the listener is replaced, and each call replaces the previous
        // listener; only replies whose key is 0x4192 update BrightNessInit.
        mIGlobalManager.sendCustomCommand( BluzManager.buildKey(CommandType.QUE, 146),0,0,null);
        mIGlobalManager.setOnCustomCommandListener(new BluzManagerData.OnCustomCommandListener(){

            @Override
            public void onReady(int cmdKey, int arg1, int arg2, byte[] obj) {
                if(cmdKey == 0x4192){
                    // obj[0] is a signed byte, so a value with the top bit set becomes a negative
                    // int; the masks in the handler keep only the bits they need.
                    BrightNessInit = obj[0];
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The timer keeps firing while paused but posts nothing.
        TimerPauseResume = 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops both tasks; onCreateView makes a new timer if the view is built again.
        mBrightTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        TimerPauseResume = 1;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }



    private View.OnClickListener mOnClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
        int id = v.getId();
            switch(id)
            {
                case R.id.imageButton1:
                    break;
                default:
                    break;
            }
        }
    };
}
