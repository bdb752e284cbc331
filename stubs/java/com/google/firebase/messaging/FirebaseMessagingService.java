// Stand-in for Firebase Cloud Messaging's service (no registry serves Firebase here): a plain
// Service whose callbacks the app overrides. Nothing here talks to Firebase; a caller (a test or
// the start command) hands messages and tokens to the service as Firebase would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
