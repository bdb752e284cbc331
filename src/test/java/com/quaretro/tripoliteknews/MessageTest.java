/*
 * Checks how Message turns feed, JSON and ISO date strings into its date field, how it cuts a
 * description to a shown excerpt, how it treats links, and how it compares and sorts. Each case
 * builds a Message through its setters and compares the public result. All the date cases must
 * land on MORNING, so the zone offsets in the input strings have to be applied. The excerpt cases
 * are also run against cNews, so the two cuts must stay in step.
 */
package com.quaretro.tripoliteknews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class MessageTest {

    /**
     * 07:30 UTC is the instant that every "09:30 +02" and "09:30 +0200" string below names, since
     * 09:30 minus two hours is 07:30.
     */
    static final Date MORNING = Date.from(Instant.parse("2026-12-15T07:30:00Z"));

    @Test
    public void rssDatesArePaddedToAFullZoneAndParsed() {
        Message m = new Message();
        // The offset has only two digits, and the test expects it to be read as +0200 so that it
        // lands on MORNING.
        m.setDate("Tue, 15 Dec 2026 09:30:00 +02");
        assertEquals(MORNING, m.date);
        // A string in another layout must throw some RuntimeException rather than leave a date
        // behind.
        assertThrows(RuntimeException.class, () -> m.setDate("15/12/2026 00"));
    }

    @Test
    public void jsonDatesAreTrimmedAndReadInTheFeedFormat() {
        Message m = new Message();
        // The leading and trailing spaces are expected to be trimmed before the date is parsed.
        m.setDateJSON(" Tue, 15 Dec 2026 09:30:00 +0200 ");
        assertEquals(MORNING, m.date);

        Message back = new Message();
        // This is a round trip: whatever getJSONDate writes must parse again through setDateJSON
        // to the same instant, so the two methods must agree on one format.
        back.setDateJSON(m.getJSONDate());
        assertEquals(MORNING, back.date);
        // An ISO date on its own is not in the feed format, so it must throw.
        assertThrows(RuntimeException.class, () -> m.setDateJSON("2026-12-15"));
    }

    @Test
    public void isoDatesReadTheHourOnA24HourClock() {
        Message m = new Message();
        // 12:30 is the hour that a 12-hour pattern without an am/pm marker would read as 00:30, so
        // this case catches that mistake.
        m.setISODate("2026-12-15T12:30:00");
        // The string carries no zone, so the expected instant is built in the JVM's default zone.
        assertEquals(Date.from(LocalDateTime.of(2026, 12, 15, 12, 30).atZone(ZoneId.systemDefault()).toInstant()), m.date);
    }

    @Test
    public void theExcerptIsCutAtTheLastSpaceWithin80Or40ByFontSize() {
        // Thirty "word " blocks make 150 characters, which is over both limits.
        String text = "word ".repeat(30);
        Message m = new Message();
        m.setDescription(16, text);
        // Trace at size 16: the limit is 80, and the first 80 characters are sixteen blocks ending
        // in a space. Cutting at that last space and trimming leaves sixteen words, and then "..."
        // is added.
        assertEquals("word ".repeat(16).trim() + "...", m.getDisplayedDescription());
        // getDescription keeps the whole text, trimmed, apart from the excerpt.
        assertEquals(text.trim(), m.getDescription());

        // Size 19.5 is expected to use the 40 limit. Forty characters are eight blocks, so eight
        // words are left.
        m.setDescription(19.5f, text);
        assertEquals("word ".repeat(8).trim() + "...", m.getDisplayedDescription());

        // With no space in the first 80 characters, the cut falls at exactly 80.
        m.setDescription(16, "x".repeat(90));
        assertEquals("x".repeat(80) + "...", m.getDisplayedDescription());

        // A null description becomes empty text in both getters, with no "..." added.
        m.setDescription(16, null);
        assertEquals("", m.getDescription());
        assertEquals("", m.getDisplayedDescription());
    }

    @Test
    public void aNewsItemShowsTheSameExcerptAsItsMessage() {
        cNews item = new cNews();
        Message m = new Message();
        // The three texts are long with spaces, long without spaces, and shorter than both limits,
        // so every cut case is compared.
        for (String text : Arrays.asList("word ".repeat(30), "x".repeat(90), "short")) {
            item.description = text;
            m.setDescription(16, text);
            // cNews takes the limit as an argument, while Message picks it from the font size: 16
            // gives 80 and 20 gives 40.
            assertEquals(m.getDisplayedDescription(), item.getDisplayedDescription(80));
            m.setDescription(20, text);
            assertEquals(m.getDisplayedDescription(), item.getDisplayedDescription(40));
        }
    }

    @Test
    public void anEmptyLinkIsNoLinkAndABadOneThrows() throws Exception {
        Message m = new Message();
        m.setLink("https://news.example/a.html");
        assertEquals("https://news.example/a.html", m.getLink().toString());
        // An empty string clears the link to null instead of throwing.
        m.setLink("");
        assertNull(m.getLink());
        // Text without a scheme is not an absolute address, so it must throw a RuntimeException.
        assertThrows(RuntimeException.class, () -> m.setLink("news.example/a.html"));
    }

    @Test
    public void equalityAndHashCoverTheFiveFieldsAndACopyIsEqual() {
        Message a = message("t", "Tue, 15 Dec 2026 09:30:00 +0200");
        a.setSource("s1");
        a.setGuid("g1");
        Message b = a.copy();
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());

        b.setSource("s2");
        // A different source still compares equal, so source is not one of the fields that equals
        // uses.
        assertEquals(a, b);
        b.setGuid("g2");
        assertNotEquals(a, b);
        // A fresh copy is taken so that only the description differs in the next check.
        b = a.copy();
        b.setDescription(16, "other");
        assertNotEquals(a, b);
    }

    @Test
    public void messagesSortNewestFirst() {
        Message old = message("old", "Mon, 14 Dec 2026 09:30:00 +0200");
        Message newest = message("new", "Tue, 15 Dec 2026 09:30:00 +0200");
        List<Message> list = new ArrayList<>(Arrays.asList(old, newest));
        // The natural order must put later dates first.
        Collections.sort(list);
        assertEquals(Arrays.asList(newest, old), list);
        // Comparing with null is expected to return 1, not to throw.
        assertEquals(1, old.compareTo(null));
    }

    /**
     * Builds a Message with a parsed date and a one-letter description at size 16. setDate throws
     * unless the date is in the feed format used above.
     */
    static Message message(String title, String date) {
        Message m = new Message();
        m.setTitle(title);
        m.setDate(date);
        m.setDescription(16, "d");
        return m;
    }
}
