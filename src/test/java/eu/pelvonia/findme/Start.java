package eu.pelvonia.findme;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example: opens the app as the launcher does and lets the watch host ask for its
 * registration, printing the screen's entries and what reached the host.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launcherOpensTheScreenWithThreeEntries() {
        WatchHost host = new WatchHost();
        // getLaunchIntentForPackage gives null if the manifest declares no launcher activity, and
        // the next line would then throw.
        Intent launch = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        assertEquals(MyPreferenceActivity.class.getName(), launch.getComponent().getClassName());

        PreferenceScreen screen = Robolectric.buildActivity(MyPreferenceActivity.class, launch).setup().get()
                .getPreferenceScreen();
        assertEquals(3, screen.getPreferenceCount());
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            System.out.println("Entry: " + screen.getPreference(i).getTitle());
        }

        // 220×176 is the display size that WatchTest expects to be answered, so a registration
        // reply gets printed.
        host.send(host.intent("registration.REQUEST").putExtra("display_width", 220).putExtra("display_height", 176));
        for (Intent intent : host.received()) {
            System.out.println("To the host: " + intent.getAction() + " " + intent.getExtras());
        }
    }
}
