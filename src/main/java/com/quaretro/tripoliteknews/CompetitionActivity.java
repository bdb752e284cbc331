/*
 * Shows the game screen layout under a toolbar that carries this activity's manifest label and an
 * up arrow. Tapping the arrow goes back, which finishes the screen; QuestionActivity reuses all of
 * this and differs only by its label.
 */
package com.quaretro.tripoliteknews;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * The competition, opened by the game menu's first game. Its toolbar shows the screen's label
 * from the manifest and goes back.
 */
public class CompetitionActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_screen);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar is only available after setSupportActionBar has installed the toolbar
        // just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
