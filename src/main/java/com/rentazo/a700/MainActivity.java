/*
 * Binds the device store, mshDevice, to the app context and shows its devices as a single-choice
 * list whose checked row is the active device. onCreate either finishes at once on EXIT, or builds
 * the screen, links row clicks to the active id and asks for a stored login password. onResume
 * calls refresh, so the list is rebuilt from storage each time the screen comes back. Rows and ids
 * are linked only through getDeviceId, which has to skip invalid devices in the same order as
 * getDeviceList.
 */
package com.rentazo.a700;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

/**
 * Start screen. It lists the devices, adds one, and opens the other screens. Settings restarts the
 * app here with the extra EXIT, which closes it.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every mshDevice call reads the preferences through this context.
        mshDevice.setAppContext(getApplicationContext());
        // Finishing here, before setContentView, means a restart from Settings with EXIT true
        // never builds the screen or asks for the password.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        ((ListView)findViewById(R.id.lstDevices)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the stored active id changes here; the single-choice ListView checks the
                // clicked row itself.
                mshDevice.setActiveDeviceId(getDeviceId(position));
            }
        });
        // Login is a static flag, so once the right password is given it is not asked again while
        // the process lives; an empty stored password means none is set.
        if (!mshDevice.Login && !mshDevice.getPublicValue("LoginPass", "").equals("")) {
            askLoginPass();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    void refresh() {
        String[] devices = mshDevice.getDeviceList();
        ListView list = (ListView)findViewById(R.id.lstDevices);
        // A null device list is shown as an empty one.
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
                devices == null ? new String[0] : devices));
        int active = mshDevice.getActiveDeviceId();
        // A row is checked only when its id equals the stored active id. Example: with device 1
        // invalid and device 2 valid and active, row 0 maps to id 2 and is checked.
        for (int i = 0; i < list.getCount(); i++) {
            list.setItemChecked(i, getDeviceId(i) == active);
        }
    }

    /**
     * getDeviceList skips the devices marked invalid, so a list position is turned back into an id
     * by skipping them the same way.
     */
    static int getDeviceId(int position) {
        int count = mshDevice.getPublicValue("count_device", 1);
        for (int id = 1; id <= count; id++) {
            // Because && stops at an invalid id, position counts down only on valid ids, and the
            // id where it was 0 before the decrement is returned. Example: id 1 invalid, ids 2 and
            // 3 valid, position 1: id 2 takes it from 1 to 0 without matching, and id 3 matches.
            if (mshDevice.getPublicValue("device_" + id + "_isValid", true) && position-- == 0) {
                return id;
            }
        }
        // 0 is returned when the position lies past the last valid device.
        return 0;
    }

    /**
     * The login password stored by Settings is asked once per run; a wrong one closes the app.
     */
    void askLoginPass() {
        final EditText edt = new EditText(this);
        edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        alertDialog.setTitle("ورود");
        alertDialog.setMessage("کلمه عبور را وارد کنید");
        alertDialog.setView(edt);
        // Without cancel, the dialog stays until its one button is pressed.
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("تایید", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Any text other than the stored password, an empty one included, closes this
                // screen after a toast.
                if (edt.getText().toString().equals(mshDevice.getPublicValue("LoginPass", ""))) {
                    mshDevice.Login = true;
                } else {
                    Toast.makeText(getApplicationContext(), "کلمه عبور اشتباه است", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
        alertDialog.show();
    }

    public void onbtnAddClick(View view) {
        // Anything but the first SIM radio being checked, including neither radio, picks SIM 2.
        int activenum = ((RadioButton)findViewById(R.id.rdbNewSim1)).isChecked() ? 1 : 2;
        mshDevice.addDevice(((EditText)findViewById(R.id.edtNewName)).getText().toString(),
                ((EditText)findViewById(R.id.edtNewNumber1)).getText().toString(),
                ((EditText)findViewById(R.id.edtNewNumber2)).getText().toString(),
                ((EditText)findViewById(R.id.edtNewPassword)).getText().toString(), activenum);
        Toast.makeText(getApplicationContext(), "دستگاه اضافه شد", Toast.LENGTH_LONG).show();
        // Needed because adding a device does not go through onResume.
        refresh();
    }

    public void onbtnSettingsClick(View view) {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    public void onbtnSignalClick(View view) {
        startActivity(new Intent(this, SignalActivity.class));
    }

    public void onbtnSpeakerClick(View view) {
        startActivity(new Intent(this, Speaker.class));
    }

    public void onbtnDebugClick(View view) {
        startActivity(new Intent(this, DebugActivity.class));
    }
}
