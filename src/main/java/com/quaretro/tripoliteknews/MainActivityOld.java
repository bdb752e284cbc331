/*
 * Lists the stored news in a RecyclerView and turns a tapped row into the app's current message
 * before opening the detail screen. The list comes from MainApplication: either the news of every
 * fetched category in order, or the flat list when no categories are stored. Row clicks are wired
 * as rows attach, and the clicked row's adapter position indexes the same list the adapter was
 * given, so the two must stay one list. The menu opens the game menu and MekanikActivity.
 */
package com.quaretro.tripoliteknews;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The main page: the news that Splash stored, one MyAdapter row each. A tapped row opens the news
 * detail of that item.
 */
public class MainActivityOld extends AppCompatActivity {

    public MainApplication app;
    public List<cNews> news;
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));

        app = (MainApplication) getApplication();
        // the categories' news when categories were fetched, else the flat list
        news = app.getListNews_ModeList();
        // A non-null category list wins even when the flat list is also set. Categories whose news
        // is null are skipped, so categories holding one, one and null items give two rows.
        if (app.getListCategoryNews() != null) {
            news = new ArrayList<>();
            for (cCategoryNews category : app.getListCategoryNews())
                if (category.news != null)
                    news.addAll(category.news);
        }

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new MyAdapter(app, news));
        // Each row gets its click listener as it attaches, so rows that are recycled or added
        // later are covered too.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View row) {
                        // The position is read at click time, so it matches the row's current item
                        // even after recycling.
                        openNews(news.get(recyclerView.getChildAdapterPosition(row)));
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    /**
     * Makes the item the current message and opens its news detail.
     */
    public final void openNews(cNews item) {
        // A null title is left at Message's default. A null link or image becomes an empty string,
        // and the tests read getLink() back as null after an empty link.
        Message message = new Message();
        if (item.title != null)
            message.setTitle(item.title);
        message.setLink(item.link == null ? "" : item.link);
        message.setSource(item.source);
        message.setImage(item.image == null ? "" : item.image);
        // a date that does not parse is left unset, as the row shows it raw
        try {
            message.setDateJSON(item.date);
        } catch (RuntimeException ignored) {
        }
        // The cut length of the description follows the saved font size.
        message.setDescription(app.getFontSizePref(), item.description);
        app.setCurrentMessage(message);
        startActivity(new Intent(this, ScrollingActivity.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_game) {
            startActivity(new Intent(this, MainGameActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_mekanik) {
            startActivity(new Intent(this, MekanikActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
