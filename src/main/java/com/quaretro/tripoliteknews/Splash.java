/*
 * Loads the news data into MainApplication and then opens MainActivityOld. A pending winner code
 * first shows a dialog; otherwise, with a connection, FetchCategoriesTask or FetchNewsTask starts
 * according to Constants.K_APP_MODE. Without a connection, stored news JSON is parsed instead.
 * Both tasks post the same form to one server address on a background thread, then parse the reply
 * with Gson on the UI thread and store the list in the application object. FetchNewsTask also
 * falls back to the stored copy and writes it back. The loaded paths end in launchMainActivity,
 * while the offline path and FetchNewsTask finish the screen after three seconds when they have no
 * news text.
 */
package com.quaretro.tripoliteknews;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaretro.utilities.clsHTTP;

import java.lang.reflect.Type;
import java.util.List;

public class Splash extends AppCompatActivity {

    /**
     * Reassigned from getApplication in several places. It always refers to the same application
     * object.
     */
    public MainApplication app;

    public Splash() {

        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // hide the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The no-title request above must come before setContentView, which the platform requires.
        setContentView(R.layout.splash);

        // color the status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.ColorPrimaryDark));
        }

        app = (MainApplication) getApplication();

        // getWinnerCode must not return null, since isEmpty is called on it.
        String strWinnerCode = app.getWinnerCode();
        // A pending winner code shows the dialog first. Fetching starts only from a dialog button,
        // and both buttons fetch what the app mode fetches.
        if (!strWinnerCode.isEmpty()) {
            showWinnerDialog("مبروك", strWinnerCode);
        }
        else {

            // get/build news list
            if (app.connectionPresent()) {

                // Mode 0 fetches categories and mode 1 a flat news list. Any other value starts no
                // task, so the splash screen stays open.
                if (Constants.K_APP_MODE == 0)
                    new FetchCategoriesTask().execute();
                else
                if (Constants.K_APP_MODE == 1)
                    new FetchNewsTask().execute();
                // wait till task completing to proceed to main activity
            }
            else {
                Toast.makeText(getBaseContext(), "خدمة الانترنت غير متوفرة حاليا...", Toast.LENGTH_LONG).show();
                // fall back to the stored news
                String strNews = app.readNews();
                // Stays true when the stored text is empty, or when parsing or storing throws, and
                // then only the delayed finish runs.
                Boolean bReturn = true;
                if (!strNews.equalsIgnoreCase("")) {
                    try {
                        // The anonymous TypeToken subclass keeps the generic type List<cNews> at
                        // runtime, so Gson can build list elements of the right class.
                        Type type = new TypeToken<List<cNews>>() {
                        }.getType();
                        Gson gson = new Gson();

                        List<cNews> news = gson.fromJson(strNews, type);
                        app.setListNews_ModeList(news);
                        bReturn = false;
                        launchMainActivity();
                    } catch (Exception ex) {
                        Log.v("onCreate Exception", ex.toString());
                    }
                }

                if (bReturn) {

                    // After 3000 ms the splash screen closes without opening the main page.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 3000);
                }
            }


        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public final void showWinnerDialog(String strTitle, String strMsg)
    {
        // The dialog's cancel behaviour is not changed. Closing it any way other than the two
        // buttons starts no fetch, and the screen stays open.
        new AlertDialog.Builder(this)
                .setTitle(strTitle)
                .setIcon(R.mipmap.ic_launcher)
                .setMessage(strMsg)
                .setPositiveButton("مسح بعد استلام الجائزة", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        app = (MainApplication) getApplication();
                        // The empty code makes isEmpty true on the next start, so the dialog is
                        // not shown again. The close button keeps the code, so the dialog returns
                        // on the next start.
                        app.setWinnerCode("");
                        if (Constants.K_APP_MODE == 0)
                            new FetchCategoriesTask().execute();
                        else if (Constants.K_APP_MODE == 1)
                            new FetchNewsTask().execute();
                    }
                })
                .setNegativeButton("اغلاق", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (Constants.K_APP_MODE == 0)
                            new FetchCategoriesTask().execute();
                        else if (Constants.K_APP_MODE == 1)
                            new FetchNewsTask().execute();
                    }
                })
                .show();
    }

    // On UI thread: close the splash screen and open the main page after a short delay.
    public final void launchMainActivity() {
        // The Handler is created on the UI thread, so the runnable runs there after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                finish();
                Intent intent = new Intent(Splash.this, MainActivityOld.class);
                startActivity(intent);
            }
        }, 1000);
    }

    /**
     * Fetches the category list, each category with its own news, and passes it to the application
     * object. The execute arguments are not used.
     */
    public class FetchCategoriesTask extends AsyncTask<String, Integer, String> {

        @Override
        public String doInBackground(String... urls) {
            try {
                clsHTTP conn = new clsHTTP();
                // A fixed form body is posted, and the reply text is returned to onPostExecute.
                return conn.postData("https://news.example/FCM/data/getData.php",
                        "appname=tripoliteknews&APP=com.quaretro.tripoliteknews&rnd=2");
            } catch (Throwable e) {
                // This "error:" text is not empty, so it reaches the parser. The parser throws and
                // the error is logged, and the main page still opens with no categories set.
                return "error:" + e.getMessage();
            }

        }

        @Override
        public void onPostExecute(String result) {

            // check if empty
            if (!result.equalsIgnoreCase("")) {

                try {
                    Type type = new TypeToken<List<cCategoryNews>>() {
                    }.getType();
                    Gson gson = new Gson();

                    List<cCategoryNews> categories = gson.fromJson(result, type);
                    // In debug builds, each category's index and name are logged, followed by each
                    // of its news items.
                    if (Constants.isDebug) {
                        for (cCategoryNews cat : categories) {
                            Log.v("category idx", String.valueOf(cat.idx));
                            Log.v("category", String.valueOf(cat.category));
                            if (cat.news != null) {
                                for (cNews news : cat.news) {
                                    Log.v("GetDataTask news title", String.valueOf(news.title));
                                    Log.v("GetDataTask link", String.valueOf(news.link));
                                    Log.v("GetDataTask description", String.valueOf(news.description));
                                    Log.v("GetDataTask date", String.valueOf(news.date));
                                }
                            }
                        }
                    }
                    Splash.this.app = (MainApplication) getApplication();
                    // Stored only when parsing succeeds. A parse failure leaves the application's
                    // category list unchanged.
                    Splash.this.app.setListCategoryNews(categories);
                } catch (Exception ex) {
                    Log.v("GetDataTask Exception", ex.toString());
                }
            }

            // Runs for every result, including an empty one.
            Splash.this.launchMainActivity();
        }
    }


    public class FetchNewsTask extends AsyncTask<String, Integer, String> {

        @Override
        public String doInBackground(String... urls) {
            try {
                clsHTTP conn = new clsHTTP();
                return conn.postData("https://news.example/FCM/data/getData.php",
                        "appname=tripoliteknews&APP=com.quaretro.tripoliteknews&rnd=2");
            } catch (Throwable e) {
                // A failure comes back as an "error:" string, which falls back to the stored news
                // as an empty reply does.
                return "error:" + e.getMessage();
            }

        }

        @Override
        public void onPostExecute(String result) {

            // The server reply, or the stored copy used in its place, is parsed into the flat news
            // list.
            app = (MainApplication) getApplication();
            // if get server news is empty or failed get news from storage
            if (result.equalsIgnoreCase("") || result.startsWith("error:"))
                result = app.readNews();

            // check if empty
            if (!result.equalsIgnoreCase("")) {

                try {
                    Type type = new TypeToken<List<cNews>>() {
                    }.getType();
                    Gson gson = new Gson();

                    // For example, a JSON array of three objects gives a list of three cNews
                    // items.
                    List<cNews> news = gson.fromJson(result, type);
                    if (Constants.isDebug) {
                        for (cNews item : news) {
                            Log.v("source", String.valueOf(item.source));
                            Log.v("GetDataTask1 news title", String.valueOf(item.title));
                            Log.v("GetDataTask1 link", String.valueOf(item.link));
                            Log.v("GetDataTask1 desc", String.valueOf(item.description));
                            Log.v("GetDataTask1 date", String.valueOf(item.date));
                        }
                    }

                    // Written to storage only after parsing and storing succeed, so text that
                    // fails to parse never replaces the saved copy. When the text came from
                    // storage, the same text is written back.
                    app.setListNews_ModeList(news);

                    // save news locally
                    app.writeNews(result);

                } catch (Exception ex) {
                    Log.v("GetDataTask1 Exception", ex.toString());
                }
                // Called after the try, so the main page opens even when parsing failed. In that
                // case no news list was set here.
                launchMainActivity();
            }
            else
            {


                // no news available: close the splash screen after a delay
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 3000);

            }

        }
    }


}
