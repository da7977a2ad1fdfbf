/*
 * Feeds panel replies straight to SmsReceiver.getPersianText and checks both the text it returns
 * and what it stores. setUp gives one device, Home, with two numbers and SIM 1 active, so the
 * values read back through mshDevice.getValue belong to it. The expected strings keep the parser's
 * exact spacing and its \n\r line ends, so any change there breaks them.
 */
package com.rentazo.a700;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SmsReceiver.getPersianText: one input a reply form, built to fit the branch that reads it. */
@RunWith(RobolectricTestRunner.class)
public class ReplyParserTest {

    @Before
    public void setUp() {
        AppTesting.start();
        mshDevice.addDevice("Home", "09121111111", "09122222222", "1234", 1);
    }

    private static String parse(String reply) {
        return SmsReceiver.getPersianText(reply, RuntimeEnvironment.getApplication(), null);
    }

    private static String value(String name) {
        return mshDevice.getValue(name, "");
    }

    /** Asserts stored values, given as name=value pairs. */
    private static void assertStored(String... pairs) {
        for (String pair : pairs) {
            // The limit of 2 keeps any '=' inside the value, and "GA1=" yields an empty expected
            // value.
            String[] nameValue = pair.split("=", 2);
            // The name is the assertion message, so a failure says which value differed.
            assertEquals(nameValue[0], nameValue[1], value(nameValue[0]));
        }
    }

    @Test
    public void simCardRepliesSwitchTheSmsNumber() {
        // English replies in any letter case and the Persian form all switch number between Home's
        // first and second numbers.
        assertEquals("سیمکارت 2 فعال شد", parse("Simcard2 active"));
        assertStored("number=09122222222");
        assertEquals("سیمکارت 1 فعال شد", parse("SimCard1 Active"));
        assertStored("number=09121111111");
        assertEquals("سیمکارت 2 فعال شد", parse("سیم کارت 2 فعال شد"));
        assertStored("number=09122222222");
        assertEquals("سیمکارت 1 فعال شد", parse("سیم کارت 1 فعال شد"));
        assertStored("number=09121111111");
    }

    @Test
    public void powerAndLine() {
        assertEquals("برق قطع", parse("Disconnect Power"));
        assertStored("power=off");
        assertEquals("برق وصل", parse("Connect Power"));
        assertStored("power=on");
        assertEquals("خط تلفن قطع", parse("خط تلفن قطع شد"));
        assertStored("line=off");
        assertEquals("خط تلفن وصل", parse("Connect Line"));
        assertStored("line=on");
    }

    @Test
    public void zonesAndTriggerMessages() {
        // Each zone gives one line ending in \n\r; only three of the stored zone values are
        // asserted.
        assertEquals("زون 1 بسته\n\rزون 2 باز\n\rزون 3 بسته\n\rزون 4 باز\n\r",
                parse("Zone1: CL Zone2: OP Zone3: CL Zone4: OP"));
        assertStored("in1=بسته", "in2=باز", "in4=باز");
        // A trigger message keeps the text after the colon as given and stores it under Z plus the
        // zone number, or under MA.
        assertEquals("زون 3 open", parse("Message.Zone3:open"));
        assertStored("Z3=open");
        assertEquals("زون 5 kitchen", parse("Z5:kitchen"));
        assertStored("Z5=kitchen");
        // The two spaces come from an empty middle part, which MA1 fills with "ma".
        assertEquals("تریگر  alarm", parse("Message is:alarm"));
        assertStored("MA=alarm");
        assertEquals("تریگر ma door", parse("MA1:door"));
        assertStored("MA=door");
    }

    @Test
    public void systemIsArmStateAndHowItWasSet() {
        // Arm leaves the middle word empty, hence the two spaces, and "Remot" is stored as armType
        // remote.
        assertEquals("دزدگیر  فعال پیامک", parse("System is Arm by SMS:09121111111"));
        assertStored("arm=on", "armType=sms", "armInfo=09121111111");
        assertEquals("دزدگیر غیر فعال تماس", parse("System is Disarm by Call:09123333333"));
        assertStored("arm=off", "armType=call", "armInfo=09123333333");
        assertEquals("دزدگیر نیمه فعال ریموت", parse("System is HalfArm by Remot:2"));
        assertStored("arm=half", "armType=remote", "armInfo=2");
    }

    @Test
    public void persianArmReplies() {
        String on = "دزدگیرفعال شد با اس ام اس:09121111111";
        assertEquals(on, parse(on));
        assertStored("arm=on", "armType=sms", "armInfo=09121111111");
        parse("دزدگیرنیمه فعال شد با تماس:09123333333");
        assertStored("arm=half", "armType=call", "armInfo=09123333333");
        // With no word between the state and the colon, the whole tail is stored as armInfo and
        // still gives armType remote.
        parse("دزدگیرغیرفعال شد:ریموت 3");
        assertStored("arm=off", "armType=remote", "armInfo=ریموت 3");
    }

