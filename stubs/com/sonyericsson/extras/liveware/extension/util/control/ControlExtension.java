/*
 * Stand-in for the watch SDK's ControlExtension, which no registry serves: a control's lifecycle
 * and input callbacks, and its requests to the host, each a broadcast to the host's package.
 */
package com.sonyericsson.extras.liveware.extension.util.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class ControlExtension {
    private static final String PREFIX = "com.sonyericsson.extras.aef.control.";

    private final Context mContext;
    private final String mHostAppPackageName;

    public ControlExtension(Context context, String hostAppPackageName) {
        mContext = context;
        mHostAppPackageName = hostAppPackageName;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onTouch(ControlTouchEvent event) {
    }

    public void onObjectClick(ControlObjectClickEvent event) {
    }

    public void onKey(int action, int keyCode, long timeStamp) {
    }

    public void onMenuItemSelected(int menuItem) {
    }

    protected void showLayout(int layoutId, Bundle[] layoutData) {
        sendToHostApp(mContext, mHostAppPackageName, new Intent(PREFIX + "PROCESS_LAYOUT")
                .putExtra("data_xml_layout", layoutId).putExtra("layout_data", layoutData));
    }

    protected void sendImage(int layoutReference, int resourceId) {
        sendToHostApp(mContext, mHostAppPackageName, new Intent(PREFIX + "SEND_IMAGE")
                .putExtra("layout_reference", layoutReference).putExtra("data_resource", resourceId));
    }

    protected void startVibrator(int onDuration, int offDuration, int repeats) {
        sendToHostApp(mContext, mHostAppPackageName, new Intent(PREFIX + "VIBRATE")
                .putExtra("on_duration", onDuration).putExtra("off_duration", offDuration)
                .putExtra("repeats", repeats));
    }

    protected void stopRequest() {
        sendToHostApp(mContext, mHostAppPackageName, new Intent(PREFIX + "STOP_REQUEST"));
    }

    /** Sends an intent to the host application, as a broadcast to its package. */
    public static void sendToHostApp(Context context, String hostAppPackageName, Intent intent) {
        intent.setPackage(hostAppPackageName);
        intent.putExtra("aea_package_name", context.getPackageName());
        context.sendBroadcast(intent);
    }
}
