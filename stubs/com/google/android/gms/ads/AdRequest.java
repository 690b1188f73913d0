// Stand-in for Google Mobile Ads' AdRequest: no ad network is asked, so a request carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {
        /** Adds a test device; every request here is a test. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
