/*
 * Static settings read by the activity, the pager adapter, the browser page and its clients. Tests
 * reassign these fields directly, and LaunchedAppTest puts the shipped values back before every
 * test.
 */
package config;

import android.Manifest;

import com.selsadex.content.R;

/**
 * The app's settings. The fields are not final, so a run can try each layout the code supports.
 */
public class AppConfig {

    // Layout
    public static boolean sideNavAllowed = true;
    public static boolean hideActionBar = false;
    public static boolean hideTabs = false;
    public static boolean hideTitle = false;
    public static boolean showOverlay = false;
    /** Milliseconds the overlay stays once a page has passed 80% progress. */
    public static int overlayDelay = 1000;
    public static boolean useSwipeRefreshIndicator = false;
    public static int toolbarLogo = 0;

    // Options menu
    public static boolean hideReload = false;
    public static boolean hideHome = false;
    public static boolean hideBackForward = false;
    public static boolean showNotifications = true;

    // Pages: one tab per entry, or the drawer's entries when drawerEnabled. A title is a String or a
    // string resource id; an icon of 0 is none.
    public static boolean drawerEnabled = false;
    public static boolean hideNavHeaderImage = false;
    public static int navHeaderImage = R.mipmap.ic_launcher;
    /**
     * navTitles and navUrls are indexed by the same page position, so both need an entry for every
     * page; the tests show a shorter navIcons leaving later tabs without an icon.
     */
    public static Object[] navTitles = {R.string.tab_home, R.string.tab_more};
    public static int[] navIcons = {0, 0};
    public static String[] navUrls = {"https://example.com/", "https://example.com/more"};

    // Links: with an inclusion list, links outside it open in other apps; links holding an excluded
    // part always do.
    public static String[] includedUrls = {};
    public static String[] excludedUrls = {"intent://", "wvc-x-callback://"};
    public static String offlinePageUrl = "file:///android_asset/offline.html";

    /**
     * The tests show each of these being requested at launch when it is not yet granted, and none
     * once all are granted.
     */
    public static String[] permissions = {Manifest.permission.POST_NOTIFICATIONS};
}
