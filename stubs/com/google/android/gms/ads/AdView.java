// Stand-in for the ad library's AdView banner (the ad service is not rebuilt): a plain strip that
// shows the word "Ad" once a request is loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The request is ignored and nothing is fetched, whereas the real AdView loads an ad.
     */
    public void loadAd(AdRequest adRequest) {
        setText("Ad");
    }
}
