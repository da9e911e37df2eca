package com.actions.bluetoothspeaker.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actions.ibluz.factory.BluzDeviceStandIn;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** Starts BrowserActivity as the launcher does and lets the app run against the speaker stand-in. */
public abstract class AppTestBase {

    protected ActivityController<BrowserActivity> controller;
    protected BrowserActivity activity;

    @Before
    public void startApp() throws Exception {
        controller = Robolectric.buildActivity(BrowserActivity.class).setup().visible();
        activity = controller.get();
        // the alarm screen's first poll writes its switches back to the speaker: let that land
        // before a test changes the speaker
        runUntil("first poll", () -> ((TextView) view(R.id.alarmbutton1)).getText().length() > 0);
        run(100);
    }

    @After
    public void stopApp() {
        // a screen swap still pending would start a screen that is never paused, whose timer
        // would keep polling into the next app's screens
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
    }

    protected void restartApp() throws Exception {
        stopApp();
        startApp();
    }

    protected BluzDeviceStandIn speaker() {
        return (BluzDeviceStandIn) activity.getBluzConnector();
    }

    /** Lets the app run (its timers post to the main looper) for the given time. */
    protected void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        } while (System.currentTimeMillis() < end);
    }

    /** Lets the app run until the condition holds; fails after ten seconds. */
    protected void runUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            run(50);
        }
    }

    /** Clicks an action bar item by its title, as a user does. */
    protected void clickMenu(int titleRes) {
        View item = findText(activity.getWindow().getDecorView(), activity.getString(titleRes));
        assertTrue("no menu item " + activity.getString(titleRes), item != null && item.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }
}
