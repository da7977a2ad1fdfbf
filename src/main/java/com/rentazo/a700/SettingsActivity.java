/*
 * Lets the user edit the active device's settings, change passwords, reset or delete the device,
 * and grant SMS permissions. init fills the form from mshDevice, and the OK listener writes it
 * back, choosing which of the two numbers becomes the active "number". Device commands go through
 * Send. Send puts the current device password in place of the first "pass" in the text, asks for
 * confirmation, and sends the SMS only if CheckTime allows it. CheckTime keeps the earliest time
 * of the next send under "SMSdate". The permission button asks for SEND_SMS first, and
 * onRequestPermissionsResult then asks for RECEIVE_SMS.
 */
package com.rentazo.a700;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;

public class SettingsActivity extends AppCompatActivity {

    static String name = "";
    /**
     * Send sets these three fields when it builds its dialog, and the dialog's Yes handler reads
     * them only when tapped, so a second Send before that tap replaces what the first would have
     * sent.
     */
    static String phoneNumber;
    static String smsMessage;
    static String password;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        init();
    }

    /**
     * Fills the form from the active device and wires the OK button. The locals declared here hide
     * the static fields of the same names, so those fields are not changed.
     */
    void init() {
        String phoneNumber = mshDevice.getActiveDeviceNumber();
        String phoneNumber1 = mshDevice.getActiveDeviceNumber1();
        String phoneNumber2 = mshDevice.getActiveDeviceNumber2();
        String password = mshDevice.getActiveDevicePassword();
        String name = mshDevice.getActiveDeviceName();
        ((EditText)findViewById(R.id.edittxtNumber1)).setText(phoneNumber1);
        ((EditText)findViewById(R.id.edittxtNumber2)).setText(phoneNumber2);
        ((EditText)findViewById(R.id.edittxtPassword)).setText(password);
        ((EditText)findViewById(R.id.edtName)).setText(name);
        Toast.makeText(getApplicationContext(),phoneNumber1+"\n" + phoneNumber2 +"\n" +  phoneNumber,  Toast.LENGTH_LONG).show();
        // Chooses the SIM radio by comparing the active number with the first stored number. If
        // the active number is "A" and number1 is "A", SIM 1 is checked. Any other active value,
        // including one that matches neither stored number, checks SIM 2.
        if (phoneNumber.equals(phoneNumber1)) {
            ((RadioButton)findViewById(R.id.rdbSim11)).setChecked(true);
            ((RadioButton)findViewById(R.id.rdbSim22)).setChecked(false);
            Toast.makeText(getApplicationContext(),"1",  Toast.LENGTH_LONG).show();
        }
        else {
            ((RadioButton)findViewById(R.id.rdbSim11)).setChecked(false);
            ((RadioButton)findViewById(R.id.rdbSim22)).setChecked(true);
            Toast.makeText(getApplicationContext(),"2",  Toast.LENGTH_LONG).show();
        }

        (findViewById(R.id.btnOK)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String strName, strPhoneNumber1, strPhoneNumber2, strPassword;
                int rdbSim1;
                strName = ((TextView)findViewById(R.id.edtName)).getText()
                        .toString();
                strPhoneNumber1 = ((TextView)findViewById(R.id.edittxtNumber1)).getText()
                        .toString();
                strPhoneNumber2 = ((TextView)findViewById(R.id.edittxtNumber2)).getText()
                        .toString();
                strPassword = ((TextView)findViewById(R.id.edittxtPassword)).getText()
                        .toString();
                mshDevice.putValue("name", strName);
                mshDevice.putValue("number1", strPhoneNumber1);
                mshDevice.putValue("number2", strPhoneNumber2);
                mshDevice.putValue("password", strPassword);

                if (((RadioButton)findViewById(R.id.rdbSim11)).isChecked()) {
                    rdbSim1 = 1;
                }
                else {
                    rdbSim1 = 2;
                }
                // The active "number" follows the checked radio. With SIM 2 checked and number2
                // typed as "B", "number" becomes "B". It is taken from this form's text, not from
                // values stored earlier.
                if (rdbSim1 == 1){
                    mshDevice.putValue("number", strPhoneNumber1);
                }
                else {
                    mshDevice.putValue("number", strPhoneNumber2);
                }

                Toast.makeText(getApplicationContext(),"تنظیمات اعمال شد.",  Toast.LENGTH_LONG).show();
                Toast.makeText(getApplicationContext(),""+rdbSim1,  Toast.LENGTH_LONG).show();
                // The screen closes right after saving, so the form is never reloaded from the
                // stored values.
                finish();
            }
        });


    }

    /**
     * Sends the password-change command. Send replaces the first "pass" with the current device
     * password, and "*PS" contains none, so with current password "1234" and new one "5678" the
     * SMS text is "*PS12345678".
     */
    public void onbtnChangeClick(View view) {
        name = "PS";
        String password = ((EditText)findViewById(R.id.txtNewPass)).getText().toString();

        Send("*PS" + "pass" + password );

    }


    /**
     * Stores the new login password with mshDevice.SavePublic under "LoginPass" and closes the
     * screen. No SMS is sent, and an empty field is stored as it is.
     */
    public void onbtnLoginChangeClick(View view) {

        String Pass = ((EditText)findViewById(R.id.txtNewLoginPass)).getText().toString();
        mshDevice.SavePublic("LoginPass", Pass);
        finish();
    }

    /**
     * After this confirmation, Send shows its own SMS dialog, so the user confirms twice before
     * anything is sent. With device password "1234", the text sent is "*RS1234".
     */
    public void onbtnResetClick(View v) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingsActivity.this);

        // Setting Dialog Title
        alertDialog.setTitle("تاییدیه");

        // Setting Dialog Message
        alertDialog.setMessage("سیستم ریست می شود آیا مطمئن هستید؟");

        // Setting Positive "Yes" Button
        alertDialog.setPositiveButton("بله",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        name = "RS";
                        Send("*RS" + "pass");
                    }
                });
        // Setting Negative "NO" Button
        alertDialog.setNegativeButton("خیر",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * After confirmation, calls mshDevice.Reset first and then shows a notice that cannot be
     * cancelled. Its only button leads back to MainActivity.
     */
    public void onbtnResetSoftClick(View v) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingsActivity.this);

        // Setting Dialog Title
        alertDialog.setTitle("تاییدیه");

        // Setting Dialog Message
        alertDialog.setMessage("نرم افزار ریست می شود آیا مطمئن هستید؟");

        // Setting Positive "Yes" Button
        alertDialog.setPositiveButton("بله",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mshDevice.Reset();
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingsActivity.this);
                        alertDialog.setTitle("");
                        alertDialog.setMessage("نرم افزار با موفقیت ریست شد. برای اعمال تغییرات مجددا وارد نرم افزار شوید");
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Intent in = new Intent(getApplicationContext(), MainActivity.class);
                                    // CLEAR_TOP removes the activities above MainActivity when it
                                    // is already in the task, and the EXIT extra is set to true.
                                    // Any exception is dropped, and this screen then stays open.
                                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    in.putExtra("EXIT", true);
                                    startActivity(in);
                                    finish();
                                } catch (Exception e) {
                                }
                            }
                        });
                        alertDialog.show();
                    }
                });
        // Setting Negative "NO" Button
        alertDialog.setNegativeButton("خیر",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Follows the same flow as the soft reset, but mshDevice.DeleteActiveDevice runs before the
     * notice.
     */
    public void onbtnDeletetClick(View v) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingsActivity.this);

        // Setting Dialog Title
        alertDialog.setTitle("تاییدیه");

        // Setting Dialog Message
        alertDialog.setMessage("دستگاه حذف می شود آیا مطمئن هستید؟");

        // Setting Positive "Yes" Button
        alertDialog.setPositiveButton("بله",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mshDevice.DeleteActiveDevice();
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingsActivity.this);
                        alertDialog.setTitle("");
                        alertDialog.setMessage("دستگاه با موفقیت حذف شد. برای اعمال تغییرات مجددا وارد نرم افزار شوید");
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Intent in = new Intent(getApplicationContext(), MainActivity.class);
                                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    in.putExtra("EXIT", true);
                                    startActivity(in);
                                    finish();
                                } catch (Exception e) {
                                }
                            }
                        });
                        alertDialog.show();
                    }
                });
        // Setting Negative "NO" Button
        alertDialog.setNegativeButton("خیر",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        // Showing Alert Message
        alertDialog.show();
    }

    public void Send(String message) {
        Send(message, "آیا پیامک ارسال شود؟");
    }

    /**
     * Reads the active number and password when called and builds the text at once.
     * Matcher.quoteReplacement makes any $ or \ in the password literal in the result. The actual
     * send waits for the Yes button.
     */
    public void Send(String message, String alertMessage) {
        phoneNumber = mshDevice.getActiveDeviceNumber();
        password = mshDevice.getActiveDevicePassword();
        // the first "pass" placeholder is replaced by the device password
        smsMessage = message.replaceFirst("pass", Matcher.quoteReplacement(password));
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                SettingsActivity.this);

        // Setting Dialog Title
        alertDialog.setTitle("تاییدیه");

        // Setting Dialog Message
        alertDialog.setMessage(alertMessage);

        // Setting Positive "Yes" Button
        alertDialog.setPositiveButton("بله",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // CheckTime runs before the send and has already moved SMSdate forward
                            // when it passes. If sendTextMessage then throws, the failure toast
                            // shows and the next try is still held back. When CheckTime refuses,
                            // nothing is sent and its own dialog explains why.
                            if (CheckTime()) {

                                SmsManager smsManager = SmsManager.getDefault();
                                // No sent or delivery intents are passed, so the success toast
                                // only means the call returned. A missing SEND_SMS permission
                                // surfaces as an exception and the failure toast.
                                smsManager.sendTextMessage(phoneNumber, null,
                                        smsMessage, null, null);
                                Toast.makeText(getApplicationContext(),
                                        "پیام ارسال شد",Toast.LENGTH_LONG)
                                        .show();
                            }
                        } catch (Exception e) {

                            Toast.makeText(getApplicationContext(),
                                    "پیامک قابل ارسال نیست",Toast.LENGTH_LONG)
                                    .show();
                        }

                    }
                });
        // Setting Negative "NO" Button
        alertDialog.setNegativeButton("خیر",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        // Showing Alert Message
        alertDialog.show();
    }

    // Enforces a minimum delay between two outgoing SMS messages
    boolean CheckTime() {
        final java.sql.Date d1 = new java.sql.Date(
                System.currentTimeMillis() + 1000);
        long timeLong = mshDevice.getValue("SMSdate",
                System.currentTimeMillis());
        final java.sql.Date d2 = new java.sql.Date(timeLong);
        // A send is allowed when now plus 1 s is after the stored SMSdate. After a send at T,
        // SMSdate is T+25000. A try at T+10000 gives T+11000, which is not after it, so it is
        // refused. A try at T+24500 gives T+25500 and passes. When getValue returns its default,
        // the current time, now plus 1 s is later, so the send passes.
        boolean result = d1.after(d2);
        if (result) {
            // Moves the next allowed time 25 s ahead, and also writes ChargeSMSdate 50 s ahead, a
            // key this class never reads.
            mshDevice.putValue("SMSdate", System.currentTimeMillis() + 25000);
            mshDevice.putValue("ChargeSMSdate", System.currentTimeMillis()
                    + 50000);
        } else {
            // On refusal, the dialog's button only closes it. The caller gets false and sends
            // nothing.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingsActivity.this);

            // Setting Dialog Title
            alertDialog.setTitle("خطا");

            // Setting Dialog Message
            alertDialog
                    .setMessage("فاصله زمانی بین دو پیام باید حداقل 25 ثانیه باشد");

            // Setting Positive "Yes" Button
            alertDialog.setPositiveButton("بله",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                             int which) {
                        }
                    });
            // Showing Alert Message
            alertDialog.show();
        }
        return result;
    }

    public void onbtnPermissionClick(View view) {
        // Android shows one request at a time: RECEIVE_SMS is asked for here only when SEND_SMS
        // is already granted, else once the SEND_SMS request (code 1) is answered.
        askForPermission(Manifest.permission.SEND_SMS,1);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED)
            askForPermission(Manifest.permission.RECEIVE_SMS,2);
    }

    /**
     * Requests the permission only when it is not yet granted, and the request is the same whether
     * or not Android would show a rationale. A permission already granted only gets a toast that
     * names it.
     */
    private void askForPermission(String permission, Integer requestCode) {

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

                //This is called if user has denied the permission before
                //In this case I am just asking the permission again
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

            } else {

                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        } else {
            Toast.makeText(this, permission +" قبلا گرفته شده است." , Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Each request asks for a single permission, so permissions[0] is the one just answered;
        // a cancelled request comes back empty and shows nothing. The request code does not change the toast.
        if (permissions.length == 0)
            return;
        // Reads the permission's current state from the system instead of grantResults.
        if (ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {

            switch (requestCode) {
                default:
                    Toast.makeText(this, "دسترسی اختصاص داده شد" ,  Toast.LENGTH_SHORT).show();
                    break;
            }

        } else {
            Toast.makeText(this, "دسترسی تخصیص داده نشد" ,  Toast.LENGTH_SHORT).show();
        }
        // Asks for RECEIVE_SMS after the SEND_SMS answer, whether or not it was granted. Code 2
        // starts no further request, so the chain stops there. If RECEIVE_SMS is already granted,
        // askForPermission only shows its toast.
        if (requestCode == 1)
            askForPermission(Manifest.permission.RECEIVE_SMS,2);
    }

}
