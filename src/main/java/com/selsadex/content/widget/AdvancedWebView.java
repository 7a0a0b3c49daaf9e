/*
 * A WebView with one extra public field, which BrowserFragment.openUrl fills with the current URL
 * before each new load.
 */
package com.selsadex.content.widget;

import android.content.Context;
import android.webkit.WebView;

/** A page's web view. */
public class AdvancedWebView extends WebView {

    /** The URL whose load was abandoned for another; its load error shows no message. */
    public String ignoredErrorUrl;

    public AdvancedWebView(Context context) {
        super(context);
    }
}
