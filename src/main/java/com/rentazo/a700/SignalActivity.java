/*
 * Shows a signal-strength image and the time of the last update from values read through
 * mshDevice, and refreshes them every 10 s. A Timer thread posts Set through a Handler so the
 * views are updated on the UI thread. The update button sends an "*AN" command by SMS, after
 * confirmation and the same 25 s spacing check in CheckTime. onDestroy cancels the timer so
 * refreshes stop with the screen.
 */
package com.rentazo.a700;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;

public class SignalActivity extends ActionBarActivity {

    Timer timer;
    TimerTask timerTask;
    /**
     * The activity is built on the main thread, so runnables posted to this handler run on the UI
     * thread, where views may be changed.
     */
    final Handler handler = new Handler();
    static String phoneNumber;
    static String smsMessage;
    static String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signal);
        init();
    }

    @Override
    protected void onDestroy() {
        // The timer's thread would go on refreshing this screen's views after it is gone.
        timer.cancel();
        super.onDestroy();
    }

    void init() {
        Set();
        TimerStart();
    }

    /**
     * The message becomes "*AN" followed by the device password. The wait text appears as soon as
     * the dialog opens, before the user answers, and the next timer tick (within 10 s) replaces it
     * with the stored date through Set.
     */
    public void onbtnSignalUpdateClick(View view) {
        String message = "*AN" + "pass";
        Send(message);
        ((TextView)findViewById(R.id.txtDate)).setText("لطفا منتظر بمانید...");
    }

    void Set() {

        // Maps the stored value to an image using strict bounds: 20 gives s5, 18 gives s4, 14
        // gives s3, 11 gives s2, 6 gives s1, and 5 or less gives s0. The 0f default also gives s0,
        // and the "" default leaves the date after the label empty.
        Float Number = mshDevice.getValue("Signal", 0f);
        String date = mshDevice.getValue("SignalDate", "");
        ImageView img = ((ImageView) findViewById(R.id.imgSignal));
        if (Number > 18) {
            img.setImageResource(R.drawable.s5);
        } else if (Number > 15) {
            img.setImageResource(R.drawable.s4);
        } else if (Number > 13) {
            img.setImageResource(R.drawable.s3);
        } else if (Number > 10) {
            img.setImageResource(R.drawable.s2);
        } else if (Number > 5) {
            img.setImageResource(R.drawable.s1);
        } else {
            img.setImageResource(R.drawable.s0);
        }
        ((TextView)findViewById(R.id.txtDate)).setText("آخرین بروز رسانی : " + date);


    }

    public void Send(String message) {
        Send(message, "آیا پیامک ارسال شود؟");
    }

    /**
     * Reads the number and password when called, and swaps the first "pass" for the password, with
     * $ and \ kept literal. The SMS is sent only after Yes and a passing CheckTime, and only the
     * toast reports success or failure.
     */
    public void Send(String message, String alertMessage) {
        phoneNumber = mshDevice.getActiveDeviceNumber();
        password = mshDevice.getActiveDevicePassword();
        // the first "pass" placeholder is replaced by the device password
        smsMessage = message.replaceFirst("pass", Matcher.quoteReplacement(password));
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                SignalActivity.this);

        // Setting Dialog Title
        alertDialog.setTitle("تاییدیه");

        // Setting Dialog Message
        alertDialog.setMessage(alertMessage);

        // Setting Positive "Yes" Button
        alertDialog.setPositiveButton("بله",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // CheckTime moves SMSdate forward before the send, so a send that
                            // throws still delays the next try.
                            if (CheckTime()) {

                                SmsManager smsManager = SmsManager.getDefault();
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
        // After a send at T, SMSdate is T+25000. A try at T+20000 gives T+21000 and is refused,
        // while one at T+24500 gives T+25500 and passes.
        boolean result = d1.after(d2);
        if (result) {
            mshDevice.putValue("SMSdate", System.currentTimeMillis() + 25000);
            mshDevice.putValue("ChargeSMSdate", System.currentTimeMillis()
                    + 50000);
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(SignalActivity.this);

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

    /**
     * The TimerTask runs on the Timer's own thread, so it only posts Set to the handler. The first
     * run is 10 s after start, then one every 10 s. If setup throws, its message is shown as a
     * toast and no refresh takes place.
     */
    private void TimerStart() {
        try {

            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            Set();
                        }
                    });
                }
            };
            timer.schedule(timerTask, 10000, 10000);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

}
