/*
 * Handles incoming GCM intents on the IntentService worker thread and turns them into status-bar
 * notifications. onHandleIntent sorts each intent by GCM message type. For send errors and
 * server-side deletions it passes a text built from the extras to sendNotification. For ordinary
 * messages it passes the "message" extra, but only when a userId is stored in the "MyPreferences"
 * file. sendNotification parses that text as JSON, takes its "message" field and posts a
 * notification that opens NotificationActivity. After the type checks, the intent is passed to
 * GCMBroadcastReceiver.completeWakefulIntent.
 */
package com.mitenia.clokrtasks.Utils;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.mitenia.clokrtasks.NotificationActivity;
import com.mitenia.clokrtasks.R;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class GcmIntentService extends IntentService {

	NotificationCompat.Builder builder;
    private SharedPreferences preferences;
    private Bundle extras;
    private NotificationManager mNotificationManager;

    private static final String TAG = "GcmIntentService";

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // The preferences are read again for each intent, so a userId stored or cleared between
        // messages takes effect from the next one.
        preferences = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        extras = intent.getExtras();

        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // A null or unrecognised type matches none of the branches below and goes straight to the
        // completion call.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                sendNotification("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification("Deleted messages on server: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());

                // Messages are dropped while no userId is stored.
                final String userid = preferences.getString("userId", null);

                if (userid != null) {
                    // The "message" extra is the JSON text that sendNotification parses.
                    sendNotification(extras.getString("message"));
                }
                Log.i(TAG, "Received: " + extras.toString());
            }
        }
        // This runs after every branch, including the ones that post nothing.
        GCMBroadcastReceiver.completeWakefulIntent(intent);
    }

	private void sendNotification(String msg) {
        // Null or empty text posts nothing.
        if (msg != null && !msg.isEmpty()) {
            try {
                //create JSON object from message
                JSONObject jsonObject = new JSONObject(msg);
                //get the notification messge
                String message = jsonObject.optString("message");

                //random request code, also used as the notification id
                Random random = new Random();
                // nextInt(1000) gives a value from 0 to 999. Two messages that draw the same
                // number share a notification id, so the later notification replaces the earlier
                // one, and FLAG_UPDATE_CURRENT updates the matching pending intent.
                int my_unique_key = random.nextInt(1000);
                mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // FLAG_ACTIVITY_NO_HISTORY keeps NotificationActivity out of the back stack once
                // the user leaves it.
                Intent i = new Intent(this, NotificationActivity.class).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                //Setting Pending intent
                PendingIntent contentIntent = PendingIntent.getActivity(this, my_unique_key, i, PendingIntent.FLAG_UPDATE_CURRENT |
                        PendingIntent.FLAG_ONE_SHOT);
                NotificationCompat.Builder mBuilder;
                // Every notification has this fixed title; only the body text comes from the
                // message.
                String title = "CLO:KR";
                //If Build.VERSION.SDK_INT >= 21 set the small icon to notification_logo and a color.
                if (Build.VERSION.SDK_INT >= 21) {
                    mBuilder = new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.notification_logo)
                            .setAutoCancel(true)
                            .setContentTitle(title)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(message))
                            .setContentText(message).setDefaults(Notification.DEFAULT_SOUND);
                    // The accent colour is set only in this API 21+ branch; older devices use the
                    // launcher icon without a tint.
                    mBuilder.setColor(getResources().getColor(R.color.yellow));
                } else {
                    mBuilder = new NotificationCompat.Builder(this)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setAutoCancel(true)
                            .setContentTitle(title)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(message))
                            .setContentText(message).setDefaults(Notification.DEFAULT_SOUND);
                }
                // Tapping the notification opens NotificationActivity, and setAutoCancel removes
                // the notification at the same moment.
                mBuilder.setContentIntent(contentIntent);
                mNotificationManager.notify(my_unique_key, mBuilder.build());
            } catch (JSONException e) {
                // Text that is not valid JSON is only logged, and no notification is shown for it.
                e.printStackTrace();
            }
        }
	}
}
