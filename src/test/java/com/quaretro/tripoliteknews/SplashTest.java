/*
 * Runs Splash under Robolectric against a StandInServer that gives one fixed reply. Checks what
 * the splash keeps in MainApplication, what it saves, and when it opens MainActivityOld or closes.
 * Constants.K_APP_MODE is a static shared by every test, so setUp puts it back to 1 (the news
 * list) and the category tests set 0 themselves. The cases cover a good reply, a reply that does
 * not parse, an empty reply, no network, and a stored winner code, whose dialog holds the fetch
 * back until a button is pressed.
 */
package com.quaretro.tripoliteknews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * This is one news item with an empty link and an empty image. The exact text is later
     * compared with app.readNews(), so the app is expected to save the reply unchanged.
     */
    static final String NEWS = "[{\"title\":\"t1\",\"link\":\"\",\"description\":\"d1\","
            + "\"date\":\"Tue, 15 Dec 2026 09:30:00 +0200\",\"source\":\"s1\",\"image\":\"\"}]";
    /**
     * There are two categories: the first holds NEWS and the second is empty. get(1) therefore
     * checks the order, and the size is 2.
     */
    static final String CATEGORIES = "[{\"idx\":1,\"category\":\"c1\",\"news\":" + NEWS + "},"
            + "{\"idx\":2,\"category\":\"c2\",\"news\":[]}]";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    MainApplication app;

    @Before
    public void setUp() {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        Constants.K_APP_MODE = 1;
    }

    /**
     * Writes the reply where the server looks for appname tripoliteknews, in a fresh temporary
     * folder for each test, and starts a server on it. Callers close it with try-with-resources so
     * that port 443 is free for the next test.
     */
    StandInServer serving(String reply) throws Exception {
        File file = new File(folder.getRoot(), "getData/tripoliteknews.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), reply.getBytes(StandardCharsets.UTF_8));
        return new StandInServer(folder.getRoot());
    }

    void offline() {
        // Setting no active network info is how the offline tests make the app see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void onlineTheNewsIsKeptAndSavedAndTheMainPageOpensASecondLater() throws Exception {
        try (StandInServer server = serving(NEWS)) {
            Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
            // The fetch runs off the main thread, so the test waits for the kept list instead of
            // reading it at once.
            Run.until(() -> app.getListNews_ModeList() != null);
            assertEquals("t1", app.getListNews_ModeList().get(0).title);
            assertEquals(NEWS, app.readNews());

            // Trace of the one-second delay: after 950 ms nothing has started. After 50 ms more,
            // 1000 ms in all, the main page opens and the splash is finishing.
            assertNull(Run.next(splash, MainActivityOld.class, 950));
            assertNotNull(Run.next(splash, MainActivityOld.class, 50));
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void inCategoryModeTheCategoriesAreKept() throws Exception {
        Constants.K_APP_MODE = 0;
        try (StandInServer server = serving(CATEGORIES)) {
            Run.mainPageOf(Robolectric.buildActivity(Splash.class).setup().get());
            assertEquals("c2", app.getListCategoryNews().get(1).category);
            assertEquals("t1", app.getListCategoryNews().get(0).news.get(0).title);
        }
    }

    @Test
    public void aReplyThatDoesNotParseStillOpensTheMainPage() throws Exception {
        // An HTML page is a reply that is not JSON. The main page still opens, but nothing is kept
        // and the saved news is empty.
        try (StandInServer server = serving("<html>busy</html>")) {
            assertNotNull(Run.mainPageOf(Robolectric.buildActivity(Splash.class).setup().get()));
            assertNull(app.getListNews_ModeList());
            assertEquals("", app.readNews());
        }
    }

    @Test
    public void anEmptyReplyFallsBackToTheSavedNewsOrClosesTheSplash() throws Exception {
        try (StandInServer server = serving("")) {
            Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
            // With an empty reply and nothing saved, the splash opens no page and finishes on its
            // own. Each try moves the clock on by 3 s.
            Run.until(() -> Run.next(splash, MainActivityOld.class, 3000) == null && splash.isFinishing());

            // Once news has been saved, the same empty reply leads to the saved copy being parsed
            // and the main page opening.
            app.writeNews(NEWS);
            assertNotNull(Run.mainPageOf(Robolectric.buildActivity(Splash.class).setup().get()));
            assertEquals("t1", app.getListNews_ModeList().get(0).title);
        }
        // with the server down the request fails, and the saved news still opens
        app.setListNews_ModeList(null);
        // Clearing the kept list first shows that the list now comes from the saved news and not
        // from the earlier run.
        assertNotNull(Run.mainPageOf(Robolectric.buildActivity(Splash.class).setup().get()));
        assertEquals("t1", app.getListNews_ModeList().get(0).title);
    }

    @Test
    public void offlineTheSavedNewsOpensTheMainPage() throws Exception {
        offline();
        app.writeNews(NEWS);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The toast text must match the app's string exactly, character for character.
        assertEquals("خدمة الانترنت غير متوفرة حاليا...", ShadowToast.getTextOfLatestToast());
        // Offline, the saved news is already parsed when setup returns, before any looper turn.
        assertEquals("t1", app.getListNews_ModeList().get(0).title);
        assertNotNull(Run.next(splash, MainActivityOld.class, 1000));
    }

    @Test
    public void offlineWithNothingSavedTheSplashClosesAfterThreeSeconds() {
        offline();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Trace: 2900 ms in, the splash is still open. After 100 ms more, at 3000 ms, it finishes
        // without starting a page.
        assertNull(Run.next(splash, MainActivityOld.class, 2900));
        assertFalse(splash.isFinishing());
        assertNull(Run.next(splash, MainActivityOld.class, 100));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aStoredWinnerCodeIsShownAndItsFirstButtonClearsIt() throws Exception {
        // A non-empty winner code makes the splash show it in an AlertDialog before it fetches
        // anything.
        app.setWinnerCode("W-42");
        try (StandInServer server = serving(NEWS)) {
            Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("W-42", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // While the dialog is up, no news has been fetched yet.
            assertNull(app.getListNews_ModeList());

            // The positive button clears the code to empty and lets the fetch run. In mode 1 only
            // the news list is filled, and the categories stay null.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertNotNull(Run.mainPageOf(splash));
            assertEquals("", app.getWinnerCode());
            assertEquals("t1", app.getListNews_ModeList().get(0).title);
            assertNull(app.getListCategoryNews());
        }
    }

    @Test
    public void inCategoryModeTheWinnerDialogsCloseButtonKeepsTheCodeAndFetchesCategories() throws Exception {
        Constants.K_APP_MODE = 0;
        app.setWinnerCode("W-42");
        try (StandInServer server = serving(CATEGORIES)) {
            Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            assertNotNull(Run.mainPageOf(splash));
            assertEquals("W-42", app.getWinnerCode());
            assertEquals(2, app.getListCategoryNews().size());
        }
    }
}
