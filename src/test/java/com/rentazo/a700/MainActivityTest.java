/*
 * Drives MainActivity through Robolectric: its buttons, the EXIT extra, the stored login password,
 * row clicks after a deletion and the empty list. start builds a fresh activity through create,
 * start and resume, so each call rebuilds the list from storage. add fills the add form the way a
 * user would. Login is reset before each test because it is static and Robolectric does not clear
 * static fields, while stored preferences are fresh for each test.
 */
package com.rentazo.a700;

import static com.rentazo.a700.AppTesting.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        mshDevice.Login = false;
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Fills the add form and presses its button. */
    static void add(MainActivity main, String name, String number1, String number2, boolean sim2) {
        ((EditText) main.findViewById(R.id.edtNewName)).setText(name);
        ((EditText) main.findViewById(R.id.edtNewNumber1)).setText(number1);
        ((EditText) main.findViewById(R.id.edtNewNumber2)).setText(number2);
        ((EditText) main.findViewById(R.id.edtNewPassword)).setText("1234");
        // Clicking the radio checks it, so onbtnAddClick picks SIM 2 for sim2 and SIM 1 otherwise.
        main.findViewById(sim2 ? R.id.rdbNewSim2 : R.id.rdbNewSim1).performClick();
        main.findViewById(R.id.btnAdd).performClick();
    }

    private static ListView list(MainActivity main) {
        return (ListView) main.findViewById(R.id.lstDevices);
    }

    @Test
    public void startOpensTheMainScreenAndItsButtonsOpenScreensOnTheActiveDevice() {
        MainActivity main = start();
        add(main, "Home", "09121111111", "09122222222", true);
        main.findViewById(R.id.btnSettings).performClick();

        // Each call consumes one started intent, so each check below sees the intent of the button
        // just clicked.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        assertEquals("Home", ((EditText) settings.findViewById(R.id.edtName)).getText().toString());
        // Home was added with SIM 2 chosen, so its active number is the second one.
        assertEquals("09122222222", mshDevice.getActiveDeviceNumber());

        main.findViewById(R.id.btnSignal).performClick();
        assertEquals(SignalActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btnSpeaker).performClick();
        assertEquals(Speaker.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btnDebug).performClick();
        assertEquals(DebugActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitExtraClosesAtOnce() {
        Intent exit = new Intent().putExtra("EXIT", true);
        // Only create runs, and isFinishing is already true when onCreate returns.
        assertTrue(Robolectric.buildActivity(MainActivity.class, exit).create().get().isFinishing());
    }

    @Test
    public void storedLoginPasswordIsAskedForRightAndWrong() {
        start();
        // Nothing is stored yet, so the first start shows no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        mshDevice.SavePublic("LoginPass", "4321");

        MainActivity main = start();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("4321");
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(mshDevice.Login);
        assertFalse(main.isFinishing());

        // Cleared by hand, because the right answer left it true and the next start would skip the
        // dialog.
        mshDevice.Login = false;
        main = start();
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("1111");
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(mshDevice.Login);
        assertTrue(main.isFinishing());
        assertEquals("کلمه عبور اشتباه است", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void choosingAnEntryActivatesItsDeviceAlsoAfterADeletion() {
        MainActivity main = start();
        add(main, "Home", "09121111111", "", false);
        add(main, "Shop", "09123333333", "", false);
        assertEquals(2, list(main).getCount());
        // Row 1 is checked because adding Shop made it the active device.
        assertEquals(1, list(main).getCheckedItemPosition());

        list(main).performItemClick(null, 0, 0);
        assertEquals(1, mshDevice.getActiveDeviceId());
        // Deleting marks Home invalid, so the rebuilt list holds Shop alone.
        mshDevice.DeleteActiveDevice();

        main = start();
        assertEquals(1, list(main).getCount());
        assertEquals("Shop", list(main).getItemAtPosition(0));
        list(main).performItemClick(null, 0, 0);
        // Row 0 now maps to id 2, since getDeviceId skips the invalid id 1.
        assertEquals(2, mshDevice.getActiveDeviceId());
        assertEquals(0, list(main).getCheckedItemPosition());
    }

    @Test
    public void noDeviceAtAll() {
        MainActivity main = start();
        assertEquals(1, list(main).getCount());
        // With no device ever stored, the list is expected to show one placeholder row.
        assertEquals("دستگاهی ثبت نشده است", list(main).getItemAtPosition(0));

        add(main, "Home", "09121111111", "", false);
        mshDevice.DeleteActiveDevice();
        // Once the only device is deleted, the list is empty instead, unlike the never-used case.
        assertEquals(0, list(start()).getCount());
    }
}
