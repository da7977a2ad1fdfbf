/*
 * Runs the Speaker activity under Robolectric and checks what its off and on buttons do once the
 * confirmation dialog is accepted: the SMS command sent, the stored speaker value and the two
 * status images. setUp only starts the app, so each test registers its own device.
 */
package com.rentazo.a700;

import static com.rentazo.a700.AppTesting.answer;
import static com.rentazo.a700.AppTesting.image;
import static com.rentazo.a700.AppTesting.lastSms;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpeakerTest {

    @Before
    public void setUp() {
        AppTesting.start();
    }

    /**
     * Joins the resource entry names of the images on both status views, so one string shows the
     * whole display.
     */
    private static String images(Speaker speaker) {
        return speaker.getResources().getResourceEntryName(image(speaker, R.id.imgSpeaker)) + " "
                + speaker.getResources().getResourceEntryName(image(speaker, R.id.imgNSpeaker));
    }

    @Test
    public void offAndOnAreSentAndStoredOnceHandedOver() {
        mshDevice.addDevice("Home", "09121111111", "", "1234", 1);
        Speaker speaker = Robolectric.buildActivity(Speaker.class).setup().get();
        assertEquals("speaker2 nspeaker1", images(speaker));

        speaker.findViewById(R.id.btnNOK).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("09121111111 *SC1234OFF", lastSms());
        // The default of 1 is the opposite of the expected 0, so a value that was never written
        // fails here.
        assertEquals(0, mshDevice.getValue("speaker", 1));
        assertEquals("speaker1 nspeaker2", images(speaker));

        mshDevice.putValue("SMSdate", System.currentTimeMillis());
        speaker.findViewById(R.id.btnOK).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("09121111111 *SC1234ON", lastSms());
        assertEquals(1, mshDevice.getValue("speaker", 0));
        assertEquals("speaker2 nspeaker1", images(speaker));
    }

    @Test
    public void failedSendKeepsTheStoredStateAndSaysSo() {
        mshDevice.addDevice("No number", "", "", "1234", 1);
        Speaker speaker = Robolectric.buildActivity(Speaker.class).setup().get();
        speaker.findViewById(R.id.btnNOK).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        // An empty device number makes the send fail, so no SMS is recorded.
        assertNull(lastSms());
        assertEquals("پیامک قابل ارسال نیست", ShadowToast.getTextOfLatestToast());
        // Here the default equals the expected value, so this holds whether the stored value was
        // left unchanged or never written.
        assertEquals(1, mshDevice.getValue("speaker", 1));
        assertEquals("speaker2 nspeaker1", images(speaker));
    }
}
