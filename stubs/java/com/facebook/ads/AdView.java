// Stand-in for the Facebook Audience Network SDK (not served here): an empty banner view.
// There is no ad network, so no ad is ever loaded or drawn.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
        // No ad network: nothing is loaded.
    }

    @Override
    public void destroy() {
        // Nothing to release.
    }
}
