/*
 * Test-side stand-in for the watch's host application and the phone's device parts (not rebuilt
 * here): sends the host's intents to the app, binds TunnelService for the activity, hands the
 * app's started-service intents to one MyExtensionService as Android would, says what media the
 * device plays, and reads the broadcasts that reach the host.
 */
package eu.pelvonia.findme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.sonyericsson.extras.liveware.extension.util.TunnelService;

import eu.pelvonia.findme.extension.MyExtensionService;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

public class WatchHost {
    public static final String SMART_WATCH_2 = "com.sonymobile.smartconnect.smartwatch2";

    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * One service instance handles every intent, so the controls it keeps per host survive between
     * sends.
     */
    public final MyExtensionService service = Robolectric.setupService(MyExtensionService.class);
    /** The last media player that the app created. */
    public MediaPlayer player;

    public WatchHost() {
        // Every data source gets a length of 1000 ms and no preparation delay. WatchTest's
        // one-second wait depends on this length.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
        // Binding TunnelService returns this binder. Without it, Robolectric connects no service
        // to bindService.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TunnelService.class),
                Robolectric.setupService(TunnelService.class).onBind(null));
    }

    /** A host intent from Smart Watch 2, e.g. intent("control.START"). */
    public Intent intent(String action) {
        return new Intent("com.sonyericsson.extras.aef." + action).putExtra("aha_package_name", SMART_WATCH_2);
    }

    /** Sends a host intent to the app, as a broadcast in its package, and lets the app handle it. */
    public void send(Intent intent) {
        // The app's own package marks this broadcast as incoming, so received() leaves it out.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        run();
    }

    /** Runs the main looper and hands each intent that the app started for the extension service to it. */
    public void run() {
        shadowOf(Looper.getMainLooper()).idle();
        // This loops until no started service is left, since handling one intent can start
        // another.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            // Only the extension service is driven; intents for other services are dropped.
            if (started.getComponent().getClassName().equals(MyExtensionService.class.getName())) {
                service.onStartCommand(started, 0, 0);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The intents that the app has sent to a host, oldest first. */
    public List<Intent> received() {
        List<Intent> intents = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (!app.getPackageName().equals(intent.getPackage())) {
                intents.add(intent);
            }
        }
        return intents;
    }

    /** The intent that the app sent to a host {@code back} intents before the newest one (0). */
    public Intent received(int back) {
        List<Intent> received = received();
        // Index 0 is the newest intent. A back value at or past the list size throws
        // IndexOutOfBoundsException.
        return received.get(received.size() - 1 - back);
    }
}
