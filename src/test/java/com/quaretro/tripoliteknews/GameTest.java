/*
 * Checks the game menu against canned replies, along with the two game screens and
 * MekanikActivity, under Robolectric. games() writes one reply per push token into games.json.
 * game() sets that token, runs the menu's background request on a private executor and waits for
 * the result to reach the views. The replies cover a full one, a zero retry count, a closing
 * message, one lacking infoToDisplay and a token with no entry. MekanikActivity is checked both
 * online and with no network.
 */
package com.quaretro.tripoliteknews;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();

    private StandInServer games() throws Exception {
        File dir = tmp.newFolder();
        // full enables everything, zero has retryCount 0, msg carries a msgback text, and partial
        // lacks infoToDisplay.
        Files.writeString(new File(dir, "games.json").toPath(), "{"
                + "\"full\":{\"msgback\":\"\",\"retryCount\":2,\"retryExceeded\":1,\"infoToDisplay\":\"two left\"},"
                + "\"zero\":{\"msgback\":\"\",\"retryCount\":0,\"retryExceeded\":1,\"infoToDisplay\":\"z\"},"
                + "\"msg\":{\"msgback\":\"closed today\",\"retryCount\":1,\"retryExceeded\":0,\"infoToDisplay\":\"\"},"
                + "\"partial\":{\"msgback\":\"\",\"retryCount\":2,\"retryExceeded\":1}}");
        return new StandInServer(dir);
    }

    // opens the game menu and waits until its reply has been applied
    private MainGameActivity game(String token) throws Exception {
        // Routing AsyncTask work to this pool lets the test wait for it. shutdown refuses new
        // work, the loop waits until the request has finished, and idling the main looper then
        // delivers the posted result.
        ExecutorService pool = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(pool);
        app.setRegID(token);
        MainGameActivity a = Robolectric.buildActivity(MainGameActivity.class).setup().get();
        pool.shutdown();
        Run.until(pool::isTerminated);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static int enabled(MainGameActivity a) {
        // The text and image controls of the two games, which only a complete reply enables.
        View[] v = {a.game1TextView, a.game1ImageView, a.game3TextView, a.game3ImageView};
        int n = 0;
        for (View c : v) n += c.isEnabled() ? 1 : 0;
        return n;
    }

    private static String opened(Activity a) {
        // Throws if nothing was started, so use it only after a click that should open a screen.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void gameMenuAppliesReplyAndOpensGames() throws Exception {
        try (StandInServer s = games()) {
            MainGameActivity a = game("full");
            // With full, the info text shows, all four controls are on, retryExceeded is copied as
            // 1 and retryEnabled stays false.
            assertEquals("two left", a.infoView.getText().toString());
            assertEquals(4, enabled(a));
            assertEquals(1, app.retryExceeded);
            assertFalse(app.retryEnabled);
            a.findViewById(R.id.txtGame1).performClick();
            assertEquals(CompetitionActivity.class.getName(), opened(a));
            a.findViewById(R.id.imgGame3).performClick();
            assertEquals(QuestionActivity.class.getName(), opened(a));
            // The share item sits in the toolbarVoting menu, and its share text ends with the
            // store link.
            MenuItem share = ((Toolbar) a.findViewById(R.id.toolbarVoting)).getMenu().findItem(R.id.menu_item_share_action_provider_action_bar);
            assertTrue(MenuItemCompat.getActionProvider(share) instanceof ShareActionProvider);
            assertTrue(a.shareIntent().getStringExtra(Intent.EXTRA_TEXT).endsWith(
                    "https://play.google.com/store/apps/details?id=com.quaretro.tripoliteknews"));
        }
    }

    @Test
    public void zeroRetryCountResetsRetryState() throws Exception {
        try (StandInServer s = games()) {
            // retryCount 0 gives retryExceeded 0 and retryEnabled true, even though this reply's
            // retryExceeded is 1.
            game("zero");
            assertEquals(0, app.retryExceeded);
            assertTrue(app.retryEnabled);
        }
    }

    @Test
    public void msgbackShowsDialogInsteadOfCompetition() throws Exception {
        try (StandInServer s = games()) {
            MainGameActivity a = game("msg");
            // A non-empty msgback makes the tap show a dialog with that text instead of starting
            // CompetitionActivity.
            a.findViewById(R.id.imgGame1).performClick();
            assertNull(shadowOf(a).getNextStartedActivity());
            TextView msg = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals("closed today", msg.getText().toString());
        }
    }

    @Test
    public void incompleteOrMissingReplyLeavesControlsDisabled() throws Exception {
        try (StandInServer s = games()) {
            // partial and a token with no entry must both leave all four controls off, the info
            // empty and retryExceeded at 0. The token serves as the failure message.
            for (String token : new String[] {"partial", "unknown"}) {
                MainGameActivity a = game(token);
                assertEquals(token, 0, enabled(a));
                assertEquals(token, "", a.infoView.getText().toString());
                assertEquals(token, 0, app.retryExceeded);
            }
        }
    }

    @Test
    public void gameScreensShowLabelAndGoBack() {
        for (Class<? extends CompetitionActivity> screen : List.of(CompetitionActivity.class, QuestionActivity.class)) {
            CompetitionActivity a = Robolectric.buildActivity(screen).setup().get();
            Toolbar bar = a.findViewById(R.id.toolbar);
            // Each title comes from its activity's manifest label, so QuestionActivity shows its
            // own text.
            assertEquals(screen == QuestionActivity.class ? "الأسئلة" : "المسابقة", bar.getTitle().toString());
            // The navigation arrow is an ImageButton child of the toolbar, and clicking every such
            // child must finish the screen.
            for (int i = 0; i < bar.getChildCount(); i++) {
                View v = bar.getChildAt(i);
                if (v instanceof ImageButton)
                    v.performClick();
            }
            assertTrue(screen.getName(), a.isFinishing());
        }
    }

    // Picasso batches its results after a delay, so the clock has to move
    private static boolean loaded(MekanikActivity a) {
        // Moves the paused main looper's clock forward by 100 ms, so delayed image results are
        // delivered before the drawables are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return a.detailImage1.getDrawable() != null && a.detailImage2.getDrawable() != null;
    }

    @Test
    public void mekanikLoadsBothPictures() throws Exception {
        try (StandInServer s = new StandInServer(new File("stubs/data"))) {
            MekanikActivity a = Robolectric.buildActivity(MekanikActivity.class).setup().get();
            // Waits until both image views hold a drawable from stubs/data.
            Run.until(() -> loaded(a));
        }
    }

    @Test
    public void mekanikOfflineOnlyToasts() throws Exception {
        // With no active network, the screen must show the offline toast and load neither picture.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        try (StandInServer s = new StandInServer(new File("stubs/data"))) {
            MekanikActivity a = Robolectric.buildActivity(MekanikActivity.class).setup().get();
            assertEquals("خدمة الانترنت غير متوفرة حاليا...", ShadowToast.getTextOfLatestToast());
            // Waits up to 1.5 seconds of real time and stops early if both pictures appear, which
            // then fails the assert below.
            long end = System.currentTimeMillis() + 1500;
            Run.until(() -> loaded(a) || System.currentTimeMillis() > end);
            assertFalse(loaded(a));
        }
    }
}
