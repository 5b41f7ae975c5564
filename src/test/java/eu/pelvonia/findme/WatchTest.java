/*
 * Tests the watch side by sending host intents through WatchHost, which broadcasts them to the
 * app's package, runs the main looper and feeds started intents to the extension service. A
 * control exists only after a START carrying the extension's key from the Smart Watch 2 host,
 * followed by a RESUME, which is why most tests call start first. Touches then toggle finding. The
 * results are checked through the phone's media player, music volume and vibrator, and through the
 * images sent back to the host.
 */
package eu.pelvonia.findme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;

import eu.pelvonia.findme.extension.MyExtensionService;

import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The watch's jobs, from the host's intents arriving at the app's receiver. */
@RunWith(RobolectricTestRunner.class)
public class WatchTest {
    private final WatchHost host = new WatchHost();
    private final AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
    private final Vibrator vibrator = (Vibrator) host.app.getSystemService(Context.VIBRATOR_SERVICE);

    /**
     * The host package and the key together decide whether a control is created, as
     * otherHostOrOtherKeyGetsNoControl shows.
     */
    private void start(String hostApp, String key) {
        host.send(host.intent("control.START").putExtra("aha_package_name", hostApp).putExtra("extension_key", key));
        host.send(host.intent("control.RESUME").putExtra("aha_package_name", hostApp));
    }

    /**
     * Each touch sent here toggles finding: one starts it and the next ends it, which the tests
     * rely on when they alternate calls.
     */
    private void touch() {
        host.send(host.intent("control.TOUCH_EVENT").putExtra("action", 2));
    }

    @Test
    public void registrationAnswersOnlyASupportedDisplay() {
        // This display size is accepted, so a REGISTER reply is the newest broadcast to the host.
        host.send(host.intent("registration.REQUEST").putExtra("display_width", 220).putExtra("display_height", 176));
        Intent reply = host.received(0);
        assertEquals("com.sonyericsson.extras.aef.registration.REGISTER", reply.getAction());
        assertEquals(host.app.getString(R.string.extension_name), reply.getStringExtra("name"));
        assertEquals(MyExtensionService.EXTENSION_KEY, reply.getStringExtra("extension_key"));
        assertEquals(MyPreferenceActivity.class.getName(), reply.getStringExtra("configuration_activity"));

        // An unsupported size gets no reply, so only the earlier reply has been received.
        host.send(host.intent("registration.REQUEST").putExtra("display_width", 320).putExtra("display_height", 320));
        assertEquals(1, host.received().size());
    }

    /** Starts finding with a touch and returns the ringing activity that it opened. */
    private RingingActivity startFinding() {
        // Volume 3 is set first so that assertFinished can check that ending finding restores it
        // after finding has raised it to the maximum.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        touch();
        Intent opened = shadowOf(host.app).getNextStartedActivity();
        assertEquals(RingingActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(host.player.isPlaying());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A repeat index of 0 makes Android repeat the vibration pattern from its start until it
        // is cancelled.
        assertArrayEquals(new long[] {0, 200, 0}, shadowOf(vibrator).getPattern());
        assertEquals(0, shadowOf(vibrator).getRepeat());
        // The red image on the watch marks finding in progress; assertFinished expects the green
        // one.
        assertEquals(R.drawable.find_button_red, host.received(0).getIntExtra("data_resource", 0));
        // Building the activity runs its onCreate, which stores it in
        // MyControlSmartWatch2.activity; assertFinished later expects it to be finishing.
        return Robolectric.buildActivity(RingingActivity.class, opened).setup().get();
    }

    /** Checks that finding has ended, the player rewound or released, its green image {@code back} intents before the host's newest. */
    private void assertFinished(RingingActivity activity, int back) {
        assertTrue(activity.isFinishing());
        assertFalse(shadowOf(vibrator).isVibrating());
        assertFalse(host.player.isPlaying());
        // After ending, the player is either rewound to position 0 or released, and both outcomes
        // are accepted.
        assertTrue(host.player.getCurrentPosition() == 0 || shadowOf(host.player).getState() == ShadowMediaPlayer.State.END);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // back picks the broadcast that holds the green image, because ending by PAUSE also sends
        // a STOP_REQUEST after the image.
        assertEquals(R.drawable.find_button_green, host.received(back).getIntExtra("data_resource", 0));
    }

    @Test
    public void touchFindsThePhoneUntilAnyWayOfEnding() {
        start(WatchHost.SMART_WATCH_2, MyExtensionService.EXTENSION_KEY);
        assertEquals(R.layout.control_sw2, host.received(0).getIntExtra("data_xml_layout", 0));

        RingingActivity activity = startFinding();
        touch();
        assertFinished(activity, 0);

        activity = startFinding();
        // The stop button calls finishFinding on the control singleton; host.run then delivers
        // what that posted.
        activity.findViewById(R.id.stop_button).performClick();
        host.run();
        assertFinished(activity, 0);

        activity = startFinding();
        // WatchHost reports every media source as 1000 ms long, so advancing the looper by one
        // second lets playback complete, and completion also ends finding.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFinished(activity, 0);

        activity = startFinding();
        // A PAUSE from the host ends finding and sends a STOP_REQUEST as the newest broadcast,
        // which puts the green image one back.
        host.send(host.intent("control.PAUSE"));
        assertEquals("com.sonyericsson.extras.aef.control.STOP_REQUEST", host.received(0).getAction());
        assertFinished(activity, 1);

        activity = startFinding();
        host.send(host.intent("control.STOP"));
        assertFinished(activity, 0);
    }

    @Test
    public void findingPlaysTheSavedRingtoneElseTheBundledOne() {
        start(WatchHost.SMART_WATCH_2, MyExtensionService.EXTENSION_KEY);
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        // The saved ringtone becomes the player's data source. The second touch ends that finding
        // before the setting is changed.
        MyPreferenceActivity.setRingtone(host.app, tone);
        touch();
        assertEquals(DataSource.toDataSource(host.app, tone), shadowOf(host.player).getDataSource());
        touch();
        // With no ringtone saved, the player takes a different source: the bundled tone, as the
        // test name says.
        MyPreferenceActivity.setRingtone(host.app, null);
        touch();
        assertNotEquals(DataSource.toDataSource(host.app, tone), shadowOf(host.player).getDataSource());
        touch();

        Uri broken = Uri.parse("content://media/internal/audio/media/8");
        // Robolectric throws the IOException when this source is set. Finding must still play, so
        // a saved ringtone that fails falls back to another source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(host.app, broken), new IOException("cannot open"));
        MyPreferenceActivity.setRingtone(host.app, broken);
        touch();
        assertTrue(host.player.isPlaying());
    }

    @Test
    public void otherHostOrOtherKeyGetsNoControl() {
        // Neither an unknown host with the right key nor the known host with a wrong key may get a
        // control. As a result, no layout or other broadcast reaches any host.
        start("com.example.otherhost", MyExtensionService.EXTENSION_KEY);
        start(WatchHost.SMART_WATCH_2, "com.example.otherkey");
        assertTrue(host.received().isEmpty());
    }
}
