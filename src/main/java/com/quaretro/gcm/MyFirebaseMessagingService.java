/*
 * Turns incoming FCM data messages into a single system notification, and on a token refresh posts
 * the token to the server and stores it in MainApplication. onMessageReceived reads the data map
 * and hands its fields to one of three show methods. Each show method converts Notice from HTML to
 * plain text and removes '#'. It then builds a notification whose tap opens a different activity,
 * applies the user's sound and vibrate settings, and posts it under NOTIFICATION_ID. Because of
 * that shared id, each new message replaces the one already shown. The notificationManager field
 * is reassigned by every show call before it is used.
 */
package com.quaretro.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quaretro.tripoliteknews.Constants;
import com.quaretro.tripoliteknews.MainApplication;
import com.quaretro.tripoliteknews.R;
import com.quaretro.utilities.clsHTTP;

import java.net.URLEncoder;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Vote and article notifications also use this as the PendingIntent request code, so with
     * FLAG_UPDATE_CURRENT the existing intent gets the newest message's extras instead of a second
     * intent being created.
     */
    public static final int NOTIFICATION_ID = 1;
    public NotificationManager notificationManager;

    public MyFirebaseMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (Constants.isDebug)
            Log.d("MyFirebaseMessaging", "RemoteMessage From: " + remoteMessage.getFrom());

        // Only the data map can produce a notification; an empty map skips everything here, and a
        // message that carries only a notification part is at most logged below.
        if(remoteMessage.getData().size() > 0){
            if (Constants.isDebug)
                Log.d("MyFirebaseMessaging","FCM payload: " + remoteMessage.getData());

            if (Constants.isDebug) {
                Log.d("MyFirebaseMessaging","FCM Notice: " + remoteMessage.getData().get("Notice"));
                Log.d("MyFirebaseMessaging","FCM url: " + remoteMessage.getData().get("url"));
                Log.d("MyFirebaseMessaging","FCM desc: " + remoteMessage.getData().get("desc"));
                Log.d("MyFirebaseMessaging","FCM pubDate: " + remoteMessage.getData().get("pubDate"));
                Log.d("MyFirebaseMessaging","FCM enotif: " + remoteMessage.getData().get("enotif"));
            }

            // The comparisons are called on the literal, so a null enotif returns false instead of
            // throwing.
            String enotif = remoteMessage.getData().get("enotif");
            // The enotif value picks the layout: "1" is a vote, "2" is an article, and any other
            // value, or none, shows the simple notification.
            if ("1".equalsIgnoreCase(enotif))
            {
                // An empty or missing Notice posts nothing.
                if(!TextUtils.isEmpty(remoteMessage.getData().get("Notice")))
                    showVoteNotification(remoteMessage.getData().get("Notice"), remoteMessage.getData().get("url"),  remoteMessage.getData().get("playstore"),  remoteMessage.getData().get("voteresult"), remoteMessage.getData().get("winner"));
            }
            else if ("2".equalsIgnoreCase(enotif))
            {
                if(!TextUtils.isEmpty(remoteMessage.getData().get("Notice")))
                    showArticleNotification(remoteMessage.getData().get("Notice"), remoteMessage.getData().get("image"),remoteMessage.getData().get("source"), remoteMessage.getData().get("pubDate"), remoteMessage.getData().get("title"), remoteMessage.getData().get("url"), remoteMessage.getData().get("desc"));
            }
            else {
                if(!TextUtils.isEmpty(remoteMessage.getData().get("Notice")))
                    showSimpleNotification(remoteMessage.getData().get("Notice"), remoteMessage.getData().get("url"));
            }

            if (Constants.isDebug)
                Log.i("MyFirebaseMessaging", "Received: " + remoteMessage.getData());
        }

        // The notification part is never shown by this method, only logged in debug builds.
        if (remoteMessage.getNotification() != null) {
            if (Constants.isDebug)
                Log.d("MyFirebaseMessaging","Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        if (Constants.isDebug)
            Log.d("MyFirebaseMessaging", "Refreshed token received");

        // save token and send to my server
        registerTokenOnServer(token);
        // This runs only after registerTokenOnServer returns, and that method catches its own
        // exceptions, so the token is stored even when the post fails.
        saveRegId(token);
    }

    /**
     * Shows a vote notification whose tap opens notifBox with the cleaned text, the url, the
     * playstore value, the vote results and the winner as extras; the last four are passed through
     * unchanged.
     */
    public final void showVoteNotification(String Notice, String url, String playstore, String NOTIFICATION_VOTERESULTS, String NOTIFICATION_WINNER)
    {
        MainApplication app = (MainApplication) getApplication();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String sNotice;
        // API 24 and later need the mode flag; older releases only have the one-argument form.
        // Both yield plain text with the tags dropped.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            sNotice = Html.fromHtml(Notice, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            sNotice = Html.fromHtml(Notice).toString();
        }

        // Example: "<b>Vote #3</b> open" becomes "Vote #3 open" after fromHtml and "Vote 3 open"
        // after this replace.
        sNotice = sNotice.replace("#", "");

        if (Constants.isDebug) {
            Log.d("MyFirebaseMessaging","FCM NOTIFICATION_DATA: " + sNotice);
            Log.d("MyFirebaseMessaging","FCM NOTIFICATION_URL: " + url);
            Log.d("MyFirebaseMessaging","FCM NOTIFICATION_PLAYSTORE: " + playstore);
            Log.d("MyFirebaseMessaging","FCM NOTIFICATION_VOTERESULTS: " + NOTIFICATION_VOTERESULTS);
            Log.d("MyFirebaseMessaging","FCM NOTIFICATION_WINNER: " + NOTIFICATION_WINNER);
        }

        Intent notificationIntent = new Intent(this, com.quaretro.tripoliteknews.notifBox.class);
        // The cleaned sNotice is sent, not the raw HTML Notice.
        notificationIntent.putExtra("NOTIFICATION_DATA", sNotice);
        notificationIntent.putExtra("NOTIFICATION_URL", url);
        notificationIntent.putExtra("NOTIFICATION_PLAYSTORE", playstore);
        notificationIntent.putExtra("NOTIFICATION_VOTERESULTS", NOTIFICATION_VOTERESULTS);
        notificationIntent.putExtra("NOTIFICATION_WINNER", NOTIFICATION_WINNER);
        // If notifBox is already on top, it receives the intent through onNewIntent instead of a
        // new instance being started.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = getSystemService(NotificationManager.class);
            // Creating a channel that already exists keeps the user's settings for it, so
            // repeating this on every message does not reset them.
            NotificationChannel mChannel = new NotificationChannel(Constants.CHANNEL_ID, Constants.name,  NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(mChannel);
            // Only this branch sets auto-cancel and high priority; the pre-O branch sets an LED
            // instead.
            mBuilder= new NotificationCompat.Builder(this, Constants.CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_stat_name)
                    .setContentTitle(getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(sNotice))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(true)
                    .setTicker(sNotice)
                    .setContentText(sNotice);
        } else {
            // Below Android O there are no channels, so the builder takes no channel id.
            mBuilder = new NotificationCompat.Builder(this)
                    .setContentTitle(getString(R.string.app_name))
                    .setSmallIcon(R.drawable.ic_stat_name)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(sNotice))
                    .setLights(Color.argb(255,0,255,0), 1000, 1000)
                    .setTicker(sNotice)
                    .setContentText(sNotice);
        }

        // Both preferences are read from MainApplication each time a notification is posted, so a
        // settings change applies to the next message.
        if (app.isSoundNotificationEnabled())
            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        if (app.isVibrateEnabled())
            mBuilder.setVibrate(new long[] { 300, 300, 300, 300, 300 });

        mBuilder.setContentIntent(contentIntent);

        // Posting under the fixed id replaces any earlier notification from any of the three show
        // methods.
        notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Builds the notification the same way as showVoteNotification, without debug logging. The tap
     * target is DetailsActivityNotif, and the extras carry the article's url, title, description,
     * date, source and image.
     */
    public final void showArticleNotification(String Notice, String image, String source, String pubDate, String title, String url, String desc)
    {
        MainApplication app = (MainApplication) getApplication();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String sNotice;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            sNotice = Html.fromHtml(Notice, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            sNotice = Html.fromHtml(Notice).toString();
        }

        sNotice = sNotice.replace("#", "");

        // Every field except the notice text reaches the activity unchanged; null values are
        // stored as null extras.
        Intent notificationIntent = new Intent(this, com.quaretro.tripoliteknews.DetailsActivityNotif.class);
        notificationIntent.putExtra("NOTIFICATION_DATA", sNotice);
        notificationIntent.putExtra("NOTIFICATION_URL", url);
        notificationIntent.putExtra("NOTIFICATION_TITLE", title);
        notificationIntent.putExtra("NOTIFICATION_DESC", desc);
        notificationIntent.putExtra("NOTIFICATION_DATE", pubDate);
        notificationIntent.putExtra("NOTIFICATION_SOURCE", source);
        notificationIntent.putExtra("NOTIFICATION_IMAGE", image);

        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = getSystemService(NotificationManager.class);
            NotificationChannel mChannel = new NotificationChannel(Constants.CHANNEL_ID, Constants.name,  NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(mChannel);
            mBuilder= new NotificationCompat.Builder(this, Constants.CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_stat_name)
                    .setContentTitle(getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(sNotice))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(true)
                    .setTicker(sNotice)
                    .setContentText(sNotice);
        } else {
            mBuilder = new NotificationCompat.Builder(this)
                    .setContentTitle(getString(R.string.app_name))
                    .setSmallIcon(R.drawable.ic_stat_name)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(sNotice))
                    .setLights(Color.argb(255,0,255,0), 1000, 1000)
                    .setTicker(sNotice)
                    .setContentText(sNotice);
        }

        if (app.isSoundNotificationEnabled())
            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        if (app.isVibrateEnabled())
            mBuilder.setVibrate(new long[] { 300, 300, 300, 300, 300 });

        mBuilder.setContentIntent(contentIntent);

        notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    public final void showSimpleNotification(String Notice, String url)
    {
        MainApplication app = (MainApplication) getApplication();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Request code 0 and flags 0 open Splash with no extras. Since the intent never changes,
        // an existing PendingIntent for it is reused as it is.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, com.quaretro.tripoliteknews.Splash.class), 0);

        String sNotice;
        // The HTML-to-text and '#' cleanup here matches the other two show methods.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            sNotice = Html.fromHtml(Notice, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            sNotice = Html.fromHtml(Notice).toString();
        }

        sNotice = sNotice.replace("#", "");

        NotificationCompat.Builder mBuilder;
        // Android O and later drop a notification that has no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.createNotificationChannel(new NotificationChannel(Constants.CHANNEL_ID, Constants.name, NotificationManager.IMPORTANCE_DEFAULT));
        // The two-argument builder is used on every API level, and the channel id is ignored below
        // O. Unlike the other methods, this one sets no auto-cancel or priority.
        mBuilder = new NotificationCompat.Builder(this, Constants.CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_stat_name)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(sNotice))
                .setLights(Color.argb(255,0,255,0), 1000, 1000)
                .setTicker(sNotice)
                .setContentText(sNotice);

        // Sound and vibration follow the same user settings as the vote and article notifications.
        if (app.isSoundNotificationEnabled())
            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        if (app.isVibrateEnabled())
            mBuilder.setVibrate(new long[] { 300, 300, 300, 300, 300 });

        mBuilder.setContentIntent(contentIntent);

        // This shares NOTIFICATION_ID, so a simple notice replaces a pending vote or article
        // notification.
        notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Stores the token received from FCM in the application object.
     */
    public final void saveRegId(String token) {

        // The cast requires the application class to be MainApplication; any other class throws
        // ClassCastException.
        final MainApplication appContext = (MainApplication) getApplicationContext();
        appContext.setRegID(token);
    }

    /**
     * Registers the token with the application server.
     * */
    public final void registerTokenOnServer(String token) {

        // postData is called synchronously, so the caller waits for the request before it
        // continues.
        clsHTTP httphandler = new clsHTTP();

        try {
            String strUrl = "https://news-app.example/FCM/registerFCM.php";
            // URL-encoding keeps token characters like ':' from breaking the form body, e.g.
            // "ab:cd" is sent as "regId=ab%3Acd"; enabled and appname are fixed values.
            String strPostData = "regId=" + URLEncoder.encode(token, "UTF-8") + "&enabled=1&appname=tripoliteknews";
            httphandler.postData(strUrl, strPostData);
        } catch (Exception ex) {
            // Any exception, whether from encoding or from postData, is printed and swallowed, and
            // the method returns normally.
            ex.printStackTrace();
        }
    }
}
