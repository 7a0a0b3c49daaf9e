/*
 * Carries one URL from setLaunchUrl to getLaunchUrl; it stays null until set, and TabPagerAdapter
 * reads it when building the first page.
 */
package com.selsadex.content;

import android.app.Application;

/**
 * Holds the URL of a VIEW intent that started the app; the first page opens it instead of its home
 * URL.
 */
public class App extends Application {

    private String launchUrl;

    public void setLaunchUrl(String launchUrl) {
        this.launchUrl = launchUrl;
    }

    public String getLaunchUrl() {
        return launchUrl;
    }
}
