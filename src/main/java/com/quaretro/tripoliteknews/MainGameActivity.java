/*
 * Shows a games screen whose two entries stay disabled until the server's reply about the player
 * has been read. onCreate loads a banner ad, sets up the toolbar, disables the entries and starts
 * RetryCountTask. That task posts the registration ID through loadRetryCount off the UI thread,
 * then parses the JSON reply on it. The reply fills pendingMessage, the retry fields and the info
 * text, copies the retry state into MainApplication and enables the entries. Game 1 opens only
 * while no server message is pending, and the options menu offers a plain-text share.
 */
package com.quaretro.tripoliteknews;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.quaretro.utilities.clsHTTP;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MainGameActivity extends AppCompatActivity {

    /**
     * Cast from getApplication(); it supplies the registration ID and receives the retry state
     * parsed from the server.
     */
    public MainApplication app;
    // message returned by the server; when not empty it is shown
    // instead of starting the competition
    public String pendingMessage = "";
    /**
     * Retry count from the last reply; a value of 0 makes onPostExecute reset the application's
     * retry state.
     */
    public Integer retryCount = 0;
    public Integer retryExceeded = 0;
    /**
     * Server text, shown in infoView once the reply parses.
     */
    public String infoToDisplay = "";
    public AdView adView;
    public CoordinatorLayout coordinatorLayout;
    public TextView infoView, game1TextView, game3TextView;
    public ImageView game1ImageView, game3ImageView;

    public void btnGame1(View view) {

        // if there is a pending message, display it instead

        if (pendingMessage.isEmpty()) {
            startActivity(new Intent(this, CompetitionActivity.class));
        } else {
            showMessageDialog(pendingMessage);
        }
    }

    /**
     * Game 3 opens without consulting pendingMessage.
     */
    public void btnGame3(View view) {
        startActivity(new Intent(this, QuestionActivity.class));
    }

    /**
     * Toggles the text and image entries of both games together; onCreate passes false and only a
     * fully parsed reply passes true.
     */
    public void enableControls(boolean enable) {
        game1TextView.setEnabled(enable);
        game3TextView.setEnabled(enable);
        game1ImageView.setEnabled(enable);
        game3ImageView.setEnabled(enable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maingame);

        adView = findViewById(R.id.advote);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("TEST_DEVICE_ID")
                .build();

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });

        adView.loadAd(adRequest);

        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        // Clearing translucent status and requesting system-bar backgrounds lets setStatusBarColor
        // take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.ColorPrimaryDark));
        }

        Toolbar toolbarVoting = findViewById(R.id.toolbarVoting);
        toolbarVoting.setTitle("مسابقات و أالعاب");
        setSupportActionBar(toolbarVoting);
        // Any exception while enabling the up button is swallowed so the rest of onCreate still
        // runs.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        } catch (Exception ignored) {
        }

        toolbarVoting.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        infoView = findViewById(R.id.txtInfo);
        game1TextView = findViewById(R.id.txtGame1);
        game3TextView = findViewById(R.id.txtGame3);
        game1ImageView = findViewById(R.id.imgGame1);
        game3ImageView = findViewById(R.id.imgGame3);
        // Disabled before the task starts so no game opens before the reply is read; if the reply
        // never parses they stay disabled.
        enableControls(false);

        app = (MainApplication) getApplication();

        // check the user is eligible for playing the game
        new RetryCountTask().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.share_action_provider, menu);

        // Locate MenuItem with ShareActionProvider
        MenuItem item = menu.findItem(R.id.menu_item_share_action_provider_action_bar);

        // Fetch and store ShareActionProvider
        ShareActionProvider sap = (ShareActionProvider) MenuItemCompat.getActionProvider(item);

        sap.setShareHistoryFileName(ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
        sap.setShareIntent(shareIntent());

        return true;
    }

    /**
     * ACTION_SEND text/plain intent whose body joins a fixed promo line, the app_name string and
     * the store page address.
     */
    public final Intent shareIntent() {

        String shareBody = "شارك في مسابقة رمضان واربح يوميا جوائز قيمة..." + "\n\nShared via '"
                + this.getResources().getString(R.string.app_name) + "'.";

        shareBody = shareBody + "\n\n" + "https://play.google.com/store/apps/details?id=com.quaretro.tripoliteknews";

        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);

        return intent;
    }

    public final void showMessageDialog(String msg) {
        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setMessage(msg)
                .setPositiveButton("اغلاق", null)
                .show();
    }

    /**
     * Called from RetryCountTask's background thread. Posts a form-encoded body with the game
     * action, the URL-encoded registration ID and the app name, and returns the raw reply. Any
     * exception is printed and leaves the empty string, which JSONObject rejects in onPostExecute.
     */
    public final String loadRetryCount() {
        String reply = "";
        app = (MainApplication) getApplication();

        clsHTTP myHTTP = new clsHTTP();
        String envelope = "";
        try {
            envelope = "game=getRetryCount" + "&" +
                    "regId=" + URLEncoder.encode(app.getRegID(), "UTF-8") + "&" +
                    "appname=tripoliteknews";
            if (Constants.isDebug) {
                Log.v("getRetryCount", "https://app-server.example/FCM/Game.php?" + envelope);
            }
            reply = myHTTP.postData("https://app-server.example/FCM/Game.php", envelope);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return reply;
    }

    /**
     * Non-static inner task, so its callbacks read and write the activity's fields; a Throwable in
     * doInBackground is passed on as its message string.
     */
    public class RetryCountTask extends AsyncTask<String, Integer, String> {

        public RetryCountTask() {
        }

        @Override
        public String doInBackground(String... ignored) {
            try {
                return MainGameActivity.this.loadRetryCount();
            } catch (Throwable t) {
                return t.getMessage();
            }
        }

        @Override
        public void onPostExecute(String msg) {
            // Every key is required: a missing or mistyped one throws JSONException, and the catch
            // keeps fields already set. A reply with msgback but no retryCount updates
            // pendingMessage yet never enables the games.
            try {
                JSONObject jsonObject = new JSONObject(msg);
                pendingMessage = jsonObject.getString("msgback");
                retryCount = jsonObject.getInt("retryCount");
                retryExceeded = jsonObject.getInt("retryExceeded");
                infoToDisplay = jsonObject.getString("infoToDisplay");
                MainGameActivity.this.app = (MainApplication) getApplication();
                app.setRetryExceeded(retryExceeded);
                if (Constants.isDebug) {
                    Log.v("infoToDisplay", infoToDisplay);
                    Log.v("retryCount", String.valueOf(retryCount));
                    Log.v("retryExceeded", String.valueOf(retryExceeded));
                }
                enableControls(true);
                infoView.setText(infoToDisplay);
                // retryExceeded was stored above and is overwritten here: retryCount 0 with
                // retryExceeded 1 leaves MainApplication holding 0 with retry enabled.
                if (retryCount == 0) {
                    app.setRetryExceeded(0);
                    app.setRetryEnabled(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
