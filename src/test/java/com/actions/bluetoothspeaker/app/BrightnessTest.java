/*
 * Drives the brightness screen, opened from the action bar, against the speaker's display state
 * and level. The icon resource and the SeekBar's enabled state show on or off, and its progress
 * shows the level; runUntilDisplay waits until all three match. Tests cover polling, the toggle
 * button, drags, and the first-load rule kept by the static AUTO_BRIGHTNESS_INIT_FLAG, which
 * openBrightness sets before each open.
 */
package com.actions.bluetoothspeaker.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.actions.bluetoothbox.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class BrightnessTest extends AppTestBase {

    private ImageButton button() {
        return view(R.id.imageButton1);
    }

    private SeekBar bar() {
        return view(R.id.progress);
    }

    private int icon() {
        // Tells the icons apart by the resource id each drawable was created from.
        return shadowOf(button().getDrawable()).getCreatedFromResId();
    }

    /** Opens the brightness screen from the action bar, as a user does. */
    private void openBrightness(boolean firstLoadDone) throws Exception {
        // 0 skips the first-load rule and 1 applies it; the flag is static, so it carries across
        // opens and tests unless it is set here.
        Constant.AutoBrightnessIintFlag.AUTO_BRIGHTNESS_INIT_FLAG = firstLoadDone ? 0 : 1;
        clickMenu(R.string.menu_brightness);
    }

    private void runUntilDisplay(final boolean on, final int level) throws Exception {
        runUntil("display " + on + " at " + level, () -> bar() != null
                && icon() == (on ? R.drawable.ico_brightnessprog : R.drawable.ico_brightness_off)
                && bar().isEnabled() == on && bar().getProgress() == level);
    }

    private void drag(SeekBar bar, int level, int... actions) {
        int width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // Maps a level to a touch point on the track: with a 300 px track, no padding and max 20,
        // level 7 lands at x = 300 * 7 / 20 = 105.
        float x = bar.getPaddingLeft() + width * level / (float) bar.getMax();
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : actions) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void screenShowsTheSpeakersDisplay() throws Exception {
        speaker().setDisplay(true, 12);
        openBrightness(true);
        runUntilDisplay(true, 12);
        speaker().setDisplay(false, 12);
        runUntilDisplay(false, 12);
    }

    @Test
    public void buttonTogglesTheSpeakersDisplay() throws Exception {
        speaker().setDisplay(true, 12);
        openBrightness(true);
        runUntilDisplay(true, 12);
        button().performClick();
        runUntil("display off", () -> !speaker().isDisplayOn());
        // After turning the display off, 1.5 s of polling must keep the off icon and the disabled
        // bar.
        run(1500);
        assertEquals(R.drawable.ico_brightness_off, icon());
        assertFalse(bar().isEnabled());
        button().performClick();
        runUntil("display on", () -> speaker().isDisplayOn());
        runUntilDisplay(true, 12);
    }

    @Test
    public void releasingTheBarSetsTheLevelAndPollingWaitsThreeSeconds() throws Exception {
        speaker().setDisplay(true, 12);
        openBrightness(true);
        runUntilDisplay(true, 12);
        drag(bar(), 7, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
        long released = System.currentTimeMillis();
        runUntil("level 7", () -> speaker().getDisplayLevel() == 7);
        speaker().setDisplay(true, 15);
        // For 2.8 s after release the bar stays at 7 although the speaker now reports 15; it may
        // follow only once 3 s have passed.
        while (System.currentTimeMillis() - released < 2800) {
            run(100);
            assertEquals(7, bar().getProgress());
        }
        runUntilDisplay(true, 15);
        assertTrue(System.currentTimeMillis() - released >= 3000);
    }

    @Test
    public void tappingTheBarWithoutMovingItKeepsTheLevel() throws Exception {
        speaker().setDisplay(true, 12);
        openBrightness(true);
        runUntilDisplay(true, 12);
        // Down and up at the current level with no move in between: the speaker's level must
        // remain 12.
        drag(bar(), 12, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        run(500);
        assertEquals(12, speaker().getDisplayLevel());
    }

    @Test
    public void firstLoadAtNightShowsTheDisplayOnOnce() throws Exception {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hours 18 to 23 and 0 to 7 count as night here; on the first load at night the display
        // shows on although the speaker has it off.
        boolean night = hour >= 18 || hour <= 7;
        speaker().setDisplay(false, 5);
        openBrightness(false);
        runUntil("first answers", () -> Constant.AutoBrightnessIintFlag.AUTO_BRIGHTNESS_INIT_FLAG == 0);
        assertEquals(night ? R.drawable.ico_brightnessprog : R.drawable.ico_brightness_off, icon());
        assertEquals(night, bar().isEnabled());

        // Reopening with the flag now 0 shows the speaker's real off state at level 5.
        clickMenu(R.string.menu_alarmclock);
        run(1000);
        clickMenu(R.string.menu_brightness);
        runUntilDisplay(false, 5);
    }

    @Test
    public void statusByteAbove127IsReadOnlyOnceTheFirstAnswersCame() throws Exception {
        speaker().setDisplay(true, 10);
        openBrightness(true);
        // For 2.5 s after opening the icon must stay on, and after that the bar must reach level
        // 10.
        long end = System.currentTimeMillis() + 2500;
        while (System.currentTimeMillis() < end) {
            run(50);
            assertEquals(R.drawable.ico_brightnessprog, icon());
        }
        runUntilDisplay(true, 10);
    }
}
