/*
 * Hosts every screen in one container and gives them shared access to the speaker link, the
 * manager built over it, a single alarm dialog slot and seven preloaded ring sounds. onCreate
 * creates the link before the manager, because BluzManager registers its answer listener on the
 * link in its constructor. Screens use these through the public getters and helpers, so they must
 * be called between onCreate and onDestroy, which releases the sound pool.
 */
package com.actions.bluetoothspeaker.app;

import android.app.AlertDialog;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actions.bluetoothbox.fragment.AlarmClockFragment;
import com.actions.bluetoothbox.fragment.BrightnessFragment;
import com.actions.ibluz.factory.BluzDeviceStandIn;
import com.actions.ibluz.factory.IBluzDevice;
import com.actions.ibluz.manager.BluzManager;
import com.actions.ibluz.manager.IGlobalManager;

/**
 * The launcher activity: links to the speaker, swaps the screens in its container, shows the one
 * alarm dialog and plays the ring previews.
 */
public class BrowserActivity extends SherlockFragmentActivity {

    /**
     * Ring resources in play order: soundpool_play(n) plays RINGS[n - 1], so ring 3 is index 2.
     */
    private static final int[] RINGS = { R.raw.ring1, R.raw.ring2, R.raw.ring3, R.raw.ring4,
            R.raw.ring5, R.raw.ring6, R.raw.ring7 };

    private IBluzDevice mBluzConnector;
    private IGlobalManager mIGlobalManager;
    private AlertDialog mAlarmDialog;
    private SoundPool mSoundPool;
    /**
     * Sound ids from SoundPool.load, kept parallel to RINGS; loading is asynchronous, so a play
     * soon after onCreate may find its sound not yet ready.
     */
    private final int[] mSoundIds = new int[RINGS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        mBluzConnector = new BluzDeviceStandIn();
        mIGlobalManager = new BluzManager(mBluzConnector);
        // A pool of one stream: starting a new ring preview can end the one already playing.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        for (int i = 0; i < RINGS.length; i++) {
            mSoundIds[i] = mSoundPool.load(this, RINGS[i], 1);
        }
        // After recreation the fragment manager restores the shown screen itself; replacing it
        // here would throw that screen away.
        if (savedInstanceState == null) {
            replaceFragment(new AlarmClockFragment(), "alarm");
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the window goes, so a showing dialog is not left attached to a
        // destroyed activity.
        dismissAlarmDialog();
        mSoundPool.release();
        super.onDestroy();
    }

    public IBluzDevice getBluzConnector() {
        return mBluzConnector;
    }

    public IGlobalManager getIGlobalManager() {
        return mIGlobalManager;
    }

    public void replaceFragment(Fragment fragment, String tag) {
        // commit() is asynchronous: the new screen starts only when the main looper next runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, tag).commit();
    }

    public void showAlarmDialog(AlertDialog dialog) {
        // Only one alarm dialog is tracked at a time: a new one first dismisses the previous one,
        // so repeated rings do not stack dialogs.
        dismissAlarmDialog();
        mAlarmDialog = dialog;
        mAlarmDialog.show();
    }

    public void dismissAlarmDialog() {
        if (mAlarmDialog != null) {
            mAlarmDialog.dismiss();
            mAlarmDialog = null;
        }
    }

    /** Plays ring n (1 to 7) and returns its stream id. */
    public int soundpool_play(int n) {
        // An n outside 1 to 7 throws ArrayIndexOutOfBoundsException; the returned stream id is
        // what the stop, pause and resume helpers take.
        return mSoundPool.play(mSoundIds[n - 1], 1f, 1f, 1, 0, 1f);
    }

    public void soundpool_stop(int streamId) {
        mSoundPool.stop(streamId);
    }

    public void soundpool_pause(int streamId) {
        mSoundPool.pause(streamId);
    }

    public void soundpool_resume(int streamId) {
        mSoundPool.resume(streamId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each choice builds a new screen even if that screen is already shown, so the old one is
        // removed and a fresh one starts.
        if (item.getItemId() == R.id.menu_alarmclock) {
            replaceFragment(new AlarmClockFragment(), "alarm");
            return true;
        } else if (item.getItemId() == R.id.menu_brightness) {
            replaceFragment(new BrightnessFragment(), "brightness");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
