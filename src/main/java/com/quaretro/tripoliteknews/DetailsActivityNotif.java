/*
 * Rebuilds a Message from the notification intent's string extras, stores it as the app's current
 * message, then lets the inherited detail screen show it. The description is cut for the saved
 * font size, and any missing extra becomes an empty string.
 */
package com.quaretro.tripoliteknews;

import android.os.Bundle;

/**
 * Opened by the article notification: its article becomes the current message and is shown as
 * the news detail shows it.
 */
public class DetailsActivityNotif extends ScrollingActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MainApplication app = (MainApplication) getApplication();
        Message message = new Message();
        message.setTitle(extra("NOTIFICATION_TITLE"));
        message.setLink(extra("NOTIFICATION_URL"));
        message.setDescription(app.getFontSizePref(), extra("NOTIFICATION_DESC"));
        message.setSource(extra("NOTIFICATION_SOURCE"));
        message.setImage(extra("NOTIFICATION_IMAGE"));
        app.setCurrentMessage(message);

        // Runs only after the message is stored, so the inherited screen finds it in place when it
        // builds.
        super.onCreate(savedInstanceState);
    }

    // a missing extra counts as empty
    public final String extra(String name) {
        String value = getIntent().getStringExtra(name);
        return value == null ? "" : value;
    }
}
