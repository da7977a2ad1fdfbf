package com.rentazo.a700;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.ImageView;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

/** Steps the tests share: the app's context, answering the latest dialog, the last SMS sent. */
final class AppTesting {

    private AppTesting() {
    }

    /** What MainActivity does at the start, with Login and the SMS record back to their start. */
    static void start() {
        mshDevice.setAppContext(RuntimeEnvironment.getApplication());
        mshDevice.Login = false;
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses BUTTON_POSITIVE or BUTTON_NEGATIVE of the dialog shown last. */
    static void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        idle();
    }

    static String lastDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The drawable resource that the activity's ImageView with this id shows. */
    static int image(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The last SMS handed to SmsManager, as "number text", or null. */
    static String lastSms() {
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        return sms == null ? null : sms.getDestinationAddress() + " " + sms.getText();
    }
}
