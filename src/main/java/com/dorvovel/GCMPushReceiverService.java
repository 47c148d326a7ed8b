/*
 * Turns each incoming GCM message into a system notification whose tap opens Login, carrying the
 * message text as an extra.
 */
package com.dorvovel;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;

public class GCMPushReceiverService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Only the "message" key of the payload is used; if it is absent, the notification text
        // and the extra are null.
        String message = data.getString("message");
        sendNotification(message);
    }
    private void sendNotification(String message) {
        Intent intent = new Intent(this, Login.class);
        intent.putExtra("message",message);
        // If Login already runs in the task, the activities above it are closed instead of a
        // second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


        int requestCode = 0;
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent,PendingIntent.FLAG_ONE_SHOT);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder noBuilder=new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.safaiiwalaicon).setContentText(message).setAutoCancel(true).setContentIntent(pendingIntent).setSound(sound);
        NotificationManager notificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0 is fixed, so a new message replaces the one already shown rather than
        // adding another.
        notificationManager.notify(0,noBuilder.build());
    }

}
