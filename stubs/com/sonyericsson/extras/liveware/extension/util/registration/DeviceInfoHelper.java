/*
 * Stand-in for the watch SDK's DeviceInfoHelper, which no registry serves: tells the Smart
 * Watch 2 host application apart from other hosts.
 */
package com.sonyericsson.extras.liveware.extension.util.registration;

import android.content.Context;

public class DeviceInfoHelper {
    private static final String SMART_WATCH_2_HOST = "com.sonymobile.smartconnect.smartwatch2";

    public static boolean isSmartWatch2ApiAndScreenDetected(Context context, String hostAppPackageName) {
        return SMART_WATCH_2_HOST.equals(hostAppPackageName);
    }
}
