/*
 * Tests the settings screen through its entries. Each entry is driven by calling its click
 * listener directly, and WatchHost then runs the main looper and hands any started service intents
 * to the extension service. JUnit builds a new instance for each test, so each test gets its own
 * WatchHost and set-up activity. Watch-side checks read the broadcasts that reached a host, with
 * received(0) as the newest.
 */
package eu.pelvonia.findme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;

import eu.pelvonia.findme.extension.MyExtensionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The settings screen's jobs, from the activity as the launcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class PhoneTest {
    private final WatchHost host = new WatchHost();
    private final ActivityController<MyPreferenceActivity> controller =
            Robolectric.buildActivity(MyPreferenceActivity.class).setup();
    private final MyPreferenceActivity activity = controller.get();

    /**
     * Calls the entry's listener instead of performing a UI click, so the entry found by this
     * string key must have a click listener set. host.run() then delivers whatever the click
     * posted or started.
     */
    private void click(int key) {
        Preference preference = activity.findPreference(activity.getText(key));
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        host.run();
    }

    @Test
    public void readMeShowsTheInfoDialog() {
        click(R.string.preference_key_read_me);
        DialogFragment about = (DialogFragment) activity.getFragmentManager().findFragmentByTag("about");
        assertTrue(about instanceof InfoDialogFragment);
        assertTrue(about.getDialog().isShowing());
        assertEquals(activity.getText(R.string.read_me_text), shadowOf((AlertDialog) about.getDialog()).getMessage());
    }

    @Test
    public void ringtonePickerSavesAPickAndKeepsItOnCancel() {
        click(R.string.preference_key_ringtone);
        // getNextStartedActivityForResult also consumes the started picker, so the second click's
        // picker is read afresh further down.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        assertEquals(activity.getString(R.string.choose_ringtone), picker.getStringExtra(RingtoneManager.EXTRA_RINGTONE_TITLE));
        // No ringtone is saved yet, so the picker is given no existing tone.
        assertNull(picker.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));

        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        // A cancel after the pick must leave the saved tone as it is, which the next assertion
        // checks.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals(tone.toString(), MyPreferenceActivity.getRingtone(activity));

        click(R.string.preference_key_ringtone);
        picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(tone, picker.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));

        // An OK result that carries no picked URI clears the saved ringtone, so getRingtone then
        // returns null.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent());
        assertNull(MyPreferenceActivity.getRingtone(activity));
    }

    @Test
    public void findTheWatchRingsItOnceAndOnlyWhileBound() {
        click(R.string.preference_key_findme);
        // The click asks the watch host to start the control; this request is the newest
        // broadcast.
        assertEquals("com.sonyericsson.extras.aef.control.START_REQUEST", host.received(0).getAction());
        // Resuming the control makes the app vibrate and then show the ringing layout. That is why
        // the vibrate intent sits one back and the layout is the newest.
        host.send(host.intent("control.RESUME"));
        Intent vibrate = host.received(1);
        assertEquals("com.sonyericsson.extras.aef.control.VIBRATE", vibrate.getAction());
        assertEquals(500, vibrate.getIntExtra("on_duration", 0));
        assertEquals(500, vibrate.getIntExtra("off_duration", 0));
        assertEquals(-1, vibrate.getIntExtra("repeats", 0));
        assertEquals(R.layout.ringing_sw2, host.received(0).getIntExtra("data_xml_layout", 0));
        // Because the lookup's default is true, reading false proves the ring flag was written as
        // false and is not just absent.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(MyExtensionService.PREF_RING, true));

        // A touch while ringing asks the host to stop the control.
        host.send(host.intent("control.TOUCH_EVENT").putExtra("action", 0));
        assertEquals("com.sonyericsson.extras.aef.control.STOP_REQUEST", host.received(0).getAction());

        // A START with the extension's key followed by a RESUME shows the normal control layout
        // again, so the ringing state has been cleared.
        host.send(host.intent("control.START").putExtra("extension_key", MyExtensionService.EXTENSION_KEY));
        host.send(host.intent("control.RESUME"));
        assertEquals(R.layout.control_sw2, host.received(0).getIntExtra("data_xml_layout", 0));

        // Once the activity is paused and stopped, another find click must send nothing to a host.
        // The unchanged count of received broadcasts checks this.
        controller.pause().stop();
        int before = host.received().size();
        click(R.string.preference_key_findme);
        assertEquals(before, host.received().size());
    }

    @Test
    public void extraRingRingsTheWatchOnceTheTunnelIsConnected() {
        // With EXTRA_RING set, the watch rings without any click, once host.run lets the tunnel
        // binding and the started service intents go through.
        Intent intent = new Intent(host.app, MyPreferenceActivity.class).putExtra(MyPreferenceActivity.EXTRA_RING, true);
        ActivityController<MyPreferenceActivity> opened = Robolectric.buildActivity(MyPreferenceActivity.class, intent).setup();
        host.run();
        host.send(host.intent("control.RESUME"));
        assertEquals(R.layout.ringing_sw2, host.received(0).getIntExtra("data_xml_layout", 0));

        int before = host.received().size();
        // Restarting the same activity must not ring a second time. The unchanged broadcast count
        // shows the extra is not acted on again.
        opened.pause().stop().restart().start().resume();
        host.run();
        assertEquals(before, host.received().size());
    }
}