    @Test
    public void colonSeparatedSystemStatus() {
        // After the arm part come power, line and outputs 1 to 4, in that order; "c" before the
        // number marks a call, and the two forms word the output states differently.
        assertEquals("دزدگیر فعال\n\rبا تماس\n\r09121111111\n\rبرق وصل\n\rخط تلفن قطع\n\r"
                + "خروجی 1 فعال\n\rخروجی 2 غیرفعال\n\rخروجی 3 فعال\n\rخروجی 4 غیرفعال\n\r",
                parse("System: Arm by c09121111111 : On: Off: On: Off: On: Off"));
        assertStored("arm=on", "armType=call", "armInfo=09121111111", "power=on", "line=off",
                "r1=on", "r2=off", "r3=on", "r4=off");

        assertEquals("دزدگیر نیمه فعال\n\rبا اس ام اس\n\rبرق قطع\n\rخط تلفن وصل\n\r"
                + "خروجی 1 غیر فعال\n\rخروجی 2 فعال\n\rخروجی 3 غیر فعال\n\rخروجی 4 فعال\n\r",
                parse("System: Half by SMS:09123333333 power: Off: On: Off: On: Off: On"));
        assertStored("arm=half", "armType=sms", "armInfo=09123333333", "power=off", "line=on",
                "r1=off", "r2=on", "r3=off", "r4=on");
    }

    @Test
    public void triggersOutputsAndRelays() {
        // Seven values come before the arm word: values 1 to 4 go to in1 to in4, the fifth to in6,
        // the sixth to in7, and the arm word to in5 as well as arm.
        assertEquals("\n\r تریگر 1 : فعال است.\n\r تریگر 2 : غیر فعال است.\n\r تریگر 3 : فعال است."
                + "\n\r تریگر 4 : فعال است.\n\r خط : قطع است.\n\r برق : وصل است.\n\r دزدگیر : غیر فعال است.",
                parse("Triger: On : Off: On : On : Off: On : Disarm"));
        assertStored("in1=فعال", "in2=غیر فعال", "in6=قطع", "in7=وصل", "in5=غیر فعال", "arm=off");

        // Relays come either as R1= to R6= pairs or as one R1= with "="-separated values after it;
        // both forms end with the arm word.
        parse("R1=Off R2=On R3=Off R4=Off R5=On R6=Off Alarm= Arm");
        assertStored("r1=off", "r2=on", "r5=on", "r6=off", "arm=on");
        parse("R1=On=Off=Off=Off=Off=Off= Disarm");
        assertStored("r1=on", "r2=off", "r5=off", "arm=off");

        assertEquals("خروجی 3غیر فعال است", parse("Relay3 off"));
        assertEquals("خروجی 1لحظه ای است", parse("Relay1 on/off"));
    }

    @Test
    public void phoneListsAndSingleEntries() {
        // Builds S0 to S9 with numbers ending in their index, plus " trg2" after S4, which must
        // not change SA4.
        StringBuilder list = new StringBuilder("S0:09120000000");
        for (int i = 1; i <= 9; i++) {
            list.append(" S").append(i).append(":0912000000").append(i).append(i == 4 ? " trg2" : "");
        }
        parse(list.toString());
        assertStored("SA0=09120000000", "SA4=09120000004", "SA8=09120000008", "SA9=09120000009");
        // "GA :" with a space before the colon is stored as GA0, an empty G1 as an empty GA1, and
        // L entries under LA.
        parse("GA :09127777777 G1:");
        assertStored("GA0=09127777777", "GA1=");
        parse("L0:09128888888 L1:");
        assertStored("LA0=09128888888");

        // A single entry drops the space after the colon, both in the returned text and in the
        // stored value.
        assertEquals("SA1:09125555555", parse("SA1: 09125555555"));
        assertStored("SA1=09125555555");
        assertEquals("GA2:09126666666", parse("GA2: 09126666666"));
        assertStored("GA2=09126666666");
        assertEquals("LA3:09124444444", parse("LA3: 09124444444"));
        assertStored("LA3=09124444444");
    }

    @Test
    public void signalBandsAndNewPassword() {
        // One level per band, from the highest text down to the last one.
        String[] replies = {"+CSQ: 19,0", "+CSQ: 18,0", "+CSQ: 15,0", "+CSQ: 13,0", "+CSQ: 10,0", "+CSQ: 5,0"};
        String[] texts = {"آنتن دهی خیلی خوب", "آنتن دهی خوب", "آنتن دهی متوسط", "آنتن دهی ضعیف",
                "آنتن دهی خیلی ضعیف", "بدون آنتن"};
        for (int i = 0; i < replies.length; i++) {
            assertEquals(texts[i], parse(replies[i]));
        }
        // Signal keeps the last level parsed, 5, as a float.
        assertEquals(5f, mshDevice.getValue("Signal", 0f), 0);

        assertEquals("کلمه عبور تغییر کرد", parse("New pass: 5678"));
        assertEquals("5678", mshDevice.getActiveDevicePassword());
    }

    @Test
    public void armStateNamedAfterTheWordSystem() {
        assertEquals("دزدگیر غیرفعال", parse("Alarm system disarmed"));
        assertStored("arm=off", "in5=غیر فعال");
        assertEquals("دزدگیر فعال", parse("Alarm system is armed"));
        assertStored("arm=on", "in5=فعال");
    }

    @Test
    public void otherTextIsKeptAsChargeOnlyWhileOneIsAwaited() {
        // Unmatched text comes back trimmed and lower-cased; it is stored as ChargeTXT only after
        // ChargeSMSdate is set 50 s ahead.
        assertEquals("charge: 5000 rial", parse(" Charge: 5000 Rial "));
        assertStored("ChargeTXT=");
        mshDevice.putValue("ChargeSMSdate", System.currentTimeMillis() + 50000);
        assertEquals("charge: 5000 rial", parse("Charge: 5000 Rial"));
        assertStored("ChargeTXT=charge: 5000 rial");
    }
}
