/*
 * Stand-in for Firebase Cloud Messaging (not served; push delivery is a service that is not
 * rebuilt): a Service whose onMessageReceived the delivery would call.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
