/*
 * Drives the private-folder PIN screen under Robolectric and checks its states through the status
 * text, the PIN field, toasts and the PinPreferences store. A first entry relaunches the screen to
 * confirm the PIN, and a matching confirmation saves it and opens the private list. A mismatched
 * confirmation turns the field red and clears it, a wrong saved PIN opens nothing, and the back
 * arrow drops an unconfirmed PIN. Each test builds a fresh activity with open() and reads started
 * intents through Started.by, which lets the main looper run first.
 */
package com.zaltatro.music.player.activity;

import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import com.zaltatro.music.player.R;
import com.zaltatro.music.player.customview.HDMXPlayerLockEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.PinPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HDMXPlayerPrivateFolderTest {

    /**
     * Built on the same application the activity runs in, so values seeded here before open() are
     * what the screen reads.
     */
    private final PinPreferences pins = new PinPreferences(RuntimeEnvironment.getApplication());

    private HDMXPlayerPrivateFolder open() {
        // setup() takes the activity through create, start, resume and visible, so its views and
        // listeners are ready when the helpers touch them.
        return Robolectric.buildActivity(HDMXPlayerPrivateFolder.class).setup().get();
    }

    private static String status(HDMXPlayerPrivateFolder folder) {
        return ((TextView) folder.findViewById(R.id.tv_private)).getText().toString();
    }

    private static HDMXPlayerLockEditText enter(HDMXPlayerPrivateFolder folder, String pin) {
        HDMXPlayerLockEditText field = folder.findViewById(R.id.et_private_pin);
        // The whole PIN is set at once, and that alone triggers the screen's check; no key events
        // are sent.
        field.setText(pin);
        return field;
    }

    @Test
    public void setConfirmAndOpenThePrivateList() {
        HDMXPlayerPrivateFolder folder = open();
        assertEquals("Set your PIN", status(folder));
        enter(folder, "1234");
        // The first entry keeps the PIN as pending and relaunches this same screen, which then
        // asks for confirmation.
        assertEquals(HDMXPlayerPrivateFolder.class.getName(), Started.by(folder).getComponent().getClassName());
        assertTrue(folder.isFinishing());

        folder = open();
        assertEquals("Confirm your PIN", status(folder));
        enter(folder, "1234");
        assertEquals("1234", pins.getPin());
        // Once the PIN is confirmed the pending value is cleared, and an unset value reads back as
        // the string "null", not a null reference.
        assertEquals("null", pins.getPendingPin());
        assertEquals("PIN is set", ShadowToast.getTextOfLatestToast());
        android.content.Intent list = Started.by(folder);
        assertEquals(HDMXPlayerPrivateList.class.getName(), list.getComponent().getClassName());
        assertEquals("private", list.getStringExtra("FROM"));
    }

    @Test
    public void mismatchedConfirmationIsRefusedAndCleared() {
        pins.setPendingPin("1234");
        HDMXPlayerPrivateFolder folder = open();
        HDMXPlayerLockEditText field = enter(folder, "9999");
        assertEquals(Color.RED, field.getCurrentTextColor());
        assertEquals("WRONG PIN TRY AGAIN", ShadowToast.getTextOfLatestToast());
        // The field keeps the wrong digits until a delayed clear runs, which has happened within
        // 500 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("", field.getText().toString());
        assertEquals("null", pins.getPin());
        assertEquals("1234", pins.getPendingPin());
    }

    @Test
    public void savedPinUnlocksAndAWrongOneIsRefused() {
        pins.setPin("4321");
        HDMXPlayerPrivateFolder folder = open();
        assertEquals("Please enter your PIN", status(folder));
        enter(folder, "0000");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A wrong saved PIN starts no activity, even after the delay.
        assertEquals(null, shadowOf(folder).getNextStartedActivity());
        enter(folder, "4321");
        assertEquals("private", Started.by(folder).getStringExtra("FROM"));
    }

    @Test
    public void backArrowDropsAHalfSetPin() {
        pins.setPendingPin("1234");
        HDMXPlayerPrivateFolder folder = open();
        folder.findViewById(R.id.img_back_privateFolder).performClick();
        assertEquals("null", pins.getPendingPin());
        assertTrue(folder.isFinishing());
    }
}
