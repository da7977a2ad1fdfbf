/*
 * Checks the debug screen with two devices stored, Home and then Shop. The text box should open
 * holding mshDevice.debug(), and the result button should run the box text through the same reply
 * parsing as received SMS. The options menu should inflate and handle its settings item.
 */
package com.rentazo.a700;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.widget.EditText;
import android.widget.PopupMenu;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    @Before
    public void setUp() {
        AppTesting.start();
        mshDevice.addDevice("Home", "09121111111", "", "1234", 1);
        mshDevice.addDevice("Shop", "09123333333", "", "4321", 1);
    }

    @Test
    public void opensOnTheStoreAndTriesAReplyThroughTheReceiversParser() {
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        EditText box = (EditText) debug.findViewById(R.id.edtDebug);
        assertEquals(mshDevice.debug(), box.getText().toString());

        // Only the receiver's parser knows half-arm.
        box.setText("System is HalfArm by SMS:09125555555");
        debug.findViewById(R.id.btnResult).performClick();
        assertEquals("دزدگیر نیمه فعال پیامک", ShadowToast.getTextOfLatestToast());
        // Although Shop was added last, the active device is expected to be Home, id 1, after the
        // result, and the half-arm state is read from it.
        assertEquals(1, mshDevice.getActiveDeviceId());
        assertEquals("half", mshDevice.getValue("arm", ""));
    }

    @Test
    public void menuInflates() {
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        // The PopupMenu only supplies an empty Menu for onCreateOptionsMenu to fill.
        Menu menu = new PopupMenu(debug, debug.findViewById(R.id.edtDebug)).getMenu();
        assertTrue(debug.onCreateOptionsMenu(menu));
        assertTrue(debug.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
    }
}
