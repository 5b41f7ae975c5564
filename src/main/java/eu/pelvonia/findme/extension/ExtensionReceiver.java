/*
 * Hands every broadcast it receives to MyExtensionService by starting that service with the same
 * intent.
 */
package eu.pelvonia.findme.extension;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Forwards intents from the host application to MyExtensionService.
 */
public class ExtensionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(MyExtensionService.LOG_TAG, "onReceive: action:" + intent.getAction());
        Log.d(MyExtensionService.LOG_TAG, "onReceive: package:" + intent.getPackage());
        // Makes the intent explicit for the service while keeping its action and extras.
        intent.setClass(context, MyExtensionService.class);
        context.startService(intent);
    }

}
