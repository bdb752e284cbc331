/*
 * Holds one feed item's fields as plain strings, any of which may be null, and cuts its
 * description for list rows.
 */
package com.quaretro.tripoliteknews;

/**
 * One news item of the server's JSON, as Gson reads it.
 */
public class cNews {

    public String title;
    public String link;
    public String description;
    public String date;
    public String source;
    public String image;

    /**
     * The description cut as Message.setDescription cuts it: at maxLen, back to the last space,
     * then "...". A null description gives "".
     */
    public String getDisplayedDescription(int maxLen) {
        if (description == null)
            return "";
        if (description.length() <= maxLen)
            return description;
        // Example: "aa bb cc" with maxLen 5 is cut to "aa bb", backed up to the space at index 2,
        // and returned as "aa...". With no space, the whole cut is kept.
        String cut = description.substring(0, maxLen);
        int lastSpace = cut.lastIndexOf(" ");
        return (lastSpace < 0 ? cut : cut.substring(0, lastSpace)) + "...";
    }
}
