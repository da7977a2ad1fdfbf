/*
 * Checks the settings screen for one device, Home, stored with SIM 2 active, so panel commands go
 * to its second number. It covers saving the form, the panel password and reset commands, and the
 * login password. It also covers software reset and delete with their restart of MainActivity, the
 * chain of permission requests, and the least gap between two SMS to one device. Sent SMS are read
 * back through lastSms, and each dialog is answered through answer, which also idles the main
 * looper.
 */
package com.rentazo.a700;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static com.rentazo.a700.AppTesting.answer;
import static com.rentazo.a700.AppTesting.lastDialogMessage;
import static com.rentazo.a700.AppTesting.lastSms;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.RadioButton;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private SettingsActivity settings;

    @Before
    public void setUp() {
        AppTesting.start();
        mshDevice.addDevice("Home", "09121111111", "09122222222", "1234", 2);
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) settings.findViewById(id)).setText(text);
    }

    private void click(int id) {
        settings.findViewById(id).performClick();
    }

    @Test
    public void opensWithTheActiveDeviceAndOkSavesIt() {
        // The form opens on the active device, with rdbSim22 checked for the stored SIM 2.
        assertEquals("09121111111", ((EditText) settings.findViewById(R.id.edittxtNumber1)).getText().toString());
        assertEquals("1234", ((EditText) settings.findViewById(R.id.edittxtPassword)).getText().toString());
        assertTrue(((RadioButton) settings.findViewById(R.id.rdbSim22)).isChecked());

        type(R.id.edtName, "Shop");
        type(R.id.edittxtNumber1, "09133333333");
        type(R.id.edittxtPassword, "9999");
        click(R.id.rdbSim11);
        click(R.id.btnOK);

        assertEquals("Shop", mshDevice.getActiveDeviceName());
        assertEquals("09133333333", mshDevice.getActiveDeviceNumber());
        // With rdbSim11 clicked, the active number is the first one, and the untouched second
        // number keeps its stored value.
        assertEquals("09122222222", mshDevice.getActiveDeviceNumber2());
        assertEquals("9999", mshDevice.getActiveDevicePassword());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void panelPasswordChangeSendsCurrentThenNew() {
        type(R.id.txtNewPass, "5678");
        click(R.id.btnChange);
        answer(BUTTON_POSITIVE);
        // The command is *PS, then the current password 1234, then the new 5678, sent to the
        // active SIM's number.
        assertEquals("09122222222 *PS12345678", lastSms());
        assertEquals("پیام ارسال شد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginPasswordIsStoredPublic() {
        type(R.id.txtNewLoginPass, "4321");
        click(R.id.btnLoginChange);
        // Stored as a public value, which MainActivity.onCreate reads to ask for it.
        assertEquals("4321", mshDevice.getPublicValue("LoginPass", ""));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void panelResetIsSentOnlyAfterBothConfirmations() {
        // The first try cancels the first dialog; the second confirms it and cancels the second;
        // neither sends anything.
        click(R.id.btnReset);
        answer(BUTTON_NEGATIVE);
        click(R.id.btnReset);
        answer(BUTTON_POSITIVE);
        answer(BUTTON_NEGATIVE);
        assertNull(lastSms());

        click(R.id.btnReset);
        answer(BUTTON_POSITIVE);
        answer(BUTTON_POSITIVE);
        // Only two confirmations send *RS with the current password.
        assertEquals("09122222222 *RS1234", lastSms());
    }

    private void assertRestartedWithExit() {
        answer(BUTTON_POSITIVE);
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("EXIT", false));
        // The mask checks that CLEAR_TOP is set whatever other flags are set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void softwareResetClearsEverythingAndRestarts() {
        click(R.id.btnResetSoft);
        answer(BUTTON_POSITIVE);
        // An empty debug() text means the store was emptied, and no SMS is sent for it.
        assertEquals("", mshDevice.debug());
        assertRestartedWithExit();
        assertNull(lastSms());
    }

    @Test
    public void deleteMarksTheActiveDeviceInvalidAndRestarts() {
        mshDevice.addDevice("Shop", "09123333333", "", "1234", 1);
        click(R.id.btnDelete);
        answer(BUTTON_POSITIVE);
        // The deleted device, Shop with id 2, is kept but marked invalid, the active id is
        // expected back at 1, and the list shrinks to one.
        assertFalse(mshDevice.getPublicValue("device_2_isValid", true));
        assertEquals(1, mshDevice.getActiveDeviceId());
        assertEquals(1, mshDevice.getDeviceList().length);
        assertRestartedWithExit();
    }

    /** Answers the permission request being shown as the platform does, which clears its "shown" state. */
    private void answerPermission(int requestCode, String permission, int result) {
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result});
        // The "@android:requestPermissions:" who-string routes the result to
        // onRequestPermissionsResult.
        shadowOf(settings).internalCallDispatchActivityResult("@android:requestPermissions:", requestCode, Activity.RESULT_OK, data);
    }

    @Test
    public void permissionsAreAskedForWithAToastForEachAnswer() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        click(R.id.btnPermission);
        ShadowActivity.PermissionsRequest request = shadowOf(settings).getLastRequestedPermission();
        // SEND_SMS is asked first, with request code 1.
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.SEND_SMS, request.requestedPermissions[0]);

        answerPermission(1, Manifest.permission.SEND_SMS, PackageManager.PERMISSION_DENIED);
        assertEquals("دسترسی تخصیص داده نشد", ShadowToast.getTextOfLatestToast());
        request = shadowOf(settings).getLastRequestedPermission();
        // The answer to the first request, here a denial with its toast, leads on to RECEIVE_SMS
        // with code 2.
        assertEquals(2, request.requestCode);
        assertEquals(Manifest.permission.RECEIVE_SMS, request.requestedPermissions[0]);

        // Granting in the shadow application first makes the permission check agree with the
        // granted result.
        app.grantPermissions(Manifest.permission.RECEIVE_SMS);
        answerPermission(2, Manifest.permission.RECEIVE_SMS, PackageManager.PERMISSION_GRANTED);
        assertEquals("دسترسی اختصاص داده شد", ShadowToast.getTextOfLatestToast());

        app.grantPermissions(Manifest.permission.SEND_SMS);
        click(R.id.btnPermission);
        // With both permissions held, a click only shows a toast naming RECEIVE_SMS, and
        // assertSame shows that no new request was made.
        assertEquals(Manifest.permission.RECEIVE_SMS + " قبلا گرفته شده است.", ShadowToast.getTextOfLatestToast());
        assertSame(request, shadowOf(settings).getLastRequestedPermission());
    }

    @Test
    public void secondSmsWithinTheGapIsRefusedPerDevice() {
        click(R.id.btnReset);
        answer(BUTTON_POSITIVE);
        answer(BUTTON_POSITIVE);
        long stamp = mshDevice.getValue("SMSdate", 0L);
        // SMSdate is expected about 25 s past the send, within 5 s either way: the earliest time
        // for the next SMS to this device.
        assertTrue(Math.abs(stamp - System.currentTimeMillis() - 25000) < 5000);
        // 23 s after that send
        mshDevice.putValue("SMSdate", System.currentTimeMillis() + 2000);
        type(R.id.txtNewPass, "5678");
        click(R.id.btnChange);
        answer(BUTTON_POSITIVE);
        // The second send is refused with a dialog, and the last SMS is still the reset.
        assertEquals("فاصله زمانی بین دو پیام باید حداقل 25 ثانیه باشد", lastDialogMessage());
        assertEquals("09122222222 *RS1234", lastSms());

        // Adding Shop makes it active; its own SMSdate is unset, so it sends at once while Home is
        // still inside its gap.
        mshDevice.addDevice("Shop", "09123333333", "", "4444", 1);
        click(R.id.btnChange);
        answer(BUTTON_POSITIVE);
        // txtNewPass still holds 5678, so it is joined to Shop's password 4444.
        assertEquals("09123333333 *PS44445678", lastSms());

        // 25 s after the first device's send
        mshDevice.setActiveDeviceId(1);
        mshDevice.putValue("SMSdate", System.currentTimeMillis());
        click(R.id.btnChange);
        answer(BUTTON_POSITIVE);
        // With SMSdate at the current time, the send goes through.
        assertEquals("09122222222 *PS12345678", lastSms());
    }
}
