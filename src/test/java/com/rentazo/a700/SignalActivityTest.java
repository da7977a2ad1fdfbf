/*
 * Checks the signal screen: it opens on the icon for the stored Signal level and the stored update
 * time. The update button sends the signal query after a confirmation, and the timer task redraws
 * the icon from storage. timerTask and timer are reached directly on the activity, so the test
 * runs one refresh by hand and checks that destroying the screen cancels the timer.
 */
package com.rentazo.a700;

import static com.rentazo.a700.AppTesting.answer;
import static com.rentazo.a700.AppTesting.image;
import static com.rentazo.a700.AppTesting.lastSms;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.widget.TextView;
import java.util.TimerTask;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SignalActivityTest {

    @Before
    public void setUp() {
        AppTesting.start();
        mshDevice.addDevice("Home", "09121111111", "09122222222", "1234", 1);
    }

    private static String date(SignalActivity signal) {
        return ((TextView) signal.findViewById(R.id.txtDate)).getText().toString();
    }

    @Test
    public void opensOnTheStoredLevelAsksForANewOneAndRefreshesFromStorage() {
        mshDevice.putValue("Signal", 12f);
        mshDevice.putValue("SignalDate", "2026-12-01 10:00:00.0");
        ActivityController<SignalActivity> controller = Robolectric.buildActivity(SignalActivity.class).setup();
        SignalActivity signal = controller.get();
        // Level 12 lies between 10 (s1) and 13 (s2) as the other test sets them, and shows s2.
        assertEquals(R.drawable.s2, image(signal, R.id.imgSignal));
        assertEquals("آخرین بروز رسانی : 2026-12-01 10:00:00.0", date(signal));

        signal.findViewById(R.id.btnSignalUpdate).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        // *AN with the password goes to the first number because SIM 1 is active, and the date
        // line switches from the time to a fixed text.
        assertEquals("09121111111 *AN1234", lastSms());
        assertEquals("لطفا منتظر بمانید...", date(signal));

        mshDevice.putValue("Signal", 20f);
        // run is called directly instead of waiting for the timer; idling the looper lets any work
        // it posts to the main thread finish.
        signal.timerTask.run();
        AppTesting.idle();
        assertEquals(R.drawable.s5, image(signal, R.id.imgSignal));

        // Once the screen is destroyed its timer is cancelled, and a cancelled Timer takes no task.
        controller.destroy();
        try {
            signal.timer.schedule(new TimerTask() {
                public void run() {
                }
            }, 10000);
            fail("the timer still runs");
        } catch (IllegalStateException cancelled) {
        }
    }

    @Test
    public void iconBandsAreOpenAtTheirLowerEdge() {
        SignalActivity signal = Robolectric.buildActivity(SignalActivity.class).setup().get();
        // With no Signal stored, the lowest icon, s0, shows.
        assertEquals(R.drawable.s0, image(signal, R.id.imgSignal));
        float[] levels = {19, 18, 15, 13, 10, 5};
        int[] icons = {R.drawable.s5, R.drawable.s4, R.drawable.s3, R.drawable.s2, R.drawable.s1, R.drawable.s0};
        for (int i = 0; i < levels.length; i++) {
            mshDevice.putValue("Signal", levels[i]);
            // Set reloads the level from storage and picks the icon, without the timer.
            signal.Set();
            assertEquals("level " + levels[i], icons[i], image(signal, R.id.imgSignal));
        }
    }
}
