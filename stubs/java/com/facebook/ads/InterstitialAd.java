// Stand-in for the Facebook Audience Network SDK (not served here): an interstitial ad
// that never fills. loadAd() reports NO_FILL later on the main thread, as a real network
// answer with no ad available would.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;

    private final Runnable reportNoFill = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onError(InterstitialAd.this, AdError.NO_FILL);
            }
        }
    };

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(reportNoFill);
    }

    public boolean show() {
        // No ad was loaded, nothing is shown.
        return false;
    }

    @Override
    public void destroy() {
        handler.removeCallbacks(reportNoFill);
        listener = null;
    }
}
