/*
 * Shows and toggles a speaker setting on the active device by SMS. Each button sets the value
 * field and calls Send, which builds the message and a confirmation dialog. Only when the user
 * confirms and CheckTime allows it does the SMS go out. After a send, value is stored under the
 * per-device "speaker" key and refresh redraws the two images. All persistent state lives in
 * mshDevice, so its context must already be set when this activity starts.
 */
package com.rentazo.a700;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.sql.Date;
import java.util.regex.Matcher;

public class Speaker extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speaker);
        refresh();
    }
    /**
     * Holds the state chosen by the last button press. It is written to storage only after a
     * confirmed send that does not throw, so a cancelled dialog leaves the stored state unchanged.
     */
    int value=0;
    private void refresh() {
        // A stored 0 selects speaker1 with nspeaker2. Any other value, including the default 1
        // when nothing is stored yet, selects the opposite pair of images.
        if (mshDevice.getValue("speaker", 1) == 0) {
            ((ImageView) this.findViewById(R.id.imgSpeaker)).setImageResource(R.drawable.speaker1);
            ((ImageView) this.findViewById(R.id.imgNSpeaker)).setImageResource(R.drawable.nspeaker2);
        } else {
            ((ImageView) this.findViewById(R.id.imgSpeaker)).setImageResource(R.drawable.speaker2);
            ((ImageView) this.findViewById(R.id.imgNSpeaker)).setImageResource(R.drawable.nspeaker1);
        }
    }

    public void onbtnNOKClick(View view)
    {
        value=0;
        Send("*SCpassOFF");
    }

    public void onbtnOKClick(View view) {
        value=1;
        Send("*SCpassON");
    }
    public void Send(String command) {

        Send(command, "آیا پیامک ارسال شود؟");
    }
    /**
     * These are static, so they are filled when the dialog is built and read later when it is
     * confirmed. A second Send before confirming overwrites them for both open dialogs.
     */
    static String phoneNumber,password,smsMessage;
    public void Send(String command, String title) {

        phoneNumber = mshDevice.getActiveDeviceNumber();
        password = mshDevice.getActiveDevicePassword();
        // The "pass" placeholder in the command is replaced by the device password
        smsMessage = command.replaceFirst("pass", Matcher.quoteReplacement(password));
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("تاییدیه");
        alertDialog.setMessage(title);
        alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // CheckTime records the new wait before the SMS call. A send that then throws
                    // still starts the 25-second wait.
                    if (CheckTime()) {
                    SmsManager smsManager = SmsManager.getDefault();
                       smsManager.sendTextMessage(phoneNumber, null, smsMessage, null, null);
                        Toast toast = Toast.makeText(getApplicationContext(), "پیام ارسال شد", Toast.LENGTH_LONG);
                        toast.show();
                        mshDevice.putValue("speaker", value);
                        refresh();
                    }
                } catch (Exception e) {
                    // Any exception in the confirm path ends here, including one from the SMS
                    // call. In that case the speaker state is not stored and the images are not
                    // redrawn.
                    Toast toast = Toast.makeText(getApplicationContext(), "پیامک قابل ارسال نیست", Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });

        alertDialog.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }


    // Enforces a minimum gap between two SMS messages; shows an error dialog if sent too soon.
    boolean CheckTime() {

        // Suppose a send at time t stored t+25000. A retry at t+20000 gives 21000, which is not
        // after 25000, so it is refused. At t+30000 it gives 31000 and passes. With no stored time
        // the default is the current time, so a first send passes.
        java.sql.Date dateNow = new java.sql.Date((System.currentTimeMillis() + 1000));
        // Reads through getValue, so the timestamp is kept separately for each active device.
        java.sql.Date dateLast = new java.sql.Date(mshDevice.getValue("SMSdate", System.currentTimeMillis()));
        boolean Result = dateNow.after(dateLast);
        if (Result) {
            mshDevice.putValue("SMSdate", (System.currentTimeMillis() + 25000));
            mshDevice.putValue("ChargeSMSdate", (System.currentTimeMillis() + 50000));
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("خطا");
            alertDialog.setMessage("فاصله زمانی بین دو پیام باید حداقل 25 ثانیه باشد");
            alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
        }
        return Result;
    }
}
