/*
 * Stand-in for the watch SDK's TunnelService, which no registry serves: a bound service that
 * takes message 3 with an intent for an extension and delivers that intent as the host would,
 * as a broadcast in the app's own package.
 */
package com.sonyericsson.extras.liveware.extension.util;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

public class TunnelService extends Service {
    private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                Intent intent = (Intent) msg.obj;
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }
}
