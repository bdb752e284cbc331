/*
 * Holds app-wide values read by other classes: the debug flag, the notification channel id and
 * name, the feed's date formatter and the news display mode. The formatter is fixed to English, so
 * day and month names parse whatever the device locale.
 */
package com.quaretro.tripoliteknews;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Constants {

    /**
     * Follows the build type and is true only in debug builds.
     */
    public static final boolean isDebug = BuildConfig.DEBUG;

    // notification channel of the push messages
    public static final String CHANNEL_ID = "tripoliteknews_news";
    public static final String name = "Tripoli Tek News";

    /**
     * The RSS date format of the feed's "date" field, such as "Tue, 15 Dec 2026 10:30:00 +0200".
     */
    public static final SimpleDateFormat FORMATTER =
            new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);

    /**
     * 0 shows the news by category, 1 a flat news list. Not final, so a run can pick 0.
     */
    public static int K_APP_MODE = 1;
}
