/*
 * Loads the link of the app's current message into a WebView whose client shows imgDetails while a
 * page loads. The current message must already be set, as the list's tap does before the detail
 * opens this screen.
 */
package com.quaretro.tripoliteknews;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The web page of the current message. MyAppWebViewClient shows imgDetails while it loads.
 */
public class DetailsWebActivity extends AppCompatActivity {

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_web);

        webView = findViewById(R.id.webView);
        webView.setWebViewClient(new MyAppWebViewClient());
        webView.loadUrl(((MainApplication) getApplication()).getCurrentMessage().getLink().toString());
    }
}
