/*
 * Converts between Date and the feed's date text through the one shared formatter. parseDate
 * throws ParseException when the text does not match that format.
 */
package com.quaretro.tripoliteknews;

import java.text.ParseException;
import java.util.Date;

/**
 * Dates of the JSON feed, in the feed's "date" format (Constants.FORMATTER).
 */
public class DateUtils {

    public static String formatDate(Date date) {
        return Constants.FORMATTER.format(date);
    }

    public static Date parseDate(String date) throws ParseException {
        return Constants.FORMATTER.parse(date);
    }
}
