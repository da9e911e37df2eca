/*
 * Drives the alarm clock screen and its two settings screens against the speaker object from
 * speaker(), which holds both alarms as a 16-byte array with 8 bytes per alarm. The assertions
 * show the order hour, minute, source, ring, switch, snooze, volume, brightness, so alarm 2's
 * switch is byte 12. Each test sets the speaker, then clicks or selects as a user would. It uses
 * run or runUntil so the screen's timers can post their work to the main looper before widgets or
 * bytes are checked. RecordingSoundPool replaces SoundPool's shadow to log the ring preview calls.
 */
package com.actions.bluetoothspeaker.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.SoundPool;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TimePicker;

import com.actions.ibluz.manager.BluzManager;
import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IGlobalManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AlarmClockTest.RecordingSoundPool.class)
public class AlarmClockTest extends AppTestBase {

    /** Records the ring previews' plays, stops, pauses and resumes in order. */
    @Implements(SoundPool.class)
    public static class RecordingSoundPool extends ShadowSoundPool {
        /**
         * Static and so shared across tests; each test that checks it clears it first.
         */
        static final List<String> calls = new ArrayList<String>();
        /**
         * The pool that played last, kept so a test can ask which raw resource it played.
         */
        static RecordingSoundPool current;

        /**
         * Annotated for minSdk 34 only, so on older SDK levels plays go unrecorded; calling super
         * keeps wasResourcePlayed working.
         */
        @Override
        @Implementation(minSdk = 34)
        protected int _play(int soundId, float left, float right, int priority, int loop, float rate, int playerId) {
            calls.add("play");
            current = this;
            return super._play(soundId, left, right, priority, loop, rate, playerId);
        }

        /**
         * stop, pause and resume only record the call and do not reach the shadow.
         */
        @Implementation
        protected void stop(int streamId) {
            calls.add("stop");
        }

        @Implementation
        protected void pause(int streamId) {
            calls.add("pause");
        }

        @Implementation
        protected void resume(int streamId) {
            calls.add("resume");
        }
    }

    private String text(int id) {
        return ((Button) view(id)).getText().toString();
    }

    private boolean checked(int id) {
        return ((Switch) view(id)).isChecked();
    }

    private void runUntilText(final int id, final String expected) throws Exception {
        // The null check covers the moment during a screen swap when the button is absent.
        runUntil(expected, () -> view(id) != null && expected.equals(text(id)));
    }

    @Test
    public void alarmClockScreenShowsBothAlarmsFromTheSpeaker() throws Exception {
        speaker().setAlarm(1, 7, 5, 1, 0, true, 5, 15, 10);
        speaker().setAlarm(2, 22, 30, 1, 0, false, 5, 15, 10);
        runUntilText(R.id.alarmbutton1, "Alarm1  07:05");
        runUntilText(R.id.alarmbutton2, "Alarm2  22:30");
        assertTrue(checked(R.id.alarmswitch1));
        assertFalse(checked(R.id.alarmswitch2));

        // The labels must follow a change of default locale without reopening the screen; the old
        // locale is restored in finally so later tests still see English labels.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        try {
            runUntilText(R.id.alarmbutton1, "闹钟1  07:05");
            runUntilText(R.id.alarmbutton2, "闹钟2  22:30");
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void switchesTurnTheSpeakersAlarmsOnAndOff() throws Exception {
        speaker().setAlarm(1, 7, 5, 1, 0, true, 5, 15, 10);
        speaker().setAlarm(2, 22, 30, 1, 0, false, 5, 15, 10);
        runUntilText(R.id.alarmbutton2, "Alarm2  22:30");
        run(1000);

        // Both clicks must return within 300 ms, so toggling a switch must not wait on the speaker
        // on the main thread.
        long start = System.currentTimeMillis();
        view(R.id.alarmswitch2).performClick();
        view(R.id.alarmswitch1).performClick();
        assertTrue("a switch holds the screen", System.currentTimeMillis() - start < 300);
        runUntil("alarm 2 on", () -> speaker().getAlarms()[12] == 1);
        runUntil("alarm 1 off", () -> speaker().getAlarms()[4] == 0);
        run(500);
        // Alarm 1's switch (byte 4) ends at 0 and alarm 2's (byte 12) at 1; every other byte is as
        // set above.
        assertArrayEquals(new byte[] { 7, 5, 1, 0, 0, 5, 15, 10, 22, 30, 1, 0, 1, 5, 15, 10 },
                speaker().getAlarms());
    }

    @Test
    public void openingTheScreenWritesBackBothSwitchesAsTheSpeakerHasThem() throws Exception {
        speaker().setAlarm(1, 7, 5, 1, 0, true, 5, 15, 10);
        speaker().setAlarm(2, 22, 30, 1, 0, true, 5, 15, 10);
        final List<byte[]> written = new ArrayList<byte[]>();
        final IGlobalManager manager = activity.getIGlobalManager();
        // Swaps the activity's manager for a proxy that records each non-null param array passed
        // to sendCustomCommand and forwards every call. The screen opened from the menu below then
        // talks through it.
        Field field = BrowserActivity.class.getDeclaredField("mIGlobalManager");
        field.setAccessible(true);
        field.set(activity, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { IGlobalManager.class }, (proxy, method, args) -> {
                    if (method.getName().equals("sendCustomCommand") && args[3] != null) {
                        written.add((byte[]) args[3]);
                    }
                    return method.invoke(manager, args);
                }));
        clickMenu(R.string.menu_alarmclock);
        runUntil("both switches on", () -> checked(R.id.alarmswitch1) && checked(R.id.alarmswitch2));
        // At least one write must happen, and none may turn a switch off: both alarms were on, so
        // bytes 4 and 12 stay 1 in every write.
        assertFalse(written.isEmpty());
        for (byte[] alarms : written) {
            assertEquals(1, alarms[4]);
            assertEquals(1, alarms[12]);
        }
    }

