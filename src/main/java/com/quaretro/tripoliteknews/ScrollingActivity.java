/*
 * Shows the message that the application object marks as current: a shortened title, the
 * description, a header picture and a source logo on a floating button. onCreate reads
 * MainApplication.getCurrentMessage once to fill the views. The two floating buttons read it again
 * when clicked, so their actions use whatever message is current at click time. The link button
 * opens DetailsWebActivity, and the share button sends plain text through shareThis. A banner ad
 * is requested on creation, and the back key stores the day of month as the ads id in the
 * application object.
 */
package com.quaretro.tripoliteknews;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.net.URL;
import java.util.Calendar;

public class ScrollingActivity extends AppCompatActivity {


    public TextView titleView;
    public TextView descView;
    public AdView adView;
    public MainApplication mainApp;
    public AppBarLayout appBar;
    public Drawable sourceLogo;
    // Picasso holds a Target weakly, so the app bar's one is kept here until its picture arrives.
    private Target appBarTarget;

    /**
     * Builds the shared text from the current message's description, with its HTML reduced to
     * plain text by Html.fromHtml, then the message link, then a fixed footer with the app name
     * and store address. With no current message only the footer is sent. The chooser is started
     * here, and the same intent is also returned.
     */
    public final Intent shareThis() {

        String data = "";

        mainApp = ((MainApplication) getApplication());

        Message msg = mainApp.getCurrentMessage();
        if (msg != null)
        {
            // convert from html text to readable text
            String strContent = Html.fromHtml(msg.getDescription()).toString();
            data += strContent + "\n";
            URL msgLink = msg.getLink();
            if (msgLink != null) {
                // The link is set off from the description by a blank line, and is left out when
                // the message has no link.
                data += "\n" + msgLink.toString();
            }

        }

        data += "\n\nShared via '" + this.getResources().getString(R.string.app_name ) + "'.";
        // Optional
        data += "\n\nhttps://play.google.com/store/apps/details?id=com.quaretro.tripoliteknews";

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, data);
        startActivity(Intent.createChooser(share, "مشاركة"));

