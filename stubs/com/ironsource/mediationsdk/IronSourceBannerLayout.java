// Stand-in for the ironSource ads SDK's banner: an empty view (see IronSource in this folder).
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Stays an empty view; no ad is drawn.
 */
public class IronSourceBannerLayout extends FrameLayout {

    public IronSourceBannerLayout(Activity activity) {
        super(activity);
    }
}
