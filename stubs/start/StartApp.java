// The app's start command here (see README): the stand-in servers serve the data folder that
// -Dstubs.data names (stubs/data by default), with the app mode that -Dapp.mode picks (1, the
// default, for a news list; 0 for categories), Splash is launched in Robolectric, its host, and
// run until the main page has opened; then what the main page shows is printed.
package com.quaretro.tripoliteknews;

import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Constants.K_APP_MODE = Integer.getInteger("app.mode", 1);
        try (StandInServer server = new StandInServer(new File(System.getProperty("stubs.data")))) {
            Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
            MainActivityOld main = Run.mainPageOf(splash);
            main.recyclerView.measure(0, 0);
            main.recyclerView.layout(0, 0, 1080, 100000);

            System.out.println("== main page: " + main.recyclerView.getChildCount() + " news");
            for (int i = 0; i < main.recyclerView.getChildCount(); i++) {
                View row = main.recyclerView.getChildAt(i);
                System.out.println("[" + text(row, R.id.txtSource) + "] " + text(row, R.id.txtpubDate)
                        + " " + text(row, R.id.txtdiffpubDate).trim()
                        + (row.findViewById(R.id.imgNews).getVisibility() == View.VISIBLE ? " (picture)" : "")
                        + "\n    " + text(row, R.id.txtDesc));
            }
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
