// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest (no targeting is set by the app).
package com.google.android.gms.ads;

public class AdRequest {
    /**
     * No setters, unlike the real Builder.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
