/*
 * Shows a debug text box pre-filled from mshDevice.debug(). On a button press it feeds whatever
 * text is in that box through SmsReceiver's reply parser and shows the result in a toast. It also
 * holds a static parser, getPersianText, that classifies an alarm-device SMS by prefix or keyword
 * and writes the decoded state into mshDevice under string keys such as "arm", "armType", "power",
 * "line", "r1".."r6", "in1".."in7", "Z" plus a digit, and the SA/GA/LA phone slots, then returns a
 * Persian summary. The branches are tried in a fixed order and the first match wins, so the order
 * of the tests is itself part of the parsing rules. Parsing errors are absorbed inside the method,
 * which then returns whatever summary it had built so far.
 */
package com.rentazo.a700;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Activity behind the activity_debug layout; it keeps no fields, so each handler looks up the
 * edtDebug box again.
 */
public class DebugActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        // The layout must be set first, otherwise findViewById cannot find edtDebug.
        EditText edt = (EditText) findViewById(R.id.edtDebug);
        // Seeds the box with mshDevice's debug text, so it can be edited and then replayed through
        // btnResultClick.
        edt.setText(mshDevice.debug());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_debug, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here with no further action, while every other id
            // falls through to the base class below.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    /**
     * A public void method taking a View is the form Android requires for a handler named in a
     * layout's onClick attribute. The text is read at click time, so any edits made after onCreate
     * are what gets parsed.
     */
    public void btnResultClick (View v) {


        EditText edt = (EditText) findViewById(R.id.edtDebug);
        // Set before the parse runs, because the parse reads and writes mshDevice values; device 1
        // is used regardless of any device chosen earlier.
        mshDevice.setActiveDeviceId(1);
        // Runs the receiver's parser, the one incoming replies go through.
        String res = SmsReceiver.getPersianText(edt.getText().toString(), getApplicationContext(), getIntent());
        // The parsed result is only shown in a long toast; nothing else is done with it here.
        Toast.makeText(getApplicationContext(), res, Toast.LENGTH_LONG).show();


    }


    /**
     * Parses an SMS reply from the alarm device, stores the reported state
     * through mshDevice and returns a Persian description of it.
     */
    public static String getPersianText(String rmsg, Context context) {
        // All matching below runs against this lowercased, trimmed copy, so "Message.Zone1:OPEN"
        // and "message.zone1:open" parse the same way. Because msg starts as the same copy, input
        // that matches no branch comes back only normalized.
        rmsg = rmsg.toLowerCase().trim();
        String msg = rmsg;
        // The whole parse sits in one try block. A text too short for a substring() prefix test, a
        // missing ":" field or an unparsable number raises an exception that the empty catch at
        // the end swallows. That leaves msg as it stood and keeps any putValue calls already made.
        try {
            String tmp;

            if (rmsg.indexOf("message.zone") != -1) {
                //Message.Zone1:open
                tmp = rmsg.substring(12, 13);
                // "message.zone" is twelve characters long, so character 12 is the zone digit when
                // the marker starts the text: "message.zone1:open" stores "open" under "Z1".
                mshDevice.putValue("Z" + tmp, rmsg.split(":")[1]);
                msg = "زون " + tmp + " " + rmsg.split(":")[1];
            } else if (rmsg.indexOf("message is") != -1) {
                // Stores the text after the first colon under "MA"; a message with no colon throws
                // here, and the normalized text is returned.
                mshDevice.putValue("MA", rmsg.split(":")[1]);
                msg = "تریگر  " + rmsg.split(":")[1];
            } else if (rmsg.indexOf("simcard1 active") != -1) {
                // Switching SIM copies the saved number1 (or number2 in the next branch) into
                // "number", using an empty string if none is saved.
                mshDevice.putValue("number", mshDevice.getValue("number1",""));
                msg = "سیمکارت 1 فعال شد";
            } else if (rmsg.indexOf("simcard2 active") != -1) {
                mshDevice.putValue("number", mshDevice.getValue("number2",""));
                msg = "سیمکارت 2 فعال شد";
            } else if (rmsg.substring(0, 5).equals("zone1")) {
                //zone1:cl:cl:cl:cl
                String[] atmp = rmsg.split(":");
                // Each field after the first is read from index 1, so a field needs one leading
                // character before its two-letter state: " cl" counts as closed, and anything else
                // counts as open.
                msg = "";
                for (int i = 1; i <= 4; i++) {
                    if (atmp[i].substring(1, 3).equals("cl"))
                        tmp = "بسته";
                    else
                        tmp = "باز";
                    msg += "زون " + i + " " + tmp + "\n\r";
                    // The Persian word itself, not cl or op, is stored under in1..in4, and each
                    // summary line ends with \n\r.
                    mshDevice.putValue("in" + i, tmp);
                }

            } else if (rmsg.indexOf("دزد") != -1) {
                // Characters 6 to 9 are compared with a fixed Persian word to decide armed or not.
                // The arm source is then picked from Persian keywords, defaulting to remote, and
                // the text is returned as it came.
                if (rmsg.substring(6, 10).equals("فعال"))
                    mshDevice.putValue("arm", "on");
                else
                    mshDevice.putValue("arm", "off");
                mshDevice.putValue("armInfo", rmsg.split(":")[1]);
                if (rmsg.indexOf("اس ام اس") != -1)
                    mshDevice.putValue("armType", "sms");
                else if (rmsg.indexOf("تماس") != -1)
                    mshDevice.putValue("armType", "call");
                else
                    mshDevice.putValue("armType", "remote");
                msg = rmsg;

            } else {


                // Texts starting with "zone1" were handled above, so this branch takes the short
                // form where the digit follows the "z" directly, e.g. "z3:close" stores "close"
                // under "Z3".
                if (rmsg.substring(0, 1).equals("z")) {
                    tmp = rmsg.substring(1, 2);
                    mshDevice.putValue("Z" + tmp, rmsg.split(":")[1]);
                    msg = "زون " + tmp + " " + rmsg.split(":")[1];
                } else if (rmsg.startsWith("system is")) {
                    msg = "دزدگیر ";
                    // Only "disarm" is tested; any other "system is" text counts as armed.
                    if (rmsg.indexOf("disarm") != -1) {
                        mshDevice.putValue("arm", "off");
                        msg += "غیر فعال ";
                    } else {
                        mshDevice.putValue("arm", "on");
                        msg += " فعال ";
                    }
                    if (rmsg.indexOf("sms") != -1) {
                        mshDevice.putValue("armType", "sms");
                        msg += "پیامک";
                        mshDevice.putValue("armInfo", rmsg.split(":")[1]);
                    } else if (rmsg.indexOf("call") != -1) {
                        mshDevice.putValue("armType", "call");
                        msg += "تماس";
                        mshDevice.putValue("armInfo", rmsg.split(":")[1]);
                    } else {
                        mshDevice.putValue("armType", "remote");
                        msg += "ریموت";
                        // For remote arming, the info is the piece after the second "remot" in the
                        // text; with fewer occurrences the index throws, and the catch returns the
                        // partial summary.
                        mshDevice.putValue("armInfo", rmsg.split("remot")[2]);
                    }

                } else if (rmsg.indexOf("برق قطع") != -1 || rmsg.indexOf("disconnect power") != -1) {
                    // "disconnect power" contains "connect power", so the disconnect test must
                    // come before the connect test below; the same holds for the phone-line pair.
                    mshDevice.putValue("power", "off");
                    msg = "برق قطع";
                } else if (rmsg.indexOf("برق وصل") != -1 || rmsg.indexOf("connect power") != -1) {
                    mshDevice.putValue("power", "on");
                    msg = "برق وصل";
                } else if (rmsg.indexOf("خط تلفن قطع") != -1 || rmsg.indexOf("disconnect line") != -1) {
                    mshDevice.putValue("line", "off");
                    msg = "خط تلفن قطع";
                } else if (rmsg.indexOf("خط تلفن وصل") != -1 || rmsg.indexOf("connect line") != -1) {
                    mshDevice.putValue("line", "on");
                    msg = "خط تلفن وصل";
                }
                else {
                    // Needs at least six characters; shorter texts end up in the catch.
                    tmp = rmsg.substring(0, 6);
                    if (tmp.equals("system")) {
                        //System:Arm:****:OK:OPEN:Off:Off:Off:Off
                        String[] atmp = rmsg.split(":");
                        // Status report split on ":". Fields from index 1 onward are read skipping
                        // their first character.
                        if (atmp.length == 7) {
                            // Characters 1 to 3 of field 1 decide the arm state: " arm..." means
                            // on, and anything else, such as " disarm", means off.
                            tmp = atmp[1].substring(1, 4);
                            msg = "";
                            if (tmp.equals("arm")) {
                                msg += "دزدگیر فعال\n\r";
                                mshDevice.putValue("arm", "on");
                            } else {
                                msg += "دزدگیر غیرفعال\n\r";
                                mshDevice.putValue("arm", "off");
                            }
                            // The arm source is the first letter after the first "by ": c for
                            // call, s for sms, anything else remote.
                            tmp = rmsg.split("by ")[1];
                            if (tmp.indexOf('c') == 0) {
                                tmp = atmp[2];
                                mshDevice.putValue("armType", "call");
                                msg += "با تماس\n\r";
                                // The arm info is field 2, from its second character up to its
                                // first space.
                                tmp = tmp.substring(1, tmp.indexOf(" "));
                                msg += tmp + "\n\r";
                                mshDevice.putValue("armInfo", tmp);
                            } else if (tmp.indexOf('s') == 0) {
                                tmp = atmp[2];
                                mshDevice.putValue("armType", "sms");
                                msg += "با اس ام اس\n\r";
                                tmp = tmp.substring(1, tmp.indexOf(" "));
                                msg += tmp + "\n\r";
                                mshDevice.putValue("armInfo", tmp);
                            } else {
                                tmp = atmp[2];
                                mshDevice.putValue("armType", "remote");
                                msg += "با  ریموت\n\r";
                                tmp = tmp.substring(1, tmp.indexOf(" "));
                                msg += tmp + "\n\r";
                                mshDevice.putValue("armInfo", tmp);
                            }
                            // Fields 3 to 8 are on/off flags read at characters 1 and 2, mapped in
                            // order to power, phone line and outputs r1 to r4.
                            if (atmp[3].substring(1, 3).equals("on")) {
                                msg += "برق وصل\n\r";
                                mshDevice.putValue("power", "on");
                            } else {
                                msg += "برق قطع\n\r";
                                mshDevice.putValue("power", "off");
                            }
                            if (atmp[4].substring(1, 3).equals("on")) {
                                msg += "خط تلفن وصل\n\r";
                                mshDevice.putValue("line", "on");
                            } else {
                                msg += "خط تلفن قطع\n\r";
                                mshDevice.putValue("line", "off");
                            }
                            if (atmp[5].substring(1, 3).equals("on")) {
                                msg += "خروجی 1 فعال\n\r";
                                mshDevice.putValue("r1", "on");
                            } else {
                                msg += "خروجی 1 غیر فعال\n\r";
                                mshDevice.putValue("r1", "off");
                            }
                            if (atmp[6].substring(1, 3).equals("on")) {
                                msg += "خروجی 2 فعال\n\r";
                                mshDevice.putValue("r2", "on");
                            } else {
                                msg += "خروجی 2 غیرفعال\n\r";
                                mshDevice.putValue("r2", "off");
                            }
                            if (atmp[7].substring(1, 3).equals("on")) {
                                msg += "خروجی 3 فعال\n\r";
                                mshDevice.putValue("r3", "on");
                            } else {
                                msg += "خروجی 3 غیر فعال\n\r";
                                mshDevice.putValue("r3", "off");
                            }
                            if (atmp[8].substring(1, 3).equals("on")) {
                                msg += "خروجی 4 فعال\n\r";
                                mshDevice.putValue("r4", "on");
                            } else {
                                msg += "خروجی 4 غیرفعال\n\r";
                                mshDevice.putValue("r4", "off");
                            }
                        } else {
                            // Same report, except the arm source is found by keywords in field 1
                            // rather than after "by ".
                            tmp = atmp[1].substring(1, 4);
                            msg = "";
                            if (tmp.equals("arm")) {
                                msg += "دزدگیر فعال\n\r";
                                mshDevice.putValue("arm", "on");
                            } else {
                                msg += "دزدگیر غیرفعال\n\r";
                                mshDevice.putValue("arm", "off");
                            }
                            tmp = atmp[1];
                            if (tmp.indexOf("sms") != -1) {
                                msg += "با اس ام اس\n\r";
                                mshDevice.putValue("armType", "sms");
                            } else if (tmp.indexOf("call") != -1) {
                                msg += "با تماس\n\r";
                                mshDevice.putValue("armType", "call");
                            } else {
                                msg += "با ریموت\n\r";
                                mshDevice.putValue("armType", "remote");
                            }
                            tmp = atmp[2];
                            // Unlike the branch above, the arm info here is taken from the very
                            // start of field 2 up to its first space.
                            tmp = tmp.substring(0, tmp.indexOf(" "));
                            mshDevice.putValue("armInfo", tmp);
                            if (atmp[3].substring(1, 3).equals("on")) {
                                msg += "برق وصل\n\r";
                                mshDevice.putValue("power", "on");
                            } else {
                                msg += "برق قطع\n\r";
                                mshDevice.putValue("power", "off");
                            }
                            if (atmp[4].substring(1, 3).equals("on")) {
                                msg += "خط تلفن وصل\n\r";
                                mshDevice.putValue("line", "on");
                            } else {
                                msg += "خط تلفن قطع\n\r";
                                mshDevice.putValue("line", "off");
                            }
                            if (atmp[5].substring(1, 3).equals("on")) {
                                msg += "خروجی 1 فعال\n\r";
                                mshDevice.putValue("r1", "on");
                            } else {
                                msg += "خروجی 1 غیر فعال\n\r";
                                mshDevice.putValue("r1", "off");
                            }
                            if (atmp[6].substring(1, 3).equals("on")) {
                                msg += "خروجی 2 فعال\n\r";
                                mshDevice.putValue("r2", "on");
                            } else {
                                msg += "خروجی 2 غیرفعال\n\r";
                                mshDevice.putValue("r2", "off");
                            }
                            if (atmp[7].substring(1, 3).equals("on")) {
                                msg += "خروجی 3 فعال\n\r";
                                mshDevice.putValue("r3", "on");
                            } else {
                                msg += "خروجی 3 غیر فعال\n\r";
                                mshDevice.putValue("r3", "off");
                            }
                            if (atmp[8].substring(1, 3).equals("on")) {
                                msg += "خروجی 4 فعال\n\r";
                                mshDevice.putValue("r4", "on");
                            } else {
                                msg += "خروجی 4 غیرفعال\n\r";
                                mshDevice.putValue("r4", "off");
                            }
                        }
                    } else if (tmp.startsWith("relay")) {
                        // Character 5 is the output number, e.g. "relay2 on" gives output 2.
                        msg = "خروجی " + rmsg.substring(5, 6);
                        if (rmsg.indexOf("on") != -1)
                            tmp = "فعال";
                        else if (rmsg.indexOf("off") != -1)
                            tmp = "غیر فعال";
                        // "on/off" contains both "on" and "off", so this test runs last to
                        // override them and mark a momentary output. If none of the three matches,
                        // tmp still holds the six-character prefix, and that is what gets
                        // appended.
                        if (rmsg.indexOf("on/off") != -1)
                            tmp = "لحظه ای";
                        msg += tmp + " است";
                    } else {
                        // Phone/address lists: "s0:", "g0:", "l0:" or "sa ", "ga ", "la "
                        tmp = rmsg.substring(0, 3);
                        // Both list spellings map to the same slot prefix; code stays empty when
                        // the first three characters match neither.
                        String code = "";
                        if (tmp.equals("s0:") || tmp.equals("sa "))
                            code = "SA";
                        if (tmp.equals("g0:") || tmp.equals("ga "))
                            code = "GA";
                        if (tmp.equals("l0:") || tmp.equals("la "))
                            code = "LA";
                        if (!code.equals("")) {
                            // Line breaks become spaces, so each entry is a single run and the
                            // later trim() can drop them.
                            rmsg = rmsg.replace('\r', ' ').replace('\n', ' ');
                            msg = "";
                            String[] atmp = rmsg.split(":");


                            // Each piece after a ":" holds an entry followed by the next entry's
                            // label, so for the first nine entries the last two characters are
                            // cut. In "s0:12345 s1:...", piece 0 is "12345 s1", which becomes
                            // "12345 " and is stored trimmed under "SA0". From entry 9 on, the
                            // piece is kept whole, and pieces of two characters or fewer become
                            // empty.
                            for (int i = 0; i < atmp.length - 1; i++) {
                                tmp = atmp[i + 1];
                                if (tmp.length() > 2 && i < 9)
                                    tmp = tmp.substring(0, tmp.length() - 2);
                                else if (tmp.length() > 2)
                                    tmp = tmp.substring(0, tmp.length());
                                else tmp = "";

                                // Anything from "triger" onward is dropped from the entry.
                                tmp = tmp.split("triger")[0];
                                msg += "\n\r " + i + " : " + tmp;
                                // Re-stamped on every entry, so it ends up holding the time the
                                // last entry was stored, in Timestamp's yyyy-mm-dd hh:mm:ss.f
                                // form.
                                mshDevice.putValue("PhoneDate", new Timestamp(new Date().getTime()).toString());
                                mshDevice.putValue(code + i, tmp.trim());
                            }


                        } else {

                            tmp = rmsg.substring(0, 2);
                            code = "";
                            if (tmp.equals("sa"))
                                code = "SA";
                            if (tmp.equals("ga"))
                                code = "GA";
                            if (tmp.equals("la"))
                                code = "LA";
                            if (!code.equals("")) {
                                // Single-entry reply: character 2 is the slot digit and the value
                                // starts at character 5, e.g. "sa1: 12345" stores "12345" under
                                // "SA1".
                                tmp = rmsg.substring(5).trim();
                                msg = code + rmsg.substring(2, 3) + ":" + tmp;

                                mshDevice.putValue(code + rmsg.substring(2, 3), tmp);
                            } else {

                                if (rmsg.substring(0, 6).equals("triger")) {
                                    //triger:on on on on on off off arm
                                    msg = "";
                                    // Fields 1 to 4 become in1..in4, field 5 becomes in6 and field
                                    // 6 becomes in7, each tested for "off" at characters 1 to 3.
                                    // Field 7, trimmed, must be exactly "disarm" for the disarmed
                                    // state, which sets both in5 and "arm".
                                    String[] atmp = rmsg.split(":");
                                    for (int i = 0; i < 4; i++) {
                                        if (atmp[i + 1].substring(1, 4).equals("off"))
                                            tmp = "غیر فعال";
                                        else tmp = "فعال";
                                        msg += "\n\r " + "تریگر " + (i + 1) + " : " + tmp + " است.";
                                        mshDevice.putValue("in" + (i + 1), tmp);
                                    }
                                    if (atmp[5].substring(1, 4).equals("off"))
                                        tmp = "قطع";
                                    else
                                        tmp = "وصل";
                                    mshDevice.putValue("in6", tmp);
                                    msg += "\n\r " + "خط : " + tmp + " است.";

                                    if (atmp[6].substring(1, 4).equals("off"))
                                        tmp = "قطع";
                                    else
                                        tmp = "وصل";
                                    mshDevice.putValue("in7", tmp);
                                    msg += "\n\r " + "برق : " + tmp + " است.";


                                    if (atmp[7].trim().equals("disarm")) {
                                        tmp = "غیر فعال";
                                        mshDevice.putValue("in5", tmp);
                                        mshDevice.putValue("arm", "off");
                                    } else {
                                        tmp = "فعال";
                                        mshDevice.putValue("in5", tmp);
                                        mshDevice.putValue("arm", "on");
                                    }
                                    msg += "\n\r " + "دزدگیر : " + tmp + " است.";
                                } else if (rmsg.substring(0, 2).equals("r1")) {
                                    //r1=Off=Off=Off=Off=Off=Off>power
                                    msg = "";
                                    // Splits on "=". A space is appended before taking three
                                    // characters, so a two-letter "on" still yields "on " and is
                                    // stored trimmed, while "off" stays "off". Fields 1 to 6 go to
                                    // r1..r6.
                                    String[] atmp = rmsg.split("=");
                                    for (int i = 0; i < 6; i++) {
                                        tmp = (atmp[i + 1] + " ").substring(0, 3);
                                        mshDevice.putValue("r" + (i + 1), tmp.trim());
                                        if (tmp.equals("off"))
                                            tmp = "غیر فعال";
                                        else tmp = "فعال";
                                        msg += "\n\r " + "خروجی " + (i + 1) + " : " + tmp + " است.";
                                    }


                                    // Field 7 counts as armed only when its characters 1 to 3 read
                                    // "arm".
                                    if (atmp[7].substring(1, 4).equals("arm"))
                                    {
                                        mshDevice.putValue("arm", "on");
                                        tmp = "فعال";
                                    }
                                    else {
                                        mshDevice.putValue("arm", "off");
                                        tmp = "غیر فعال";
                                    }
                                    msg += "\n\r " + "دزدگیر : " + tmp + " است.";

                                } else if (rmsg.substring(0, 4).equals("+csq")) {
                                    //+csq:19,0
                                    Float Number = Float.parseFloat(rmsg.substring(6).split(",")[0]);
                                    // Characters from index 6 up to the first comma are parsed as
                                    // the signal value. With "+csq: 19,0" that gives 19, which
                                    // lands in the top band; 14 falls in the "> 13" band, and 5 or
                                    // less gets the lowest label.
                                    if (Number > 18)
                                        msg = "آنتن دهی خیلی خوب";
                                    else if (Number > 15)
                                        msg = "آنتن دهی خوب";
                                    else if (Number > 13)
                                        msg = "آنتن دهی متوسط";
                                    else if (Number > 10)
                                        msg = "آنتن دهی ضعیف";
                                    else if (Number > 5)
                                        msg = "آنتن دهی خیلی ضعیف";
                                    else msg = "بدون آنتن";
                                    // The raw value is stored as a Float, next to a timestamp
                                    // string of when it was read.
                                    mshDevice.putValue("Signal", Number);
                                    mshDevice.putValue("SignalDate", new Timestamp(new Date().getTime()).toString());


                                } else if (rmsg.substring(0, 8).equals("new pass")) {
                                    // four-character password after the "new pass" prefix
                                    tmp = rmsg.substring(10, 14);
                                    // Characters 10 to 13 are kept as the new password, e.g. "new
                                    // pass: abcd" stores "abcd".
                                    mshDevice.putValue("password", tmp);
                                    msg = "کلمه عبور تغییر کرد";

                                } else {
                                    // Fallback for texts that contain "system" somewhere other
                                    // than the start. The piece after its first occurrence is
                                    // checked at characters 1 to 3, e.g. " disarmed" gives "dis",
                                    // and failing that at characters 4 to 6, e.g. " is disarmed"
                                    // gives "dis". If neither reads "dis" or "arm", msg stays the
                                    // normalized text.
                                    String[] atmp = rmsg.split("system");
                                    if (atmp.length > 1) {
                                        tmp = atmp[1].substring(1, 4);
                                        if (tmp.equals("dis")) {
                                            mshDevice.putValue("arm", "off");
                                            mshDevice.putValue("in5", "غیر فعال");
                                            msg = "دزدگیر غیرفعال";
                                        } else if (tmp.equals("arm")) {
                                            mshDevice.putValue("arm", "on");
                                            mshDevice.putValue("in5", "فعال");
                                            msg = "دزدگیر فعال";
                                        } else {
                                            tmp = atmp[1].substring(4, 7);
                                            if (tmp.equals("dis")) {
                                                mshDevice.putValue("arm", "off");
                                                mshDevice.putValue("in5", "غیر فعال");
                                                msg = "دزدگیر غیرفعال";
                                            } else if (tmp.equals("arm")) {
                                                mshDevice.putValue("arm", "on");
                                                mshDevice.putValue("in5", "فعال");
                                                msg = "دزدگیر فعال";
                                            }
                                        }
                                    } else {
                                        // Unrecognised text is kept as a charge reply while a charge request is pending
                                        Date d1 = new java.sql.Date(System.currentTimeMillis() + 1000);
                                        // The text is stored as a charge reply only while the
                                        // saved ChargeSMSdate lies more than a second ahead of
                                        // now. When no date is saved, the default is the current
                                        // time, which falls short of now plus one second, so
                                        // nothing is stored. java.sql.Date extends java.util.Date,
                                        // so after() compares the millisecond values.
                                        Date d2 = new java.sql.Date(mshDevice.getValue("ChargeSMSdate", System.currentTimeMillis()));
                                        if (d2.after(d1)) {
                                            msg = rmsg;
                                            mshDevice.putValue("ChargeDate", new Timestamp(new Date().getTime()).toString());
                                            mshDevice.putValue("ChargeTXT", msg);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }


            }

        } catch (Exception e1) {
        }

        // Returns the Persian summary, the unchanged normalized text, or whatever had been built
        // before an exception.
        return msg;
    }
}
