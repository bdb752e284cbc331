/*
 * Covers the news list, the news detail and the web page, starting from the list. Items are stored
 * in MainApplication, MainActivityOld is built and laid out, rows are read and tapped, and each
 * started intent is replayed to build the next screen. Two fixtures drive the tests. known has
 * every field and a parseable date five minutes old. unknown has nulls, a short description and a
 * date that does not parse.
 */
package com.quaretro.tripoliteknews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    /**
     * Longer than both excerpt lengths, 80 and 40 characters.
     */
    static final String LONG = "يفتتح معرض الكتاب السنوي أبوابه في طرابلس هذا الأسبوع بمشاركة دور نشر من عدة دول عربية";
    MainApplication app;
    cNews known, unknown;

    @Before
    public void setUp() {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        // The date is five minutes in the past and written with the feed's formatter, so the row
        // can show both a clock time and an elapsed time.
        known = news("معرض الكتاب", "https://news.example/articles/1.html", LONG,
                Constants.FORMATTER.format(new Date(System.currentTimeMillis() - 5 * MyAdapter.MINUTE_MILLIS)),
                "طرابلس 24", "https://news.example/images/news1.jpeg");
        unknown = news(null, null, "قصير", "أمس", "مصدر آخر", null);
    }

    static cNews news(String title, String link, String description, String date, String source, String image) {
        cNews item = new cNews();
        item.title = title;
        item.link = link;
        item.description = description;
        item.date = date;
        item.source = source;
        item.image = image;
        return item;
    }

    /**
     * A zero measure and a layout 100000 pixels tall make the RecyclerView attach a view for every
     * item, so getChildAt can reach them all.
     */
    MainActivityOld mainPage() {
        MainActivityOld main = Robolectric.buildActivity(MainActivityOld.class).setup().get();
        main.recyclerView.measure(0, 0);
        main.recyclerView.layout(0, 0, 1080, 100000);
        return main;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theMainPageShowsARowPerNewsItem() throws Exception {
        app.setListNews_ModeList(Arrays.asList(known, unknown));
        MainActivityOld main = mainPage();
        assertEquals(2, main.recyclerView.getChildCount());

        View row = main.recyclerView.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgSource).getVisibility());
        // The default font size of 16 gives the 80-character excerpt, which ends in "..." because
        // the description is longer.
        assertEquals(known.getDisplayedDescription(80), text(row, R.id.txtDesc));
        assertTrue(text(row, R.id.txtDesc).endsWith("..."));
        assertEquals(new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(Constants.FORMATTER.parse(known.date)),
                text(row, R.id.txtpubDate));
        // Accepts 5 or 6, so a minute passing between setUp and the bind cannot fail the test.
        assertTrue(text(row, R.id.txtdiffpubDate).matches(" منذ [56] دقائق "));
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgNews).getVisibility());

        row = main.recyclerView.getChildAt(1);
        // For unknown, the source icon is invisible, the unparseable date is shown as it is with
        // no elapsed time, and the null image removes the picture from the layout.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.imgSource).getVisibility());
        assertEquals("أمس", text(row, R.id.txtpubDate));
        assertEquals("", text(row, R.id.txtdiffpubDate));
        assertEquals(View.GONE, row.findViewById(R.id.imgNews).getVisibility());
    }

    @Test
    public void largeFontsShowTheShorterExcerpt() {
        // commit writes at once, before the activity binds its rows; a size of 20 gives the
        // 40-character excerpt.
        app.prefs().edit().putFloat("font_size", 20).commit();
        app.setListNews_ModeList(Collections.singletonList(known));
        assertEquals(known.getDisplayedDescription(40), text(mainPage().recyclerView.getChildAt(0), R.id.txtDesc));
    }

    @Test
    public void storedCategoriesShowTheirNewsInsteadOfTheList() {
        cCategoryNews first = new cCategoryNews(), second = new cCategoryNews();
        first.news = Collections.singletonList(known);
        second.news = Collections.singletonList(unknown);
        // The third category's news is null and adds no row, and the flat list is ignored because
        // categories are present.
        app.setListCategoryNews(Arrays.asList(first, second, new cCategoryNews()));
        app.setListNews_ModeList(Collections.singletonList(unknown));
        MainActivityOld main = mainPage();
        assertEquals(2, main.recyclerView.getChildCount());
        assertEquals("طرابلس 24", text(main.recyclerView.getChildAt(0), R.id.txtSource));
    }

    @Test
    public void tappingARowOpensItsNewsAndTheMenuOpensTheOtherPages() {
        app.setListNews_ModeList(Arrays.asList(unknown, known));
        MainActivityOld main = mainPage();
        // known is second in the list, so this checks that the tapped row's position picks the
        // item.
        main.recyclerView.getChildAt(1).performClick();
        Message current = app.getCurrentMessage();
        assertEquals("معرض الكتاب", current.getTitle());
        assertEquals(known.link, current.getLink().toString());
        assertEquals(known.getDisplayedDescription(80), current.getDisplayedDescription());
        // The message date formats back to the item's original date text.
        assertEquals(Constants.FORMATTER.format(current.date), known.date);
        assertEquals(ScrollingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.recyclerView.getChildAt(0).performClick();
        // unknown's null link is passed as an empty string and reads back as null, while its null
        // image becomes an empty string.
        assertNull(app.getCurrentMessage().getLink());
        assertEquals("", app.getCurrentMessage().getImage());

        shadowOf(main).clickMenuItem(R.id.action_game);
        assertEquals(MainGameActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.action_mekanik);
        assertEquals(MekanikActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Goes through the real tap in MainActivityOld, then builds the detail from the intent that
     * tap started.
     */
    ScrollingActivity detailOf(cNews item) {
        app.setListNews_ModeList(Collections.singletonList(item));
        MainActivityOld main = mainPage();
        main.recyclerView.getChildAt(0).performClick();
        return Robolectric.buildActivity(ScrollingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theNewsDetailShowsTheItemOpensItsPageSharesAndStoresTheAdsIdOnBack() {
        // Twenty copies of a five-letter word plus a space make 120 characters. Cut at 80 and
        // backed up to the space at index 77, they become 13 words plus "...". The empty image
        // makes the header show R.drawable.tripolinews, and this source gives the fab
        // R.drawable.tripoli24.
        known.title = "عنوان ".repeat(20);
        known.image = "";
        ScrollingActivity detail = detailOf(known);
        assertEquals("عنوان ".repeat(13).trim() + "...", detail.titleView.getText().toString());
        assertTrue(detail.descView.getText().toString().startsWith(LONG));
        assertEquals(R.drawable.tripolinews, shadowOf(((AppBarLayout) detail.findViewById(R.id.app_bar)).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.tripoli24, shadowOf(((ImageView) detail.findViewById(R.id.fab)).getDrawable()).getCreatedFromResId());

        detail.findViewById(R.id.fab).performClick();
        assertEquals(DetailsWebActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // Sharing opens a chooser whose text is the description, a blank line and the link, ending
        // with the store link.
        detail.findViewById(R.id.fabShare).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.startsWith(LONG + "\n\n" + known.link));
        assertTrue(shared.endsWith("https://play.google.com/store/apps/details?id=com.quaretro.tripoliteknews"));

        // Back stores the current day of the month as the ads ID.
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), app.getAdsID());
    }

    @Test
    public void withoutALinkTheDetailHidesItsButtonAndTellsSo() {
        // 90 characters with no space: the cut keeps all 80 and adds "...".
        unknown.title = "x".repeat(90);
        ScrollingActivity detail = detailOf(unknown);
        assertEquals("x".repeat(80) + "...", detail.titleView.getText().toString());
        View fab = detail.findViewById(R.id.fab);
        // Without a link, the fab is invisible, and a tap starts nothing but puts a notice in the
        // window, found once the looper has run.
        assertEquals(View.INVISIBLE, fab.getVisibility());
        fab.performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(find((ViewGroup) detail.getWindow().getDecorView(), "مزيد من المعلومات غير متوفرة..."));
    }

    /**
     * Searches depth-first for a TextView with exactly this text. It returns the top-level child
     * that holds the match, not the TextView itself, which is enough for a null check.
     */
    static View find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText()))
                return child;
            if (child instanceof ViewGroup && find((ViewGroup) child, text) != null)
                return child;
        }
        return null;
    }

    @Test
    public void theWebPageLoadsTheLinkAndShowsItsPictureWhileLoading() {
        ScrollingActivity detail = detailOf(known);
        detail.findViewById(R.id.fab).performClick();
        DetailsWebActivity web = Robolectric.buildActivity(DetailsWebActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ShadowWebView shadow = shadowOf(web.webView);
        // The page loads the link of the message set by the tap, not a value carried in the
        // intent.
        assertEquals(known.link, shadow.getLastLoadedUrl());

        View picture = web.findViewById(R.id.imgDetails);
        // Calls the installed client's callbacks directly instead of running a real load.
        // imgDetails must be visible after the start and invisible after the finish.
        shadow.getWebViewClient().onPageStarted(web.webView, known.link, null);
        assertEquals(View.VISIBLE, picture.getVisibility());
        shadow.getWebViewClient().onPageFinished(web.webView, known.link);
        assertEquals(View.INVISIBLE, picture.getVisibility());
    }
}
