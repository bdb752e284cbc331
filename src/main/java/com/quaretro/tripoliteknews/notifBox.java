/*
 * Shows the notice text from the vote notification's intent and saves its winner code in
 * preferences. A missing or empty winner leaves any saved code as it was, so a later notice
 * without a winner keeps the earlier one.
 */
package com.quaretro.tripoliteknews;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened by the vote notification: shows its notice and keeps a winner code for Splash's dialog.
 */
public class notifBox extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifbox);

        ((TextView) findViewById(R.id.txtNotice)).setText(getIntent().getStringExtra("NOTIFICATION_DATA"));

        String winner = getIntent().getStringExtra("NOTIFICATION_WINNER");
        if (winner != null && !winner.isEmpty())
            ((MainApplication) getApplication()).setWinnerCode(winner);
    }
}