        return share;
    }

    // store the current day of month as adsID
    public final void updateAdsId()
    {
        mainApp = ((MainApplication) getApplication());
        // The day of month as text, for example "7" on the 7th, so the id changes each day and
        // repeats each month.
        String ads_id = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        // getAdsID must not return null here. The setter runs only when the stored id differs from
        // today's.
        if (!mainApp.getAdsID().equalsIgnoreCase(ads_id)) {
            mainApp.setAdsID(ads_id);
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scrolling);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //add back button on action bar

        try {
            // The try catches any exception from these calls, including a null action bar, so the
            // screen still opens without an up button.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        catch (Exception ex)
        {

        }

        // color the status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists from API 21. The system-bar flag must be set and the
            // translucent flag cleared for the colour to show.
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.ColorPrimaryDark));
        }


        // This calls onBackPressed directly, so onKeyDown and its ads id update do not run when
        // the toolbar icon is used.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        adView = findViewById(R.id.adsc1);
        //ads
        AdRequest.Builder builder = new AdRequest.Builder();
        // Requests from devices registered here receive test ads.
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        builder.addTestDevice("TEST_DEVICE_ID");
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
        adView.loadAd(builder.build());

        titleView = findViewById(R.id.txtTitle);
        descView = findViewById(R.id.txtDesc);
        appBar = findViewById(R.id.app_bar);

        // points to current passed message item
        mainApp = ((MainApplication) getApplication());
        // Read once, only to fill the views below. The click handlers fetch the current message
        // again.
        Message currentItem = mainApp.getCurrentMessage();

        FloatingActionButton fab = findViewById(R.id.fab);



        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean bExecuted = false;
                mainApp = ((MainApplication) getApplication());
                Message message = mainApp.getCurrentMessage();
                // open the details page if the message has a link
                if (message != null && message.getLink() != null && !message.getLink().toString().equalsIgnoreCase("")) {
                    bExecuted = true;
                    Intent intent = new Intent(ScrollingActivity.this, DetailsWebActivity.class);
                    startActivity(intent);


                }

                if (!bExecuted) {
                    Snackbar.make(view, "مزيد من المعلومات غير متوفرة...", Snackbar.LENGTH_SHORT)
                            .setAction("Action", null).show();
                }

            }
        });

        FloatingActionButton fabShare = findViewById(R.id.fabShare);
        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareThis();
            }
        });

        String image = "";
        String title = "";
        String description = "";
        URL link = null;

        if (currentItem != null) {

            image = currentItem.getImage();
            title = currentItem.getTitle();
            // Five newlines are appended after the description text.
            description = currentItem.getDescription() + "\n\n\n" + "\n\n";
            link = currentItem.getLink();
            if (title != null) {
                if (title.length() > 80) {

                    // Titles over 80 characters are cut at 80, then back to the last space in that
                    // part, and "..." is added. For example, if the last space in the first 80
                    // characters is at index 74, the result is 74 characters plus "...", 77 in
                    // all. With no space there, all 80 are kept.
                    String substring = title.substring(0, 80);
                    title = (substring.contains(" ") ? substring.substring(0, substring.lastIndexOf(" ")) : substring) + "...";
                }
            }
            else
                title = "";
            // A single-space title keeps the toolbar text blank. The title is shown in titleView
            // instead.
            toolbar.setTitle(" ");



            // getSource must not return null, since equalsIgnoreCase is called on it.
            String source = currentItem.getSource();
            //get source logo
            fab.setVisibility(View.VISIBLE);
            // Six fixed source names each map to a bundled logo, and for these the button stays
            // visible even without a link. For any other source, the button is hidden only when
            // the link is null or empty. sourceLogo then keeps its earlier value, which is null on
            // a new instance, and that value is set on the button.
            if (source.equalsIgnoreCase("المردة"))
                sourceLogo = ContextCompat.getDrawable(ScrollingActivity.this, R.drawable.almarada);
            else if (source.equalsIgnoreCase("للنشر"))
                sourceLogo = ContextCompat.getDrawable(ScrollingActivity.this, R.drawable.nasher);
            else if (source.equalsIgnoreCase("طرابلس 24"))
                sourceLogo = ContextCompat.getDrawable(ScrollingActivity.this, R.drawable.tripoli24);
            else if (source.equalsIgnoreCase("لبنان 24"))
                sourceLogo = ContextCompat.getDrawable(ScrollingActivity.this, R.drawable.lebanon24);
            else if (source.equalsIgnoreCase("شبكة طرابلس الفيحاء الإخبارية"))
                sourceLogo = ContextCompat.getDrawable(ScrollingActivity.this, R.drawable.tnn);
            else if (source.equalsIgnoreCase("أخبار طرابلس"))
                sourceLogo = ContextCompat.getDrawable(this,R.drawable.trip);
            else
            if (link == null || link.toString().equalsIgnoreCase(""))
                fab.setVisibility(View.INVISIBLE);

            //set source logo
            fab.setImageDrawable(sourceLogo);

            titleView.setText(title);
            descView.setText(description);

            // if image is available download, else use default news images
            if (!image.equalsIgnoreCase("")) {

                // For a non-empty image address, Picasso loads the picture off the main thread and
                // calls the target on the main thread. On success the bitmap becomes the app bar
                // background. On failure only a log line is written, so the layout's own
                // background stays.
                Picasso.with(ScrollingActivity.this)
                        .load(image)
                        .into(appBarTarget = new Target() {

                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                // The base context's resources give the drawable the screen
                                // density for scaling.
                                appBar.setBackground(new BitmapDrawable(getBaseContext().getResources(), bitmap));
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                                Log.d("TAG", "FAILED");
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                                Log.d("TAG", "Prepare Load");
                            }
                        });

            } else {

                // With no image address, a bundled picture is used as the app bar background.
                Drawable imageAlt = ContextCompat.getDrawable(ScrollingActivity.this, R.drawable.tripolinews);
                appBar.setBackground(imageAlt);

            }
        }

    }

    // update the ads id when the back key is pressed
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the back key updates the ads id. Every key is then passed to super, so normal back
        // handling still follows.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            updateAdsId();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_scrolling, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
