/*
 * Holds one news item and converts its text and dates between feed strings and Java types. Setters
 * trim their input, parse dates with the shared Constants.FORMATTER, DateUtils or an ISO pattern,
 * and build a shortened displayedDescription for lists. Equality, hashing and copy all use the
 * same five fields (title, link, description, date, guid), and items sort newest first by date.
 */
package com.quaretro.tripoliteknews;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A news item with its title, link, description and dates.
 */

public class Message implements Comparable<Message> {

    public URL link;
    public Date date;
    public String source;
    public String title;
    public String image;
    public String description;
    /**
     * Shortened form of description, set only by setDescription.
     */
    public String displayedDescription;
    public Date lastBuildDate;
    public String guid;

    /**
     * Copies only title, link, description, date and guid; source, image, displayedDescription and
     * lastBuildDate stay null in the copy.
     */
    public Message copy() {
        Message m = new Message();
        m.title = title;
        m.link = link;
        m.description = description;
        m.date = date;
        m.guid = guid;
        return m;
    }

    /**
     * Compares the same five fields as hashCode, treating two nulls as equal; source, image,
     * displayedDescription and lastBuildDate are ignored, so items differing only there are equal.
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (Message.class != obj.getClass())
            return false;

        Message other = (Message) obj;

        if (date == null) {
            if (other.date != null)
                return false;
        } else if (!date.equals(other.date))
            return false;

        if (description == null) {
            if (other.description != null)
                return false;
        } else if (!description.equals(other.description))
            return false;

        if (link == null) {
            if (other.link != null)
                return false;
        } else if (!link.equals(other.link))
            return false;

        if (title == null) {
            if (other.title != null)
                return false;
        } else if (!title.equals(other.title))
            return false;

        if (guid == null) {
            if (other.guid != null)
                return false;
        } else if (!guid.equals(other.guid))
            return false;


        return true;
    }

    /**
     * Formats with the shared Constants.FORMATTER, the same formatter setDate parses with.
     */
    public String getDate() {
        return Constants.FORMATTER.format(date);
    }

    public String getDescription() {
        return description;
    }

    public String getDisplayedDescription() {
        return displayedDescription;
    }

    public String getGuid() {
        return guid;
    }

    public String getImage() {
        return image;
    }

    public String getJSONDate() {
        return DateUtils.formatDate(date);
    }

    public String getLastBuildDate() {
        return Constants.FORMATTER.format(lastBuildDate);
    }

    public URL getLink() {
        return link;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Standard prime-31 combination over the fields equals compares, keeping equal items' hashes
     * equal.
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((date == null) ? 0 : date.hashCode());
        result = prime * result
                + ((description == null) ? 0 : description.hashCode());
        result = prime * result + ((link == null) ? 0 : link.hashCode());
        result = prime * result + ((title == null) ? 0 : title.hashCode());
        result = prime * result + ((guid == null) ? 0 : guid.hashCode());
        return result;
    }

    /**
     * Appends "0" until the text ends in "00": "abc" becomes "abc00", "ab0" becomes "ab00", and
     * text already ending in "00" is unchanged. Padding happens before trim. Parse failures
     * surface as RuntimeException.
     */
    public void setDate(String date) {
        while (!date.endsWith("00")) {
            date = date + "0";
        }
        try {
            this.date = Constants.FORMATTER.parse(date.trim());
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    public void setDateJSON(String date) {
        try {
            this.date = DateUtils.parseDate(date.trim());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Sets the full text, trimmed, and a display version cut at a word boundary. Null gives empty
     * strings for both.
     */
    public void setDescription(float mScaleFactor, String description) {

        int maxLen = 80;
        int factor = Math.round(mScaleFactor);

        // The limit is 80 characters, or 40 once the scale factor rounds to 20 or more; 19.6
        // rounds to 20, so it gets 40.
        if (factor >= 20) {
            maxLen = 40;
        }

        if (description != null) {
            this.description = description.trim();
            // Length test and cut use the argument as passed, not the trimmed copy; text of
            // exactly maxLen characters is kept whole.
            if (description.length() > maxLen) {
                this.displayedDescription = description.substring(0, maxLen);

                // cut at the last word boundary, or keep the whole cut when there is none
                int lastSpace = this.displayedDescription.lastIndexOf(" ");
                // For 100 characters with the last space of the first 80 at index 75, the display
                // text is the first 75 characters plus "...".
                if (lastSpace < 0) {
                    lastSpace = this.displayedDescription.length();
                }
                this.displayedDescription =
                        this.displayedDescription.substring(0, lastSpace)
                                + "...";
            } else {
                this.displayedDescription = description;
            }
        } else {
            this.description = "";
            this.displayedDescription = "";
        }
    }

    public void setGuid(String guid) {
        this.guid = guid.trim();
    }

    public void setISODate(String date) {
        // A new formatter each call, using the default locale and time zone; input must match the
        // pattern, or a RuntimeException follows.
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            this.date = dt.parse(date);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    public void setImage(String image) {
        this.image = image.trim();
    }

    public void setLastBuildDate(String lastBuildDate) {
        while (!lastBuildDate.endsWith("00")) {
            lastBuildDate = lastBuildDate + "0";
        }
        try {
            this.lastBuildDate = Constants.FORMATTER.parse(lastBuildDate.trim());
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * An empty string clears the link to null; any other text must form a valid URL, or a
     * RuntimeException is thrown.
     */
    public void setLink(String link) {
        try {
            if (link.equalsIgnoreCase("")) {
                this.link = null;
            } else {
                this.link = new URL(link);
            }
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }

    public void setSource(String source) {
        this.source = source.trim();
    }

    public void setTitle(String title) {
        this.title = title.trim();
    }

    public String toString() {

        return "Title: " + title + "\n" + "Date: " + getDate() + "\n" + "Link: "
                + link + "\n" + "Description: " + description;

    }

    /**
     * Arguments are reversed so sorting puts the latest date first; a null item ranks below this
     * one.
     */
    public int compareTo(Message another) {

        if (another == null)
            return 1;

        // sort descending, most recent first
        return another.date.compareTo(date);

    }

}
