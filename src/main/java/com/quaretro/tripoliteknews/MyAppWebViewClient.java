/*
 * Shows the imgDetails view while a WebView page loads and hides it when loading finishes.
 * onPageStarted caches that view in a field, and onPageFinished relies on the cached value.
 */
package com.quaretro.tripoliteknews;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class MyAppWebViewClient extends WebViewClient {

    public ImageView detailsImage;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The cast requires the WebView's parent to be a RelativeLayout.
        RelativeLayout layout = (RelativeLayout) view.getParent();

        detailsImage = layout.findViewById(R.id.imgDetails);

        detailsImage.setVisibility(View.VISIBLE);

    }



    @Override
    public void onPageFinished(WebView view, String url) {
        detailsImage.setVisibility(View.INVISIBLE);



    }
}
