/*
 * Shows two alarm switches and two time buttons for a Bluetooth speaker, and keeps them in step
 * with the device by polling it through the global manager's custom commands. onCreateView first
 * queries the setup and alarm lists, then wires the widgets and starts a timer. The timer's two
 * tasks pass messages to a main-thread handler: one re-queries the 16-byte alarm list and redraws
 * the buttons and switches, the other queries a status list and shows or dismisses an alarm
 * dialog. Device replies are stored in static fields of setupparalist and alarmparalist. The
 * redraw reads those fields, and the switch commands write the alarm list back with one on/off
 * byte replaced. onPause stops the timer's posting, onResume restarts it and onDestroyView cancels
 * the timer.
 */
package com.actions.bluetoothbox.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.ActionMode;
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
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class AlarmClockFragment extends SherlockFragment{
    private static final String TAG = "AlarmClockFragment";
    
    /**
     * Message codes for MessageHandler: AlarmInition runs the alarm-list poll and redraw, and
     * AlarmWorking runs the status poll and the dialog check.
     */
    private static final int AlarmInition = 0;
    private static final int AlarmWorking = 1;
    
    private View mView;
    private Timer mAlarmTimer;
    private MessageHandler messageHandler;

    private BrowserActivity mActivity;
    private ActionMode mActionMode = null;
    
    private Button Alarm1Button; 
    private Button Alarm2Button;
    
    private IGlobalManager mIGlobalManager;
    private Switch alarmSwitch;
    private Switch alarmSwitch2;
        
    /**
     * On/off bytes that AlarmParaListIntTOByte writes at index 4 (alarm 1) and index 12 (alarm 2)
     * in place of the stored switch values; 0x01 is on and 0x00 is off.
     */
    private int AlarmSwitchOnOff;
    private int Alarm2SwitchOnOff;
    
    /**
     * Recomputed on every redraw from the stored switch value, true only for 1, before the redraw
     * reads it; the change listeners also write it.
     */
    private boolean AlarmSwitch1IsChecked;
    private boolean AlarmSwitch2IsChecked;
    
    final setupparalist msetupparalist = new setupparalist();
    final alarmparalist malarmparalist = new alarmparalist();
    
    private int alarmparalist_que;
    
    
    /**
     * Last device switch value applied to each widget. It starts at 0xFF, which a signed reply
     * byte (-128 to 127) never equals, so the first redraw always counts as a change; after that,
     * setChecked runs only when the device's value moves.
     */
    private int AlarmSwitchInit = 0xFF;
    private int AlarmSwitch2Init = 0xFF;
    
    private boolean AlarmInit = true;
    
    private int setupparalist_key;
    private int AlarmParaListQuery;
    /**
     * 1 lets the timer tasks post their messages and 0 makes them skip posting; it is written on
     * the main thread and read on the timer thread.
     */
    private int TimerPauseResume = 1;
    
    /**
     * Status byte from the last 0x4192 reply, its top bit (0x80, only logged) and the value
     * AlarmDisplaySnooze last acted on. All start at 0xFF, so nothing happens until the first
     * reply, whose byte always differs from that start value.
     */
    private int AlarmIsWorkCheck = 0xFF;
    private int AlarmIsWorkCheckOnOff = 0xFF;
    private int AlarmIsWorkCheck_old = 0xFF;
    
    /**
     * Builds the dialog that AlarmDisplaySnooze shows. The positive button sends control command
     * 0x6 and the dialog closes by the builder's default. The negative button sends 0x7 and
     * dismisses the dialog. Cancelling, for example with Back, also sends 0x7, so every way out of
     * the dialog sends a command to the device.
     */
    private AlertDialog createAlarmDialog() {
        
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        builder.setTitle(R.string.alarmclock);
        builder.setMessage(R.string.alarmclock_message);
        builder.setPositiveButton(R.string.alarmclock_snooze, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mIGlobalManager.sendCustomCommand(BluzManager.buildKey(CommandType.CTL, 0x6), 0, 0, null);
                
            }
        });
        
        builder.setNegativeButton(R.string.alarmclock_turnoff, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mIGlobalManager.sendCustomCommand(BluzManager.buildKey(CommandType.CTL, 0x7), 0, 0, null);
                dialog.dismiss();
            }
        });
        
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            
            @Override
            public void onCancel(DialogInterface dialog) {
                mIGlobalManager.sendCustomCommand(BluzManager.buildKey(CommandType.CTL, 0x7), 0, 0, null);
                
            }
        });
        return builder.create();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(TAG, "onCreateView");
        setHasOptionsMenu(true);       
        mView = inflater.inflate(R.layout.fragment_alarmclock, container, false);
        
        // The host activity must be a BrowserActivity, or this cast throws ClassCastException.
        // mIGlobalManager must be set before refreshAlarmEntries and the timer use it.
        mActivity = (BrowserActivity) getActivity();
        
        mIGlobalManager = mActivity.getIGlobalManager();
        
        // Sends the first alarm-list query and installs the only listener that also accepts the
        // 0x4190 setup reply; the timer's later queries replace this listener.
        refreshAlarmEntries();
        try {
            // Blocks the calling thread for 500 ms before the stored switch values are copied
            // below; an interrupt only prints its trace, and the method carries on.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The switch values sent for the other alarm start as the speaker has them.
        AlarmSwitchOnOff = alarmparalist.AlarmSwitch;
        Alarm2SwitchOnOff = alarmparalist.AlarmSwitch2;
        
        // Must run before setTimerTask, because the first redraw calls setText and setChecked on
        // the widgets it binds.
        AlarmInit();
        
        // Must come before setTimerTask: the timer posts to messageHandler from its first run
        // (delay 0), and a null handler would throw there.
        messageHandler = new MessageHandler();
        
        setTimerTask();
        
        return mView;   
    }
    
   
     
     /**
      * Binds the switches and buttons from mView, so it can only run after onCreateView has
      * inflated the layout.
      */
     public void AlarmInit(){
        
         alarmSwitch = (Switch)mView.findViewById(R.id.alarmswitch1);
         
         alarmSwitch.setBackground(getResources().getDrawable(R.drawable.ico_switch_bg));
         // setChecked calls in AlarmParaListSet_init also fire this listener, so a state change
         // read from the device is sent straight back to it. The switch is then disabled for 1 s
         // here, 400 ms for alarm 2, without holding the main thread.
         alarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
               
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean Alarm1IsChecked) {
                        if (Alarm1IsChecked)
                        {

                            Alarm1SwitchOn();
                            alarmSwitch.setEnabled(false);
                            
                            AlarmSwitch1IsChecked = false;
                            enableLater(alarmSwitch, 1000);
                            
                            
                        }
                        else
                        {
                            Alarm1SwitchOff();
                            alarmSwitch.setEnabled(false);
                            AlarmSwitch1IsChecked = true;
                            enableLater(alarmSwitch, 1000);
                            
                        }
           }                    
         
         
         } );
        
         alarmSwitch2 = (Switch)mView.findViewById(R.id.alarmswitch2);
         
        
         alarmSwitch2.setBackground(getResources().getDrawable(R.drawable.ico_switch_bg));
         
         // Same pattern as alarm 1, but it goes through Alarm2SwitchOn/Off, which change only
         // index 12 of the list that is sent.
         alarmSwitch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
               
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean Alarm2IsChecked) {
                        if (Alarm2IsChecked)
                        {

                            Alarm2SwitchOn();
                            alarmSwitch2.setEnabled(false);
                            
                            AlarmSwitch2IsChecked = false;
                            enableLater(alarmSwitch2, 400);
                            
                            
                        }
                        else
                        {
                            Alarm2SwitchOff();
                            alarmSwitch2.setEnabled(false);
                            AlarmSwitch2IsChecked = true;
                            enableLater(alarmSwitch2, 400);
                            
                        }
           }                 
          } );
         
         Alarm1Button = (Button)mView.findViewById(R.id.alarmbutton1);
         Alarm1Button.setOnClickListener(new View.OnClickListener() {
             
             @Override
             public void onClick(View view) {
                 Alarm1changeToAlarmSetting();
             }
         });
         
         Alarm2Button = (Button)mView.findViewById(R.id.alarmbutton2);
         Alarm2Button.setOnClickListener(new View.OnClickListener() {
             
             @Override
             public void onClick(View view) {
                 Alarm2changeToAlarmSetting();
             }
         });
         
     }
     
     /**
      * Posts to the switch's own queue, so the re-enable runs on the main thread once the delay
      * has passed. The switch is disabled first, so it cannot be toggled again in that window.
      */
     private void enableLater(final Switch view, long delayMillis) {
         view.postDelayed(new Runnable() {
             @Override
             public void run() {
                 view.setEnabled(true);
             }
         }, delayMillis);
     }
     
     /**
      * All four switch methods send the full 16-byte list for both alarms, so each one also writes
      * the other alarm's last stored switch value, which starts as the speaker's.
      */
     private void Alarm1SwitchOn() {
         // Example: turning alarm 1 on sends the stored list with byte 4 set to 0x01 and byte 12
         // set to Alarm2SwitchOnOff, as command SET 0x91 with arg1 2.
         AlarmSwitchOnOff = 0x01;
         mIGlobalManager.sendCustomCommand(BluzManager.buildKey(CommandType.SET, 0x91), 2, 0, AlarmParaListIntTOByte());
     }
     
     private void Alarm2SwitchOn() {
         Alarm2SwitchOnOff = 0x01;
         mIGlobalManager.sendCustomCommand(BluzManager.buildKey(CommandType.SET, 0x91), 2, 0, AlarmParaListIntTOByte());
     }
     
     private void Alarm1SwitchOff() {
         AlarmSwitchOnOff = 0x00;
         mIGlobalManager.sendCustomCommand(BluzManager.buildKey(CommandType.SET, 0x91), 2, 0, AlarmParaListIntTOByte());
         
     }
     
     private void Alarm2SwitchOff() {
         Alarm2SwitchOnOff = 0x00;
         mIGlobalManager.sendCustomCommand(BluzManager.buildKey(CommandType.SET, 0x91), 2, 0, AlarmParaListIntTOByte());
     }
    
     /**
      * Sends QUE 0x91 with arg1 2 and sets a listener that copies reply bytes by position. A
      * 0x4190 reply must carry at least 17 bytes (indices 0–16) for setupparalist. A 0x4191 reply
      * must carry at least 16: eight for alarm 1, then eight for alarm 2. A shorter array throws
      * ArrayIndexOutOfBoundsException inside the listener, and other codes are ignored.
      */
     private void refreshAlarmEntries() {
         alarmparalist_que = BluzManager.buildKey(CommandType.QUE, 0x91);
         mIGlobalManager.sendCustomCommand(alarmparalist_que, 2, 0, null);
         mIGlobalManager.setOnCustomCommandListener(new BluzManagerData.OnCustomCommandListener() {
             
             @Override
             public void onReady(int what, int arg1, int arg2, byte[] obj) {
                 if (what == 0x4190)
                 {
                     setupparalist.SetupValid = obj[0];
                     setupparalist.TriacPwmMax = obj[1];
                     setupparalist.AlarmNumber = obj[2];
                     setupparalist.AlarmSourceNumber = obj[3];
                     setupparalist.AlarmSurceSubMax = obj[4];
                     setupparalist.AlarmSnoozeMin = obj[5];
                     setupparalist.AlarmSnoozeMax = obj[6];
                     setupparalist.AlarmVolumeMin = obj[7];
                     setupparalist.AlarmVolumeMax = obj[8];
                     setupparalist.AlarmBrightNessMin = obj[9];
                     setupparalist.AlarmBrightNessMax = obj[10];
                     setupparalist.AlarmSourceName = obj[11];
                     setupparalist.FMFreqHighMin = obj[12];
                     setupparalist.FMFreqLowMin = obj[13];
                     setupparalist.FMFreqHighMax = obj[14];
                     setupparalist.FMFreqLowMax = obj[15];
                     setupparalist.FMFreqStep = obj[16];
                 }
                 else if (what == 0x4191)
                 {
                     alarmparalist.Hour = obj[0];
                     alarmparalist.Min = obj[1];
                     alarmparalist.AlarmSource = obj[2];
                     alarmparalist.AlarmSourceSub = obj[3];
                     alarmparalist.AlarmSwitch = obj[4];
                     alarmparalist.AlarmSnooze = obj[5];
                     alarmparalist.AlarmVolume = obj[6];
                     alarmparalist.AlarmBrightNess = obj[7];
                     
                     alarmparalist.Hour2 = obj[8];
                     alarmparalist.Min2 = obj[9];
                     alarmparalist.AlarmSource2 = obj[10];
                     alarmparalist.AlarmSourceSub2 = obj[11];
                     alarmparalist.AlarmSwitch2 = obj[12];
                     alarmparalist.AlarmSnooze2 = obj[13];
                     alarmparalist.AlarmVolume2 = obj[14];
                     alarmparalist.AlarmBrightNess2 = obj[15];
                 }
             }
         });
               
     }
     

     
     /**
      * Packs the list in the same 16-position order the 0x4191 reply is read in. Values read from
      * the device therefore go back unchanged, except positions 4 and 12, which take this
      * fragment's switch fields. byteValue keeps the low 8 bits, so a stored -1 and a stored 255
      * both become byte 0xFF.
      */
     private byte[] AlarmParaListIntTOByte()
     {
         List<Integer> alarmlist = new ArrayList<Integer>();
         
         alarmlist.add(alarmparalist.Hour);
         alarmlist.add(alarmparalist.Min);
         alarmlist.add(alarmparalist.AlarmSource);
         alarmlist.add(alarmparalist.AlarmSourceSub);
         alarmlist.add(AlarmSwitchOnOff);
         alarmlist.add(alarmparalist.AlarmSnooze);
         alarmlist.add(alarmparalist.AlarmVolume);
         alarmlist.add(alarmparalist.AlarmBrightNess);
         
             
         alarmlist.add(alarmparalist.Hour2);
         alarmlist.add(alarmparalist.Min2);
         alarmlist.add(alarmparalist.AlarmSource2);
         alarmlist.add(alarmparalist.AlarmSourceSub2);
         alarmlist.add(Alarm2SwitchOnOff);
         alarmlist.add(alarmparalist.AlarmSnooze2);
         alarmlist.add(alarmparalist.AlarmVolume2);
         alarmlist.add(alarmparalist.AlarmBrightNess2);
         byte[] malarmparalist_by = new byte[alarmlist.size()];
         
         for (int i = 0; i<alarmlist.size(); i++)
                 {
                      malarmparalist_by[i] = alarmlist.get(i).byteValue();
                 }
         
         return malarmparalist_by;
     }
     
     /**
      * Opens the alarm 1 setting screen through the activity; alarm 2 opens
      * AlarmClockTwoSettingFragment under the same "alarm" tag.
      */
     private void Alarm1changeToAlarmSetting(){
         mActivity.replaceFragment(new AlarmClockSettingFragment(), "alarm");
     }
     
     private void Alarm2changeToAlarmSetting(){
         mActivity.replaceFragment(new AlarmClockTwoSettingFragment(), "alarm");
     }
     
     private void setTimerTask(){
         // Creates a new Timer thread for each view; onDestroyView cancels it, so each
         // onCreateView leaves one running timer.
         mAlarmTimer = new Timer();
         // Both tasks run on the timer thread every 1000 ms, the second 500 ms after the first, so
         // that each query's answer comes while its own listener is the one set. They run at a
         // fixed rate, so after a late run each task catches up to its own times and the 500 ms
         // offset holds. While paused they skip the post but keep firing. Posting through the
         // handler moves the work onto the thread that created it.
         mAlarmTimer.scheduleAtFixedRate(new TimerTask() {          
             @Override
             public void run() {
                 if (TimerPauseResume == 1){
                     sendUpdateMessage(AlarmInition);
                 }
             }
         } , 0 , 1000);
         mAlarmTimer.scheduleAtFixedRate(new TimerTask() {          
             @Override
             public void run() {
                 if (TimerPauseResume == 1){
                     sendUpdateMessage(AlarmWorking);
                 }
             }
         } , 500 , 1000);
     }
     
     /**
      * Message.obtain takes a message from the shared pool, and sendMessage queues it for the
      * handler's thread, so each tick's work runs there in posting order.
      */
     private void sendUpdateMessage(int type) {
         Message message = Message.obtain();
         message.what = type;
         messageHandler.sendMessage(message);
     }     
     
     /**
      * Runs every second on the main thread. It re-sends the alarm-list query and swaps in a
      * listener for 0x4191 only, then redraws at once from alarmparalist. The buttons and switches
      * therefore show values already stored, and a reply arriving after this call appears on the
      * next tick.
      */
     private void AlarmParaListSet_init(){
     
         AlarmParaListQuery = BluzManager.buildKey(CommandType.QUE, 0x91);
         mIGlobalManager.sendCustomCommand(AlarmParaListQuery, 2, 0, null);
         
         mIGlobalManager.setOnCustomCommandListener(new BluzManagerData.OnCustomCommandListener() {
             
             @Override
             public void onReady(int what, int arg1, int arg2, byte[] obj) {
                 if (what == 0x4191)
                 {
                                  
                     alarmparalist.Hour = obj[0];
                     alarmparalist.Min = obj[1];
                     alarmparalist.AlarmSource = obj[2];
                     alarmparalist.AlarmSourceSub = obj[3];
                     alarmparalist.AlarmSwitch = obj[4];
                     alarmparalist.AlarmSnooze = obj[5];
                     alarmparalist.AlarmVolume = obj[6];
                     alarmparalist.AlarmBrightNess = obj[7];
                     
                     alarmparalist.Hour2 = obj[8];
                     alarmparalist.Min2 = obj[9];
                     alarmparalist.AlarmSource2 = obj[10];
                     alarmparalist.AlarmSourceSub2 = obj[11];
                     alarmparalist.AlarmSwitch2 = obj[12];
                     alarmparalist.AlarmSnooze2 = obj[13];
                     alarmparalist.AlarmVolume2 = obj[14];
                     alarmparalist.AlarmBrightNess2 = obj[15];
                     
                 }
             }
         });     
         
         // Only the exact default locale zh_CN gets the Chinese label; zh_TW or a bare zh falls
         // through to English. Example: hour 7 and minute 5 give "Alarm1  07:05".
         if ("zh_CN".equals(Locale.getDefault().toString()))
         {
             Alarm1Button.setText(String.format("闹钟1  %02d:%02d", alarmparalist.Hour, alarmparalist.Min));
             Alarm2Button.setText(String.format("闹钟2  %02d:%02d", alarmparalist.Hour2, alarmparalist.Min2));
         }
         else
         {
             Alarm1Button.setText(String.format("Alarm1  %02d:%02d", alarmparalist.Hour, alarmparalist.Min));
             Alarm2Button.setText(String.format("Alarm2  %02d:%02d", alarmparalist.Hour2, alarmparalist.Min2));
         }
         
         // These checks make each flag true exactly when the stored value is 1. The inner
         // conditions below therefore reduce to value 1 (check) or 0 (uncheck); any other value
         // changes neither widget but is still recorded.
         if (alarmparalist.AlarmSwitch2 == 1)
         {
             AlarmSwitch2IsChecked = true;
         }
         else
         {
             AlarmSwitch2IsChecked = false;
         }
         
         if (alarmparalist.AlarmSwitch == 1)
         {
             AlarmSwitch1IsChecked = true;
         }
         else
         {
             AlarmSwitch1IsChecked = false;
         }
         
         // Example: the device moves AlarmSwitch2 from 0 to 1. Since 1 differs from the recorded
         // 0, setChecked(true) flips the widget, its listener fires and 1 is recorded, so later
         // ticks with 1 do nothing. After a tap in the app the widget is already in the new state,
         // so when the device reports that state, setChecked changes nothing and no listener
         // fires.
         if (AlarmSwitch2Init != alarmparalist.AlarmSwitch2)
         {     
             if ((alarmparalist.AlarmSwitch2 == 1) && AlarmSwitch2IsChecked){
                 
                 alarmSwitch2.setChecked(true);
                 
             }
             else if((alarmparalist.AlarmSwitch2 == 0) && (!AlarmSwitch2IsChecked)){
                 
                 alarmSwitch2.setChecked(false);
                 
             }
         
         AlarmSwitch2Init = alarmparalist.AlarmSwitch2;
         }
         
         if (AlarmSwitchInit != alarmparalist.AlarmSwitch)
         {
             if ((alarmparalist.AlarmSwitch == 1) && AlarmSwitch1IsChecked){
                 
                 alarmSwitch.setChecked(true);
                 
             }
             else if((alarmparalist.AlarmSwitch == 0) && (!AlarmSwitch1IsChecked)){
                 
                 alarmSwitch.setChecked(false);
                 
             }
         
         AlarmSwitchInit = alarmparalist.AlarmSwitch;
         }
         
     }
     
     
     
     /**
      * Queries list 0x92 with both args 0 and swaps in a listener that keeps only byte 2 of a
      * 0x4192 reply; a reply shorter than 3 bytes throws there. AlarmDisplaySnooze, called
      * straight after, sees the value stored from an earlier reply.
      */
     private void ExpandParaListSet_init(){
         mIGlobalManager.sendCustomCommand(BluzManager.buildKey(CommandType.QUE, 0x92), 0, 0, null);
              
         mIGlobalManager.setOnCustomCommandListener(new BluzManagerData.OnCustomCommandListener() {
             
             @Override
             public void onReady(int what, int arg1, int arg2, byte[] obj) {
                 if (what == 0x4192)
                 {                                
                     AlarmIsWorkCheck = obj[2];
                 }
             }
         });
         
     }
     
     /**
      * Acts only when the status byte differs from the one last handled, so the dialog is shown or
      * dismissed once per change rather than every second. obj[2] is a signed byte, so -111 here
      * is the raw byte 0x91; that value shows a new dialog, 0x10 dismisses it, and any other new
      * value is only recorded.
      */
     private void AlarmDisplaySnooze(){
                  
         AlarmIsWorkCheckOnOff = AlarmIsWorkCheck & 0x80;
         Log.i(TAG, "<<<<<<<<<<<<<<<<  brightness auto update " + AlarmIsWorkCheck + AlarmIsWorkCheckOnOff);
         if (AlarmIsWorkCheck_old!= AlarmIsWorkCheck)
         {  
             /*BrowserActivity -- Alarm Warning*/
             if (AlarmIsWorkCheck == -111)
             {
                 mActivity.showAlarmDialog(createAlarmDialog());                         
             }
             else if(AlarmIsWorkCheck == 0x10)
             {
                 mActivity.dismissAlarmDialog();
             }
             AlarmIsWorkCheck_old = AlarmIsWorkCheck;
         }
         
   
         
     }
                
     
     
     /**
      * AlarmWorking queries the status list first and then checks the byte stored so far; unknown
      * message codes are dropped.
      */
     private class MessageHandler extends Handler {
         @Override
         public void handleMessage(Message msg) {
             switch (msg.what) {
             case AlarmInition:
                 AlarmParaListSet_init();
                 break;
             case AlarmWorking:
                 ExpandParaListSet_init();                 
                 AlarmDisplaySnooze();
                 break;
             default:
                 break;
             }
         }

         
     }
     
    @Override
    public void onResume() {
        super.onResume();
        // Restarts posting. The timer kept firing while paused, so updates resume within a second.
        TimerPauseResume = 1;
        AlarmInit = true;           
    }
    
    @Override
    public void onPause() {
        Log.v(TAG, "onPause!");
        super.onPause();
        if (mActionMode != null)
            mActionMode.finish();
        // Only stops the posting; the timer thread keeps firing both tasks until onDestroyView
        // cancels it.
        TimerPauseResume = 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops future timer runs; onCreateView always creates the timer before returning, so it
        // is non-null here. Messages already queued on the handler can still be handled after
        // this.
        mAlarmTimer.cancel();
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