    private AlertDialog ringAndWaitForDialog() throws Exception {
        speaker().ringNow(1);
        // The alarm dialog reaches the test only through ShadowAlertDialog's latest dialog.
        runUntil("alarm dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void alarmDialogSnoozesOrTurnsOffTheRingingAlarm() throws Exception {
        // Positive snoozes, negative turns the alarm off, and cancelling also turns it off; each
        // case runs on a freshly started app.
        ringAndWaitForDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil("snoozed", () -> speaker().isSnoozed(1) && !speaker().isRinging(1));

        restartApp();
        ringAndWaitForDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        runUntil("turned off", () -> !speaker().isRinging(1) && !speaker().isSnoozed(1));

        restartApp();
        ringAndWaitForDialog().cancel();
        runUntil("turned off by cancelling", () -> !speaker().isRinging(1));
    }

    @Test
    public void alarmDialogGoesWhenTheSpeakerStopsRinging() throws Exception {
        final AlertDialog dialog = ringAndWaitForDialog();
        // Sent straight to the speaker, not through the app, so only what the speaker reports back
        // can close the dialog.
        speaker().send(BluzManager.buildKey(BluzManagerData.CommandType.CTL, 0x07), 0, 0, null);
        runUntil("dialog gone", () -> !dialog.isShowing());
    }

    private TimePicker picker() {
        return view(R.id.alarmclock_time);
    }

    private int selected(int spinnerId) {
        return ((Spinner) view(spinnerId)).getSelectedItemPosition();
    }

    private void select(int spinnerId, int position) throws Exception {
        ((Spinner) view(spinnerId)).setSelection(position);
        // The selection listener runs from a posted callback, so the looper must run before the
        // effect shows.
        run(100);
    }

    /** Opens a settings screen from the alarm clock screen's button, as a user does. */
    private void openSettings(int alarmButtonId) throws Exception {
        // Waits before and after the click, so the alarm clock screen has run and the settings
        // screen has read the speaker's values.
        run(1500);
        view(alarmButtonId).performClick();
        run(1000);
    }

    /** Sets 06:45, source 1 with ring 3, volume 20, snooze 7 and brightness 15, then commits. */
    private void editAndCommit() throws Exception {
        // Traced against the bytes: music 1 gives source 1, ring position 2 gives ring 3, volume
        // position 15 gives 20, snooze position 2 gives 7 and brightness position 15 gives 15.
        picker().setHour(6);
        picker().setMinute(45);
        select(R.id.alarmclock_music, 1);
        select(R.id.alarmclock_alarmsub, 2);
        select(R.id.alarmclock_volume, 15);
        select(R.id.snooze_time, 2);
        select(R.id.brightness_set, 15);
        view(R.id.commit).performClick();
    }

    /** Opens the settings screen again, moves the picker and cancels: nothing is written. */
    private void cancelWritesNothing(int alarmButtonId, String label, int hourSlot) throws Exception {
        // hourSlot is 0 for alarm 1 and 8 for alarm 2; the hour must stay 6 although the picker
        // moved to 11.
        view(alarmButtonId).performClick();
        run(1000);
        picker().setHour(11);
        view(R.id.cancel).performClick();
        run(1000);
        assertEquals(label, text(alarmButtonId));
        assertEquals(6, speaker().getAlarms()[hourSlot]);
    }

    @Test
    public void alarmOneSettingsStartFromTheSpeakerAndCommitAlarmOne() throws Exception {
        speaker().setAlarm(1, 7, 5, 0, 0, true, 5, 15, 10);
        speaker().setAlarm(2, 22, 30, 1, 4, false, 9, 25, 3);
        openSettings(R.id.alarmbutton1);
        assertEquals(7, (int) picker().getHour());
        assertEquals(5, (int) picker().getMinute());
        assertEquals(0, selected(R.id.alarmclock_music));
        // Source 0 leaves the ring spinner disabled.
        assertFalse(view(R.id.alarmclock_alarmsub).isEnabled());
        // Positions are offsets: volume 15 shows at 10 and snooze 5 at 0, while brightness 10
        // shows at 10.
        assertEquals(10, selected(R.id.alarmclock_volume));
        assertEquals(0, selected(R.id.snooze_time));
        assertEquals(10, selected(R.id.brightness_set));

        editAndCommit();
        // Only alarm 1's half changes and its switch stays 1; bytes 8 to 15 come back as the
        // speaker had them.
        assertArrayEquals(new byte[] { 6, 45, 1, 2, 1, 7, 20, 15, 22, 30, 1, 4, 0, 9, 25, 3 },
                speaker().getAlarms());
        runUntilText(R.id.alarmbutton1, "Alarm1  06:45");

        cancelWritesNothing(R.id.alarmbutton1, "Alarm1  06:45", 0);
    }

    @Test
    public void alarmTwoSettingsStartFromTheSpeakerAndCommitAlarmTwo() throws Exception {
        speaker().setAlarm(1, 7, 5, 0, 0, true, 5, 15, 10);
        speaker().setAlarm(2, 22, 30, 0, 4, false, 9, 25, 3);
        // Opening the settings screen must not replace the process-wide default uncaught exception
        // handler; the original is put back in finally so later tests keep it.
        Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler appHandler = (thread, error) -> { };
        Thread.setDefaultUncaughtExceptionHandler(appHandler);
        try {
            openSettings(R.id.alarmbutton2);
            assertSame(appHandler, Thread.getDefaultUncaughtExceptionHandler());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }
        assertEquals(22, (int) picker().getHour());
        assertEquals(30, (int) picker().getMinute());
        assertEquals(4, selected(R.id.alarmclock_alarmsub));
        assertEquals(20, selected(R.id.alarmclock_volume));
        assertEquals(4, selected(R.id.snooze_time));
        assertEquals(3, selected(R.id.brightness_set));

        editAndCommit();
        // Alarm 2's switch was off and stays 0 at byte 12 after the commit; alarm 1's half is
        // untouched.
        assertArrayEquals(new byte[] { 7, 5, 0, 0, 1, 5, 15, 10, 6, 45, 1, 2, 0, 7, 20, 15 },
                speaker().getAlarms());
        runUntilText(R.id.alarmbutton2, "Alarm2  06:45");

        cancelWritesNothing(R.id.alarmbutton2, "Alarm2  06:45", 8);
    }

    @Test
    public void ringPreviewPlaysTheChosenRingOnBothSettingsScreens() throws Exception {
        speaker().setAlarm(1, 7, 5, 1, 0, true, 5, 15, 10);
        speaker().setAlarm(2, 22, 30, 1, 0, false, 5, 15, 10);
        for (int button : new int[] { R.id.alarmbutton1, R.id.alarmbutton2 }) {
            openSettings(button);
            // Cleared after opening, so only calls caused by the selections below are checked.
            RecordingSoundPool.calls.clear();
            select(R.id.alarmclock_alarmsub, 2);
            // Each ring choice first stops the previous preview and then plays; position 2 plays
            // ring3 and position 4 plays ring5.
            assertEquals(Arrays.asList("stop", "play"), RecordingSoundPool.calls);
            assertTrue(RecordingSoundPool.current.wasResourcePlayed(R.raw.ring3));
            select(R.id.alarmclock_alarmsub, 4);
            assertEquals(Arrays.asList("stop", "play", "stop", "play"), RecordingSoundPool.calls);
            assertTrue(RecordingSoundPool.current.wasResourcePlayed(R.raw.ring5));

            RecordingSoundPool.calls.clear();
            // Choosing source 0 stops the preview, and pausing then resuming the activity pauses
            // then resumes the stream, in that order.
            select(R.id.alarmclock_music, 0);
            controller.pause();
            controller.resume();
            assertEquals(Arrays.asList("stop", "pause", "resume"), RecordingSoundPool.calls);
            view(R.id.cancel).performClick();
        }
    }

    @Test
    public void settingsScreensFollowAnAlarmChangedOnTheSpeaker() throws Exception {
        for (final int alarm : new int[] { 1, 2 }) {
            openSettings(alarm == 1 ? R.id.alarmbutton1 : R.id.alarmbutton2);
            // The speaker changes while the settings screen is open, and polling must bring the
            // widgets to the new values.
            speaker().setAlarm(alarm, 5, 20, 1, 4, true, 9, 25, 3);
            runUntil("widgets at the speaker's values", () -> picker().getHour() == 5
                    && picker().getMinute() == 20 && selected(R.id.alarmclock_music) == 1
                    && selected(R.id.alarmclock_alarmsub) == 4 && selected(R.id.alarmclock_volume) == 20
                    && selected(R.id.snooze_time) == 4 && selected(R.id.brightness_set) == 3);
            // After the re-read, a user edit must survive two more seconds of polling, so the
            // screen must not keep overwriting its widgets from the speaker.
            run(1500);
            select(R.id.alarmclock_volume, 7);
            run(2000);
            assertEquals("an edit after the re-read stays", 7, selected(R.id.alarmclock_volume));
            view(R.id.cancel).performClick();
        }
    }

    @Test
    public void volumeAndSnoozeOutOfRangeLeaveTheirSpinnersAlone() throws Exception {
        // Snooze 11, volume 32 and brightness 21 are past the top of each range, so each spinner
        // stays at 0.
        speaker().setAlarm(1, 7, 5, 0, 0, true, 11, 32, 21);
        openSettings(R.id.alarmbutton1);
        assertEquals(0, selected(R.id.alarmclock_volume));
        assertEquals(0, selected(R.id.snooze_time));
        assertEquals(0, selected(R.id.brightness_set));

        speaker().setAlarm(1, 7, 5, 0, 0, true, 10, 31, 20);
        // Snooze 10, volume 31 and brightness 20 are the highest values taken, at positions 5, 26
        // and 20.
        runUntil("top values", () -> selected(R.id.alarmclock_volume) == 26
                && selected(R.id.snooze_time) == 5 && selected(R.id.brightness_set) == 20);
        // Snooze 4 and volume 4 fall below the offset of 5, and brightness -1 falls below 0, so
        // all three spinners keep their top positions.
        speaker().setAlarm(1, 7, 5, 0, 0, true, 4, 4, -1);
        run(2000);
        assertEquals(26, selected(R.id.alarmclock_volume));
        assertEquals(5, selected(R.id.snooze_time));
        assertEquals(20, selected(R.id.brightness_set));
    }

    @Test
    public void commitSendsTheOtherAlarmsBytesBackUnchanged() throws Exception {
        // Volume 200 and brightness 150 do not fit a signed byte, so the speaker holds (byte) 200
        // = -56 and (byte) 150 = -106. A commit of the other alarm must write these bytes back bit
        // for bit.
        speaker().setAlarm(2, 22, 30, 1, 4, false, 9, 200, 150);
        openSettings(R.id.alarmbutton1);
        view(R.id.commit).performClick();
        run(1000);
        assertEquals((byte) 200, speaker().getAlarms()[14]);
        assertEquals((byte) 150, speaker().getAlarms()[15]);

        speaker().setAlarm(1, 7, 5, 1, 4, true, 9, 130, 255);
        openSettings(R.id.alarmbutton2);
        view(R.id.commit).performClick();
        run(1000);
        assertEquals((byte) 130, speaker().getAlarms()[6]);
        assertEquals((byte) 255, speaker().getAlarms()[7]);
    }

    @Test
    public void answersWithAnotherKeyAreIgnored() throws Exception {
        speaker().setAlarm(1, 7, 5, 1, 0, true, 5, 15, 10);
        runUntilText(R.id.alarmbutton1, "Alarm1  07:05");
        // Alarm-shaped bytes under key 0x4193; ten such answers must neither change the label nor
        // show a dialog.
        byte[] other = { 23, 59, (byte) 0x91, 0, 0, 5, 15, 10, 23, 59, (byte) 0x91, 0, 0, 5, 15, 10 };
        for (int i = 0; i < 10; i++) {
            speaker().notifyApp(0x4193, other);
            run(200);
        }
        assertEquals("Alarm1  07:05", text(R.id.alarmbutton1));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
