// Stand-in for Google Mobile Ads' AdListener (no registry serves it here). The stand-in AdView
// loads no ad, so nothing calls it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
