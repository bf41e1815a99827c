// Stand-in for the Google Mobile Ads SDK: the error of an ad load (this stand-in never fills).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
