// Stand-in for Google Mobile Ads' AdView (no registry serves it here): an empty View that layouts
// hold. No ad is ever fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * Empty here, unlike Google's AdView, which fetches an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
