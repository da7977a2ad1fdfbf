/*
 * Drives the app's SMS receiver under Robolectric by broadcasting a real encoded SMS-DELIVER PDU,
 * then checks the toast and stored device state it leaves. setUp registers one device before each
 * test, and receive idles the app so the broadcast is handled before any assertion runs.
 */
package com.rentazo.a700;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import com.android.internal.telephony.gsm.SmsMessage;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {

    @Before
    public void setUp() {
        AppTesting.start();
        mshDevice.addDevice("Home", "09121111111", "09122222222", "1234", 1);
    }

    /** Broadcasts an incoming SMS as the phone does: one GSM SMS-DELIVER PDU, with no service centre. */
    private static void receive(String from, String body) {
        byte[] pdu = SmsMessage.getDeliverPdu(null, from, body, System.currentTimeMillis()).encodedMessage;
        // The extra leading slot holds the length octet of the service-centre address; Java
        // zero-fills new arrays, so it stays 0 and the PDU starts at offset 1.
        byte[] withCentre = new byte[pdu.length + 1];
        System.arraycopy(pdu, 0, withCentre, 1, pdu.length);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] {withCentre});
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        AppTesting.idle();
    }

    @Test
    public void replyFromARegisteredDeviceIsParsedStoredAndToasted() {
        // The sender comes in international form while the device was registered with its local
        // 0-prefixed number, so the receiver must match the two.
        receive("+989121111111", "+CSQ: 19,0");
        assertEquals("آنتن دهی خیلی خوب", ShadowToast.getTextOfLatestToast());
        assertEquals(19f, mshDevice.getValue("Signal", 0f), 0);
    }

    @Test
    public void replyFromAnUnknownNumberChangesNothing() {
        // Comparing debug dumps before and after shows that the broadcast wrote nothing.
        String before = mshDevice.debug();
        receive("+989350000000", "System is disarm by sms:09121111111");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(before, mshDevice.debug());
    }

    @Test
    public void replyFromAnotherDevicesSim2MakesItActive() {
        mshDevice.addDevice("Shop", "09123333333", "09124444444", "4321", 1);
        mshDevice.setActiveDeviceId(1);
        receive("+989124444444", "Relay2 on");
        assertEquals(2, mshDevice.getActiveDeviceId());
        assertEquals("خروجی 2فعال است", ShadowToast.getTextOfLatestToast());

        receive("+989124444444", "Simcard2 active");
        assertEquals("09124444444", mshDevice.getActiveDeviceNumber());
        // Switching back to device 1 gives its first number again, so the SIM2 choice is kept per
        // device.
        mshDevice.setActiveDeviceId(1);
        assertEquals("09121111111", mshDevice.getActiveDeviceNumber());
    }
}
