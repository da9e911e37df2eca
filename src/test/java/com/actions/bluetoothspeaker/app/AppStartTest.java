/*
 * Checks what the launcher start shows and that leaving screens stops their timers. The first test
 * compares the buttons and switch with the speaker's bytes. The second counts live threads
 * carrying java.util.Timer's default "Timer-" name before and after moving between screens.
 */
package com.actions.bluetoothspeaker.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestBase {

    @Test
    public void startShowsTheAlarmClockScreenWithTheSpeakersAlarms() throws Exception {
        run(1500);
        byte[] alarms = speaker().getAlarms();
        // Bytes 0 and 1 are alarm 1's hour and minute, bytes 8 and 9 alarm 2's; %02d pads 7 to 07.
        assertEquals(String.format("Alarm1  %02d:%02d", alarms[0], alarms[1]),
                ((Button) view(R.id.alarmbutton1)).getText().toString());
        assertEquals(String.format("Alarm2  %02d:%02d", alarms[8], alarms[9]),
                ((Button) view(R.id.alarmbutton2)).getText().toString());
        assertEquals(alarms[4] == 1, ((Switch) view(R.id.alarmswitch1)).isChecked());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("alarm").isResumed());
    }

    private static int timerThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-") && thread.isAlive()) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void leftScreensStopTheirTimers() throws Exception {
        run(1000);
        int shown = timerThreads();
        for (int i = 0; i < 2; i++) {
            for (int button : new int[] { R.id.alarmbutton1, R.id.alarmbutton2 }) {
                view(button).performClick();
                run(600);
                view(R.id.cancel).performClick();
                run(600);
            }
            clickMenu(R.string.menu_brightness);
            clickMenu(R.string.menu_alarmclock);
        }
        // A timer thread ends some time after cancellation, so runUntil waits; a count above the
        // one taken at start means a screen that was left kept its Timer running.
        runUntil("only the shown screen's timer", () -> timerThreads() <= shown);
    }
}
