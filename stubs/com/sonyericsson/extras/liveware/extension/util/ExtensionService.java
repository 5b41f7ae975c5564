/*
 * Stand-in for the watch SDK's ExtensionService, which no registry serves: receives the host
 * application's intents (through the app's receiver), answers its registration request and keeps
 * and drives one control per host.
 */
package com.sonyericsson.extras.liveware.extension.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;

import java.util.HashMap;
import java.util.Map;

public abstract class ExtensionService extends Service {
    private static final String PREFIX = "com.sonyericsson.extras.aef.";

    private final String mExtensionKey;
    private final Map<String, ControlExtension> mControls = new HashMap<>();

    public ExtensionService(String extensionKey) {
        mExtensionKey = extensionKey;
    }

    protected abstract RegistrationInformation getRegistrationInformation();

    protected abstract boolean keepRunningWhenConnected();

    public abstract ControlExtension createControlExtension(String hostAppPackageName);

    /** Asks the host to bring this extension's control to the front of the watch. */
    protected void controlStartRequest(String hostAppPackageName) {
        ControlExtension.sendToHostApp(this, hostAppPackageName, new Intent(PREFIX + "control.START_REQUEST"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        String host = intent.getStringExtra("aha_package_name");
        ControlExtension control = mControls.get(host);
        if (action.equals(PREFIX + "registration.REQUEST")) {
            RegistrationInformation information = getRegistrationInformation();
            if (information.isDisplaySizeSupported(intent.getIntExtra("display_width", 0),
                    intent.getIntExtra("display_height", 0))) {
                ControlExtension.sendToHostApp(this, host, new Intent(PREFIX + "registration.REGISTER")
                        .putExtras(information.getExtensionRegistrationConfiguration()));
            }
        } else if (action.equals(PREFIX + "control.START")) {
            if (mExtensionKey.equals(intent.getStringExtra("extension_key"))) {
                try {
                    control = createControlExtension(host);
                    mControls.put(host, control);
                    control.onStart();
                } catch (IllegalArgumentException e) {
                    Log.w("ExtensionService", e.getMessage());
                }
            }
        } else if (control != null) {
            switch (action) {
            case PREFIX + "control.RESUME":
                control.onResume();
                break;
            case PREFIX + "control.PAUSE":
                control.onPause();
                break;
            case PREFIX + "control.STOP":
                control.onStop();
                control.onDestroy();
                mControls.remove(host);
                break;
            case PREFIX + "control.TOUCH_EVENT":
                control.onTouch(new ControlTouchEvent(intent.getIntExtra("action", 0)));
                break;
            }
        }
        return keepRunningWhenConnected() ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
