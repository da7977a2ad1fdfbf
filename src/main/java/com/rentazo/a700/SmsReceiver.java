/*
 * Receives incoming SMS broadcasts, joins the bodies of all message parts, and checks whether the
 * sender's last ten digits match either of the two stored numbers of any device listed by
 * mshDevice. On a match it makes that device active and passes the text to getPersianText.
 * getPersianText recognises the report by keyword or by a fixed prefix, writes the parsed state
 * into mshDevice under named keys, and returns a Persian summary that is shown as a toast.
 * onReceive sets the app context and the active device before each call to getPersianText, which
 * writes its values without naming a device.
 */
package com.rentazo.a700;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.widget.Toast;

import java.sql.Timestamp;
import java.util.Date;

public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception while reading the broadcast or matching devices ends here and is shown as
        // a toast of its message, so it never escapes the receiver.
        try {
            Bundle bundle = intent.getExtras();
            SmsMessage[] msgs = null;
            // Str collects each part's body followed by "\n", so a message delivered in three PDUs
            // becomes three lines; getPersianText trims the final newline.
            String Str = "";
            if (bundle != null) {
                // Retrieve the SMS message received.
                Object[] pdus = (Object[]) bundle.get("pdus");
                // The "pdus" extra holds one raw PDU per message part; if it is absent, pdus is
                // null and reading its length throws into the catch below.
                msgs = new SmsMessage[pdus.length];
                for (int i = 0; i < msgs.length; i++) {
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    Str += msgs[i].getMessageBody().toString();
                    Str += "\n";
                }

                // The sender address is read from the first part only.
                String sphone = msgs[0].getOriginatingAddress();

                // The context is handed to mshDevice before any other call on it in this receiver.
                mshDevice.setAppContext(context);
                int iMaxDevice = mshDevice.getDeviceCount();

                String sActiv = "";

                // Match the last 10 digits of the sender against both numbers of each device.
                for (int i = 1; i <= iMaxDevice; i++) {
                    // Device ids run from 1 to the count inclusive; slot 1 is the device's first
                    // number, and an empty string means the slot is skipped.
                    String sMobile = mshDevice.getDeviceNumberById(i, 1);
                    if (sMobile.length() > 0) {
                        if (sphone.length() >= 10) {
                            // Keeps the last ten characters, dropping any country prefix, so "+98"
                            // followed by ten digits becomes just those ten digits; repeating this
                            // on later passes leaves an already ten-character string unchanged.
                            sphone = sphone.substring(sphone.length() - 10);
                            // The stored number loses its first character, so an eleven-digit
                            // number with a leading 0 compares its remaining ten digits against
                            // the sender's last ten.
                            String ssMobile = sMobile.substring(1);

                            if (sphone.equals(ssMobile)) {
                                // The matching device is made active before the text is parsed and
                                // its values are written.
                                mshDevice.setActiveDeviceId(i);
                                sActiv = getPersianText(Str, context, intent);
                                Toast.makeText(context, sActiv, Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                    // Repeats the test against the device's second number; if both numbers match,
                    // the text is parsed and toasted twice.
                    sMobile = mshDevice.getDeviceNumberById(i, 2);
                    if (sMobile.length() > 0) {
                        if (sphone.length() >= 10) {
                            sphone = sphone.substring(sphone.length() - 10);
                            String ssMobile = sMobile.substring(1);

                            if (sphone.equals(ssMobile)) {
                                mshDevice.setActiveDeviceId(i);
                                sActiv = getPersianText(Str, context, intent);
                                Toast.makeText(context, sActiv, Toast.LENGTH_LONG).show();
                            }
                        }

                    }

                }
            }

        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    // Parses a device status SMS, stores the reported state and returns a Persian summary.
    public static String getPersianText(String rmsg, Context context, Intent intent) {
        // Lower-casing makes the English keywords case-insensitive and leaves the Persian ones
        // unchanged; trim removes the newline added after the last part.
        String s = rmsg.toLowerCase().trim();
        // msg starts as the normalised text, so an unrecognised report is returned unchanged, as
        // is one that fails before its branch resets msg.
        String msg = s;

        // Every parse error, mostly substring or index failures on short or differently shaped
        // texts, is swallowed and msg is returned as it stood. For example, a three-character text
        // passes the keyword tests and throws at the five-character prefix test, so it comes back
        // unchanged.
        try {

            if (s.indexOf("سیم کارت 1 فعال شد") != -1) {
                // SIM notices, in Persian or English, copy the stored number1 or number2 into
                // number and give the summary "SIM card 1 (or 2) activated".
                mshDevice.putValue("number", mshDevice.getValue("number1", ""));
                msg = "سیمکارت 1 فعال شد";

            } else if (s.indexOf("سیم کارت 2 فعال شد") != -1) {
                mshDevice.putValue("number", mshDevice.getValue("number2", ""));
                msg = "سیمکارت 2 فعال شد";
            } else if (s.indexOf("simcard1 active") != -1) {
                mshDevice.putValue("number", mshDevice.getValue("number1", ""));
                msg = "سیمکارت 1 فعال شد";

            } else if (s.indexOf("simcard2 active") != -1) {
                mshDevice.putValue("number", mshDevice.getValue("number2", ""));
                msg = "سیمکارت 2 فعال شد";
            } else if ((s.indexOf("برق قطع") != -1) || (s.indexOf("disconnect power") != -1)) {
                mshDevice.putValue("power", "off");
                msg = "برق قطع";
            } else if ((s.indexOf("برق وصل") != -1) || (s.indexOf("connect power") != -1)) {
                // This branch is reached only after the disconnect test above failed; the order
                // matters because "disconnect power" also contains "connect power".
                mshDevice.putValue("power", "on");
                msg = "برق وصل";
            } else if ((s.indexOf("خط تلفن قطع") != -1) || (s.indexOf("disconnect line") != -1)) {
                mshDevice.putValue("line", "off");
                msg = "خط تلفن قطع";
            } else if ((s.indexOf("خط تلفن وصل") != -1) || (s.indexOf("connect line") != -1)) {
                // As with power, "disconnect line" contains "connect line", so the disconnect
                // branch must stay first.
                mshDevice.putValue("line", "on");
                msg = "خط تلفن وصل";

            } else if (s.substring(0, 5).equals("zone1")) {
                // "zone1: close zone2: open zone3: close zone4: close" splits into five fields,
                // and fields 1 to 4 each begin with a space followed by the state of zones 1 to 4.
                String[] atmp = s.split(":");
                msg = "";
                String tmp = "";
                for (int i = 1; i <= 4; i++) {
                    // Characters 1 and 2 of " close zone2" are "cl", which means closed; anything
                    // else is stored as open.
                    if (atmp[i].substring(1, 3).equals("cl")) {
                        tmp = "بسته";
                    } else {
                        tmp = "باز";
                    }
                    msg += "زون " + i + " " + tmp + "\n\r";
                    mshDevice.putValue("in" + i, tmp);
                }
            } else if (s.indexOf("message.zone") != -1) {
                // This assumes the text begins with "message.zone", which is twelve characters
                // long, so index 12 holds the zone digit: "message.zone3:x" gives Z3.
                String tmp = s.substring(12, 13);
                mshDevice.putValue("Z" + tmp, s.split(":")[1]);
                msg = "زون " + tmp + " " + s.split(":")[1];

            } else if (s.indexOf("message is") != -1) {
                // MA receives the text between the first and second colon; if there is no colon,
                // the index throws.
                mshDevice.putValue("MA", s.split(":")[1]);
                msg = "تریگر  " + s.split(":")[1];

            } else if (s.indexOf("دزد") != -1) {
                // Four characters from index 6 equal to "فعال" mean armed, and a "ن" at index 6
                // means half armed; anything else means disarmed.
                if (s.substring(6, 10).equals("فعال")) {
                    mshDevice.putValue("arm", "on");
                } else if (s.substring(6, 7).equals("ن")) {
                    mshDevice.putValue("arm", "half");
                } else {
                    mshDevice.putValue("arm", "off");
                }
                // armInfo is whatever follows the first colon, and the arming method is then
                // chosen by the SMS or call keyword, defaulting to remote.
                mshDevice.putValue("armInfo", s.split(":")[1]);
                if (s.indexOf("اس ام اس") != -1) {
                    mshDevice.putValue("armType", "sms");
                } else if (s.indexOf("تماس") != -1) {
                    mshDevice.putValue("armType", "call");
                } else {
                    mshDevice.putValue("armType", "remote");
                }
                msg = s;

            } else if (s.substring(0, 1).equals("z")) {
                // A text starting with "z", such as "z3: open", stores key Z3 with value " open",
                // keeping the leading space because it is not trimmed.
                String tmp = s.substring(1, 2);
                mshDevice.putValue("Z" + tmp, s.split(":")[1]);
                msg = "زون " + tmp + " " + s.split(":")[1];


            } else if ((s.substring(0, 2)).equals("ma")) {
                mshDevice.putValue("MA", s.split(":")[1]);
                // Unlike the "message is" branch, the summary here also repeats the two-letter
                // prefix.
                msg = "تریگر " + (s.substring(0, 2)) + " " + s.split(":")[1];


            } else if ((s.substring(0, 9)).equals("system is")) {
                // "system is" is tested before the plain "system" prefix below, which would
                // otherwise capture it.
                msg = "دزدگیر ";
                // "disarm" contains "arm", so it is tested first; any text without "disarm" or
                // "halfarm" counts as fully armed.
                if (s.indexOf("disarm") != -1) {
                    mshDevice.putValue("arm", "off");
                    msg += "غیر فعال ";
                } else if (s.indexOf("halfarm") != -1) {
                    mshDevice.putValue("arm", "half");
                    msg += "نیمه فعال ";
                } else {
                    mshDevice.putValue("arm", "on");
                    msg += " فعال ";
                }
                if (s.indexOf("sms") != -1) {
                    mshDevice.putValue("armType", "sms");
                    msg += "پیامک";
                    mshDevice.putValue("armInfo", s.split(":")[1]);
                } else if (s.indexOf("call") != -1) {
                    mshDevice.putValue("armType", "call");
                    msg += "تماس";
                    mshDevice.putValue("armInfo", s.split(":")[1]);
                } else if (s.indexOf("remot") != -1) {
                    mshDevice.putValue("armType", "remote");
                    msg += "ریموت";
                    // If "remot:" occurs once, armInfo gets the text after it. The next line
                    // indexes a third piece, which exists only when "remot" appears at least
                    // twice; otherwise it throws and returns msg as already built.
                    if (s.split("remot:").length == 2) {
                        mshDevice.putValue("armInfo", s.split("remot:")[1]);
                    }
                    mshDevice.putValue("armInfo", s.split("remot")[2]);
                }

            } else if ((s.substring(0, 6)).equals("system")) {
                String[] atmp = s.split(":");
                String tmp = "";
                // "system: arm by c0912... : on: on: on: on: on: on" has eight fields, 0 to 7.
                if (atmp.length == 8) {
                    // In the example, atmp[1] is " arm by c0912... ", so characters 1 to 3 give
                    // "arm", "hal" or anything else (off).
                    tmp = atmp[1].substring(1, 4);
                    msg = "";
                    if (tmp.equals("arm")) {
                        msg += "دزدگیر فعال\n\r";
                        mshDevice.putValue("arm", "on");
                    } else if (tmp.equals("hal")) {
                        msg += "دزدگیر نیمه فعال\n\r";
                        mshDevice.putValue("arm", "half");
                    } else {
                        msg += "دزدگیر غیرفعال\n\r";
                        mshDevice.putValue("arm", "off");
                    }
                    // Text after "by " starts with a one-letter method marker, c or s, and any
                    // other letter counts as remote; the digits after the marker, up to the first
                    // space, become armInfo.
                    tmp = s.split("by ")[1];
                    if (tmp.indexOf('c') == 0) {
                        mshDevice.putValue("armType", "call");
                        msg += "با تماس\n\r";
                        tmp = tmp.substring(1, tmp.indexOf(" "));
                        msg += tmp + "\n\r";
                        mshDevice.putValue("armInfo", tmp);
                    } else if (tmp.indexOf('s') == 0) {
                        mshDevice.putValue("armType", "sms");
                        msg += "با اس ام اس\n\r";
                        tmp = tmp.substring(1, tmp.indexOf(" "));
                        msg += tmp + "\n\r";
                        mshDevice.putValue("armInfo", tmp);
                    } else {
                        mshDevice.putValue("armType", "remote");
                        msg += "با  ریموت\n\r";
                        tmp = tmp.substring(1, tmp.indexOf(" "));
                        msg += tmp + "\n\r";
                        mshDevice.putValue("armInfo", tmp);
                    }

                    // Each later field starts with a space, so characters 1 and 2 read "on" for
                    // on, and any other value is stored as off; fields 2 to 7 give power, line and
                    // outputs r1 to r4.
                    if (atmp[2].substring(1, 3).equals("on")) {
                        msg += "برق وصل\n\r";
                        mshDevice.putValue("power", "on");
                    } else {
                        msg += "برق قطع\n\r";
                        mshDevice.putValue("power", "off");
                    }
                    if (atmp[3].substring(1, 3).equals("on")) {
                        msg += "خط تلفن وصل\n\r";
                        mshDevice.putValue("line", "on");
                    } else {
                        msg += "خط تلفن قطع\n\r";
                        mshDevice.putValue("line", "off");
                    }
                    if (atmp[4].substring(1, 3).equals("on")) {
                        msg += "خروجی 1 فعال\n\r";
                        mshDevice.putValue("r1", "on");
                    } else {
                        msg += "خروجی 1 غیر فعال\n\r";
                        mshDevice.putValue("r1", "off");
                    }

                    if (atmp[5].substring(1, 3).equals("on")) {
                        msg += "خروجی 2 فعال\n\r";
                        mshDevice.putValue("r2", "on");
                    } else {
                        msg += "خروجی 2 غیرفعال\n\r";
                        mshDevice.putValue("r2", "off");
                    }


                    if (atmp[6].substring(1, 3).equals("on")) {
                        msg += "خروجی 3 فعال\n\r";
                        mshDevice.putValue("r3", "on");
                    } else {
                        msg += "خروجی 3 غیر فعال\n\r";
                        mshDevice.putValue("r3", "off");
                    }


                    if (atmp[7].substring(1, 3).equals("on")) {
                        msg += "خروجی 4 فعال\n\r";
                        mshDevice.putValue("r4", "on");
                    } else {
                        msg += "خروجی 4 غیرفعال\n\r";
                        mshDevice.putValue("r4", "off");
                    }


                } else {
                    // Any other field count is read as this layout, which needs at least nine
                    // fields; a shorter one throws when atmp[8] is read.
                    tmp = atmp[1].substring(1, 4);
                    msg = "";
                    if (tmp.equals("arm")) {
                        msg += "دزدگیر فعال\n\r";
                        mshDevice.putValue("arm", "on");
                    } else if (tmp.equals("hal")) {
                        msg += "دزدگیر نیمه فعال\n\r";
                        mshDevice.putValue("arm", "half");
                    } else {
                        msg += "دزدگیر غیرفعال\n\r";
                        mshDevice.putValue("arm", "off");
                    }
                    tmp = atmp[1];
                    // In this layout the method is found by keyword anywhere in field 1, not by a
                    // letter after "by ".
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
                    // armInfo is field 2 up to its first space; a field without a space throws.
                    tmp = tmp.substring(0, tmp.indexOf(" "));
                    mshDevice.putValue("armInfo", tmp);

                    // Power, line and the four outputs sit one field later than in the eight-field
                    // layout.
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

            } else if (s.substring(0, 5).equals("relay")) {
                // "relay3 on" gives the summary "output 3 active is", built as "خروجی 3" + "فعال"
                // + " است".
                msg = "خروجی " + s.substring(5, 6);

                String tmp = s.substring(0, 6);

                // If neither "on" nor "off" appears, tmp keeps the first six characters of the
                // text.
                if (s.indexOf("on") != -1) {
                    tmp = "فعال";
                } else if (s.indexOf("off") != -1) {
                    tmp = "غیر فعال";
                }
                // "on/off" is tested last because it also contains "on", and it overrides that
                // result with "momentary".
                if (s.indexOf("on/off") != -1) {
                    tmp = "لحظه ای";
                }
                msg += tmp + " است";

            } else {
                // Three-character prefixes such as "s0:" or "sa " select a list report whose
                // numbered fields are stored as SA0, SA1, and so on.
                String tmp = (s.substring(0, 3));
                String code = "";

                if ((tmp.equals("s0:") || (tmp.equals("sa ")))) {
                    code = "SA";
                } else if (tmp.equals("g0:") || (tmp.equals("ga "))) {
                    code = "GA";
                } else if (tmp.equals("l0:") || (tmp.equals("la "))) {
                    code = "LA";
                }

                if (!code.equals("")) {
                    // Line breaks become spaces so that fields spread over several lines stay
                    // within one colon-separated piece.
                    String s1 = s.replace('\r', ' ').replace('\n', ' ');

                    msg = "";
                    // The added space keeps a final field after a trailing colon, because split
                    // drops trailing empty strings; that field then becomes empty.
                    String[] atmp = (s1 + " ").split(":");
                    for (int i = 0; i < atmp.length - 1; i++) {
                        tmp = atmp[i + 1];
                        // Fields 0 to 8 lose their last two characters, for example "abcd 1"
                        // becomes "abcd"; field 9 and later are kept whole, and any field of two
                        // characters or fewer becomes empty.
                        if (tmp.length() > 2 && i < 9) {
                            tmp = tmp.substring(0, tmp.length() - 2);
                        } else if (tmp.length() > 2) {
                            tmp = tmp.substring(0, tmp.length());
                        } else tmp = "";
                        // Anything from "triger" or "trg" onward is cut, so trailing trigger text
                        // is not stored in the last entry.
                        tmp = tmp.split("triger")[0].split("trg")[0];
                        msg += "\n\r " + i + " : " + tmp;
                        // PhoneDate is rewritten with the current time, in Timestamp's yyyy-mm-dd
                        // hh:mm:ss.f form, for every field.
                        mshDevice.putValue("PhoneDate", (new Timestamp((new Date()).getTime())).toString());
                        mshDevice.putValue(code + i, tmp.trim());
                    }

                } else {

                    // If there is no three-character match, a two-letter prefix updates a single
                    // entry instead.
                    tmp = s.substring(0, 2);
                    code = "";
                    if (tmp.equals("sa")) {
                        code = "SA";
                    }
                    if (tmp.equals("ga")) {
                        code = "GA";
                    }
                    if (tmp.equals("la")) {
                        code = "LA";
                    }
                    if (!code.equals("")) {

                        // For "sa3: 0912", the key is SA3 from character 2, and the value starts
                        // at index 5, giving "0912".
                        tmp = s.substring(5).trim();
                        msg = code + s.substring(2, 3) + ":" + tmp;
                        mshDevice.putValue(code + s.substring(2, 3), tmp);

                    } else if ((s.substring(0, 6)).equals("triger")) {
                        msg = "";
                        // The trigger report needs at least eight colon-separated fields: fields 1
                        // to 4 are triggers in1 to in4, and each later field starts with a space
                        // before the state.
                        String[] atmp = s.split(":");
                        for (int i = 0; i < 4; i++) {
                            if (atmp[i + 1].substring(1, 4).equals("off")) {
                                tmp = "غیر فعال";
                            } else {
                                tmp = "فعال";
                            }
                            msg += "\n\r تریگر " + (i + 1) + " : " + tmp + " است.";
                            mshDevice.putValue("in" + (i + 1), tmp);
                        }
                        if (atmp[5].substring(1, 4).equals("off")) {
                            tmp = "قطع";
                        } else {
                            tmp = "وصل";
                        }
                        // Field 5 is stored as in6 (line) and field 6 as in7 (power), each as
                        // "connected" or "cut".
                        mshDevice.putValue("in6", tmp);
                        msg += "\n\r خط : " + tmp + " است.";
                        if (atmp[6].substring(1, 4).equals("off")) {
                            tmp = "قطع";
                        } else {
                            tmp = "وصل";
                        }
                        mshDevice.putValue("in7", tmp);

                        msg += "\n\r برق : " + tmp + " است.";
                        // Field 7 is stored trimmed; only the exact word "disarm" counts as off,
                        // and anything else is treated as armed in both in5 and arm.
                        if (atmp[7].trim().equals("disarm")) {
                            tmp = "غیر فعال";
                            mshDevice.putValue("in5", tmp);
                            mshDevice.putValue("arm", "off");
                        } else {
                            tmp = "فعال";
                            mshDevice.putValue("in5", tmp);
                            mshDevice.putValue("arm", "on");
                        }
                        msg += "\n\r دزدگیر : " + tmp + " است.";
                    } else if (s.substring(0, 2).equals("r1")) {
                        msg = "";
                        // "r1=on r2=off ..." splits on "=", so each piece starts with a state.
                        // Padding with a space lets "on" be read as three characters, so "on r2 "
                        // gives "on" and "off r3" gives "off".
                        String[] atmp = s.split("=");
                        for (int i = 0; i < 6; i++) {
                            tmp = (atmp[i + 1] + " ").substring(0, 3);
                            mshDevice.putValue("r" + (i + 1), tmp.trim());
                            if (tmp.equals("off")) {
                                tmp = "غیر فعال";
                            } else {
                                tmp = "فعال";
                            }
                            msg += "\n\r خروجی " + (i + 1) + " : " + tmp + " است.";
                        }
                        // Field 7 needs a leading character before "arm"; any other text is stored
                        // as disarmed.
                        if (atmp[7].substring(1, 4).equals("arm")) {
                            mshDevice.putValue("arm", "on");
                            tmp = "فعال";
                        } else {
                            mshDevice.putValue("arm", "off");
                            tmp = "غیر فعال";
                        }
                        msg += "\n\r دزدگیر : " + tmp + " است.";
                    } else if (s.substring(0, 4).equals("+csq")) {
                        // For the modem reply "+csq: 17,0", text from index 6 up to the comma
                        // gives 17, which is above 15 and not above 18, so the summary reads "good
                        // signal".
                        Float Number = Float.parseFloat(s.substring(6).split(",")[0]);
                        if (Number > 18) {
                            msg = "آنتن دهی خیلی خوب";
                        } else if (Number > 15) {
                            msg = "آنتن دهی خوب";
                        } else if (Number > 13) {
                            msg = "آنتن دهی متوسط";
                        } else if (Number > 10) {
                            msg = "آنتن دهی ضعیف";
                        } else if (Number > 5) {
                            msg = "آنتن دهی خیلی ضعیف";
                        } else {
                            msg = "بدون آنتن";
                        }
                        // Signal is stored as a Float, while SignalDate is stored as a timestamp
                        // string.
                        mshDevice.putValue("Signal", Number);
                        mshDevice.putValue("SignalDate", (new Timestamp((new Date()).getTime())).toString());

                    } else if (s.substring(0, 8).equals("new pass")) {
                        // For "new pass: 1234", the four characters at indices 10 to 13 are stored
                        // as the password.
                        tmp = s.substring(10, 14);
                        mshDevice.putValue("password", tmp);
                        msg = "کلمه عبور تغییر کرد";
                    } else {
                        // "system" anywhere in the text is handled here: " disarmed" gives "dis"
                        // from characters 1 to 3, while " is disarmed" falls through to characters
                        // 4 to 6.
                        String[] atmp = s.split("system");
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
                            // The text is stored as ChargeTXT only while the stored ChargeSMSdate
                            // is more than a second in the future; with no stored value the
                            // default is the current time, which normally saves nothing.
                            java.sql.Date d1 = new java.sql.Date(System.currentTimeMillis() + 1000L);
                            java.sql.Date d2 = new java.sql.Date(mshDevice.getValue("ChargeSMSdate", System.currentTimeMillis()));
                            if (d2.after(d1)) {
                                msg = s;
                                mshDevice.putValue("ChargeDate", (new Timestamp((new Date()).getTime())).toString());
                                mshDevice.putValue("ChargeTXT", msg);
                            }
                        }


                    }
                }

            }
        } catch (Exception e) {

        }

        // Returns the summary built by the matching branch, or the normalised text when no branch
        // replaced it.
        return msg;
    }
}
