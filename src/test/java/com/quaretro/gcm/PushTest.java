/*
 * Drives MyFirebaseMessagingService under Robolectric and checks the notifications it posts and
 * the screens they open. Each message kind, chosen by the enotif value, is checked for its
 * stripped notice text, its target activity and its copied extras, and an empty notice must post
 * nothing. The two notification screens are started from hand-made intents. Token refreshes are
 * checked both with a StandInServer built on stubs/data and with no server.
 */
package com.quaretro.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.quaretro.tripoliteknews.Constants;
import com.quaretro.tripoliteknews.DetailsActivityNotif;
import com.quaretro.tripoliteknews.MainApplication;
import com.quaretro.tripoliteknews.R;
import com.quaretro.tripoliteknews.Splash;
import com.quaretro.tripoliteknews.notifBox;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The shared application, so values written by the service and the activities can be read back
     * here.
     */
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();

    /**
     * pairs must alternate key and value. The result is every notification the manager holds after
     * this one message.
     */
    private List<Notification> push(String... pairs) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2)
            data.put(pairs[i], pairs[i + 1]);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage("sender", data, null));
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static void assertOpens(Notification n, Class<?> screen, String... extras) {
        // The saved intent is the one the notification's PendingIntent would start. Each extras
        // pair is a key followed by its expected value, and the key doubles as the failure
        // message.
        Intent i = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        for (int k = 0; k < extras.length; k += 2)
            assertEquals(extras[k], extras[k + 1], i.getStringExtra(extras[k]));
    }

    private static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void voteMessageOpensNotifBoxWithPlainText() {
        // enotif 1 is the vote kind: the notice loses its HTML tags and the leading '#', and url,
        // playstore, voteresult and winner each land in their own NOTIFICATION_ extra.
        List<Notification> posted = push("enotif", "1", "Notice", "<b>#خبر</b> عاجل", "url", "u",
                "playstore", "ps", "voteresult", "vr", "winner", "W1");
        assertEquals(1, posted.size());
        assertEquals("خبر عاجل", text(posted.get(0)));
        assertOpens(posted.get(0), notifBox.class, "NOTIFICATION_DATA", "خبر عاجل", "NOTIFICATION_URL", "u",
                "NOTIFICATION_PLAYSTORE", "ps", "NOTIFICATION_VOTERESULTS", "vr", "NOTIFICATION_WINNER", "W1");
    }

    @Test
    public void articleAndOtherMessagesOpenTheirScreens() {
        // enotif 2 is the article kind; pubDate arrives as NOTIFICATION_DATE and desc as
        // NOTIFICATION_DESC.
        Notification article = push("enotif", "2", "Notice", "#مقال", "image", "img", "source", "src",
                "pubDate", "pd", "title", "t", "url", "u", "desc", "d").get(0);
        assertEquals("مقال", text(article));
        assertOpens(article, DetailsActivityNotif.class, "NOTIFICATION_DATA", "مقال", "NOTIFICATION_TITLE", "t",
                "NOTIFICATION_URL", "u", "NOTIFICATION_DESC", "d", "NOTIFICATION_DATE", "pd",
                "NOTIFICATION_SOURCE", "src", "NOTIFICATION_IMAGE", "img");
        // enotif 0 opens Splash, and so does a message with no enotif at all.
        Notification simple = push("enotif", "0", "Notice", "<i>#تنبيه</i>", "url", "u").get(0);
        assertEquals("تنبيه", text(simple));
        assertOpens(simple, Splash.class);
        assertOpens(push("Notice", "n").get(0), Splash.class);
    }

    @Test
    public void anEmptyOrMissingNoticePostsNothing() {
        // For each kind, both an empty Notice and an absent one must post nothing.
        for (String enotif : new String[] {"1", "2", "0"}) {
            assertTrue(push("enotif", enotif, "Notice", "").isEmpty());
            assertTrue(push("enotif", enotif).isEmpty());
        }
    }

    @Test
    public void everyKindPostsOnTheAppsChannel() {
        for (String enotif : new String[] {"1", "2", "0"})
            assertEquals(Constants.CHANNEL_ID, push("enotif", enotif, "Notice", "n").get(0).getChannelId());
    }

    @Test
    public void notifBoxShowsNoticeAndKeepsWinnerUnlessEmpty() {
        Intent i = new Intent(app, notifBox.class).putExtra("NOTIFICATION_DATA", "خبر").putExtra("NOTIFICATION_WINNER", "W1");
        notifBox box = Robolectric.buildActivity(notifBox.class, i).setup().get();
        assertEquals("خبر", ((TextView) box.findViewById(R.id.txtNotice)).getText().toString());
        assertEquals("W1", app.getWinnerCode());
        // Relaunching with an empty winner must leave the code saved by the first launch.
        Robolectric.buildActivity(notifBox.class, i.putExtra("NOTIFICATION_WINNER", "")).setup();
        assertEquals("W1", app.getWinnerCode());
    }

    @Test
    public void detailsActivityNotifShowsTheArticle() {
        Intent i = new Intent(app, DetailsActivityNotif.class).putExtra("NOTIFICATION_TITLE", "عنوان")
                .putExtra("NOTIFICATION_URL", "https://news.example/a").putExtra("NOTIFICATION_DESC", "نص الخبر")
                .putExtra("NOTIFICATION_SOURCE", "طرابلس 24").putExtra("NOTIFICATION_IMAGE", "https://news.example/images/news1.jpeg");
        DetailsActivityNotif details = Robolectric.buildActivity(DetailsActivityNotif.class, i).setup().get();
        assertEquals("عنوان", ((TextView) details.findViewById(R.id.txtTitle)).getText().toString());
        assertTrue(((TextView) details.findViewById(R.id.txtDesc)).getText().toString().startsWith("نص الخبر"));
        // The current message is checked as well, since DetailsWebActivity loads its link from it.
        assertEquals("عنوان", app.getCurrentMessage().getTitle());
        assertEquals("https://news.example/a", app.getCurrentMessage().getLink().toString());
        assertEquals("https://news.example/images/news1.jpeg", app.getCurrentMessage().getImage());
    }

    @Test
    public void newTokenIsRegisteredAndKept() throws Exception {
        // The registration recorded for the token must be enabled and carry the app name.
        try (StandInServer server = new StandInServer(new File("stubs/data"))) {
            Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("tok-1");
            assertEquals("1", server.registrations.get("tok-1").get("enabled"));
            assertEquals("tripoliteknews", server.registrations.get("tok-1").get("appname"));
        }
        // Checked after the server has closed: the token stays in memory.
        assertEquals("tok-1", app.getRegID());
    }

    @Test
    public void newTokenIsKeptWhenServerIsDown() {
        // No server is started here, yet the token must still be kept.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("tok-2");
        assertEquals("tok-2", app.getRegID());
    }
}
