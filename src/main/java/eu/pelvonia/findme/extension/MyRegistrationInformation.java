/*
 * Supplies the values the extension sends when the host asks it to register, and decides which
 * watch displays it accepts. A display is accepted only when both its width and its height equal
 * the control size that MyControlSmartWatch2 reports for the same context.
 */
package eu.pelvonia.findme.extension;

import android.content.Context;
import android.os.Bundle;

import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;

import eu.pelvonia.findme.MyPreferenceActivity;
import eu.pelvonia.findme.R;

/**
 * What the extension registers with the host application.
 */
public class MyRegistrationInformation extends RegistrationInformation {

    private final Context mContext;

    MyRegistrationInformation(Context context) {
        mContext = context;
    }

    @Override
    public Bundle getExtensionRegistrationConfiguration() {
        Bundle values = new Bundle();
        values.putString("name", mContext.getString(R.string.extension_name));
        values.putString("extension_key", MyExtensionService.EXTENSION_KEY);
        // The host is given the settings activity's class name as the extension's configuration
        // screen.
        values.putString("configuration_activity", MyPreferenceActivity.class.getName());
        return values;
    }

    @Override
    public boolean isDisplaySizeSupported(int width, int height) {
        // Both dimensions must match exactly: WatchTest gets a reply for 220 by 176 and none for
        // 320 by 320.
        return width == MyControlSmartWatch2.getSupportedControlWidth(mContext)
                && height == MyControlSmartWatch2.getSupportedControlHeight(mContext);
    }
}
