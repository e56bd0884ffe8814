// Stand-in for Google Mobile Ads, which is not served here; an ad service is not rebuilt.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Does nothing here, unlike the SDK, which starts initialising ads.
     */
    public static void initialize(Context context) {
    }
}
