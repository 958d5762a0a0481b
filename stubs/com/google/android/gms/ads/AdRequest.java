// Stand-in for the ad library's AdRequest (the ad service is not rebuilt): a request that carries
// nothing, built as the screens build it.
package com.google.android.gms.ads;

public class AdRequest {

    /**
     * It has no setters, unlike the real Builder's targeting options.
     */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
