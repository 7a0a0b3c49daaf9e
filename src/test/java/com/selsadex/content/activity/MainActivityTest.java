/*
 * Robolectric tests of MainActivity as a whole. They check what a launch sets up under the shipped
 * and the changed AppConfig, deep links, tab and drawer navigation, the options menu and back key,
 * and the update, review, ad and permission flows. Most tests change AppConfig before launch() and
 * then check views, toasts, started intents and shadow counters. Private members are reached
 * through reflection where no accessor exists.
 */
package com.selsadex.content.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.selsadex.content.LaunchedAppTest;
import com.selsadex.content.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import config.AppConfig;
import fragment.BrowserFragment;
import review.ReviewCounter;

public class MainActivityTest extends LaunchedAppTest {

    @Test
    public void start() throws Exception {
        // Seconds are taken on both sides of the launch to bound the token's time.
        long startSeconds = System.currentTimeMillis() / 1000;
        MainActivity activity = launch();
        long endSeconds = System.currentTimeMillis() / 1000;

        assertEquals(activity.getString(R.string.app_name), activity.toolbar.getTitle());
        assertEquals(activity.toolbar.getTitle(), activity.getSupportActionBar().getTitle());
        // The shipped navUrls give two tabs, and every page has loaded its own URL.
        assertEquals(2, activity.tabLayout.getTabCount());
        assertEquals(View.VISIBLE, activity.tabLayout.getVisibility());
        List<String> loaded = new ArrayList<>();
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            loaded.add(lastLoadedUrl((BrowserFragment) page));
        }
        assertEquals(Arrays.asList(AppConfig.navUrls), loaded);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Without drawerEnabled the drawer is locked closed.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        // The overlay stub stays hidden while showOverlay is off.
        assertEquals(View.GONE, activity.findViewById(R.id.stub).getVisibility());

        // The token starts with the launch time in seconds and holds the signature's seed and the APK size.
        String token = MainActivity.appToken;
        // Splitting at the first non-digit keeps the leading seconds, so a token like "123x45"
        // gives 123.
        long tokenSeconds = Long.parseLong(token.split("\\D", 2)[0]);
        assertTrue(tokenSeconds >= startSeconds && tokenSeconds <= endSeconds);
        // Expects the signature's last eight characters followed by its first eight.
        assertTrue(token.contains(SIGNATURE.substring(SIGNATURE.length() - 8) + SIGNATURE.substring(0, 8)));
        String apk = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 0).sourceDir;
        // The installed APK file's size in bytes must appear too.
        assertTrue(token.contains(Long.toString(new File(apk).length())));
        launch();
        // A second launch must produce a different token.
        assertNotEquals(token, MainActivity.appToken);
    }

    @Test
    public void layoutFollowsConfig() {
        // This is the header height under the shipped layout; later margins are compared against
        // it.
        int header = launch().getHeaderHeight();
        assertTrue(header > 0);
        AppConfig.sideNavAllowed = false;
        AppConfig.showOverlay = true;
        AppConfig.toolbarLogo = R.mipmap.ic_launcher;
        AppConfig.navIcons = new int[]{R.mipmap.ic_launcher};
        MainActivity activity = launch();

        // With side nav off, the pager's top margin is twice the header height.
        assertEquals(2 * header, ((RelativeLayout.LayoutParams) activity.viewPager.getLayoutParams()).topMargin);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stub).getVisibility());
        // A toolbar logo shows the logo view and empties the action bar title.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbarImageView).getVisibility());
        assertEquals("", activity.getSupportActionBar().getTitle());
        assertNotNull(activity.tabLayout.getTabAt(0).getIcon());
        // navIcons has one entry, so only the first tab gets an icon.
        assertNull(activity.tabLayout.getTabAt(1).getIcon());

        AppConfig.hideActionBar = true;
        AppConfig.hideTabs = true;
        activity = launch();
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(View.GONE, activity.tabLayout.getVisibility());
        // With both bars hidden, the pager starts at the top.
        assertEquals(0, ((RelativeLayout.LayoutParams) activity.viewPager.getLayoutParams()).topMargin);
    }

    @Test
    public void deepLinkOpensInFirstPage() {
        // A VIEW intent hands its URL to App before the first page is built.
        MainActivity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/news/1")));

        assertEquals("https://example.org/news/1", app.getLaunchUrl());
        assertEquals("https://example.org/news/1", lastLoadedUrl(activity.getCurrentPage()));
        // The first page opens the link but keeps navUrls[0] as its home.
        assertEquals(AppConfig.navUrls[0], activity.getCurrentPage().homeUrl);
    }

    @Test
    public void choosingTabSwitchesPageAndShowsInterstitial() {
        MainActivity activity = launch();
        activity.tabLayout.getTabAt(1).select();
        // idle() lets the pager settle and the new page load.
        idle();

        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals(AppConfig.navUrls[1], lastLoadedUrl(activity.getCurrentPage()));
        // Changing tabs also shows an interstitial.
        assertTrue(MainActivity.interstitialShowing);
    }

    @Test
    public void drawerListsTitlesAndLoadsChosenUrl() {
        AppConfig.drawerEnabled = true;
        // The titles mix a string resource id with plain strings; icons of 0 are none.
        AppConfig.navTitles = new Object[]{R.string.tab_home, "Docs", "Elsewhere"};
        AppConfig.navIcons = new int[]{R.mipmap.ic_launcher, 0, 0};
        AppConfig.navUrls = new String[]{"https://example.com/", "https://example.com/docs", "mailto:desk@example.org"};
        // Excluding mailto: makes the third entry open in another app.
        AppConfig.excludedUrls = new String[]{"mailto:"};
        MainActivity activity = launch();
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        MenuBuilder menu = (MenuBuilder) navigation.getMenu();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);

        // Drawer mode gives one page and hides the tabs.
        assertEquals(1, activity.viewPager.getAdapter().getCount());
        assertEquals(View.GONE, activity.tabLayout.getVisibility());
        // The resource id resolves to its string, "Home".
        assertEquals("Home", menu.getItem(0).getTitle().toString());
        assertEquals("Docs", menu.getItem(1).getTitle().toString());
        assertNotNull(menu.getItem(0).getIcon());
        assertTrue(menu.getItem(0).isChecked());
        // The header icon shows because hideNavHeaderImage is off.
        assertEquals(View.VISIBLE, navigation.getHeaderView(0).findViewById(R.id.navHeaderIcon).getVisibility());

        drawer.openDrawer(GravityCompat.START);
        // Choosing the second entry moves the check, closes the drawer, loads its URL in the
        // single page and shows an interstitial.
        menu.performItemAction(menu.getItem(1), 0);
        idle();
        assertFalse(menu.getItem(0).isChecked());
        assertTrue(menu.getItem(1).isChecked());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("https://example.com/docs", lastLoadedUrl(activity.getCurrentPage()));
        assertTrue(MainActivity.interstitialShowing);

        menu.performItemAction(menu.getItem(2), 0);
        // The excluded entry goes out as a VIEW intent, and the check stays on the previous entry.
        Intent out = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("mailto:desk@example.org", out.getDataString());
        assertTrue(menu.getItem(1).isChecked());

        shadowOf(app).checkActivities(true);
        menu.performItemAction(menu.getItem(2), 0);
        // Once nothing can take the intent, a toast is shown instead.
        assertEquals(activity.getString(R.string.unable_to_open_additional_app), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Runs the toolbar menu item with this id and drains the looper so its work is done.
     */
    private static void tap(MainActivity activity, int id) {
        activity.toolbar.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    @Test
    public void optionsMenuActions() {
        MainActivity activity = launch();
        BrowserFragment page = activity.getCurrentPage();

        // Two history entries let back and forward act, and the shadow counts each call.
        shadowOf(page.webView).pushEntryToHistory(page.homeUrl);
        shadowOf(page.webView).pushEntryToHistory("https://example.com/elsewhere");
        tap(activity, R.id.back);
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
        tap(activity, R.id.forward);
        assertEquals(1, shadowOf(page.webView).getGoForwardInvocations());
        tap(activity, R.id.refresh);
        assertEquals(1, shadowOf(page.webView).getReloadInvocations());

        tap(activity, R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Share sends the URL of the page in front, which is the last entry pushed.
        assertEquals("https://example.com/elsewhere", send.getStringExtra(Intent.EXTRA_TEXT));
        tap(activity, R.id.home);
        // Home loads the page's own homeUrl.
        assertEquals(page.homeUrl, lastLoadedUrl(page));

        tap(activity, R.id.notifications);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        // The settings intent names this package, so the system opens this app's notification
        // page.
        assertEquals(activity.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        tap(activity, R.id.close);
        assertTrue(activity.isFinishing());
        // Close finishes the activity with a toast.
        assertEquals(activity.getString(R.string.msg_closing), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void optionsMenuHidesItemsPerConfig() {
        AppConfig.hideReload = true;
        AppConfig.hideHome = true;
        AppConfig.hideBackForward = true;
        AppConfig.showNotifications = false;
        Menu menu = launch().toolbar.getMenu();

        for (int id : new int[]{R.id.refresh, R.id.home, R.id.back, R.id.forward, R.id.notifications}) {
            assertFalse(menu.findItem(id).isVisible());
        }
        // Share has no setting and stays visible.
        assertTrue(menu.findItem(R.id.share).isVisible());
    }

    @Test
    public void backKeyLeavesFullscreenThenHistoryThenActivity() {
        MainActivity activity = launch();
        BrowserFragment page = activity.getCurrentPage();
        boolean[] hidden = {false};
        shadowOf(page.webView).setCanGoBack(true);
        page.customViewHolder.onShowCustomView(new FrameLayout(activity), () -> hidden[0] = true);

        // The first press leaves fullscreen through the page's callback and does not go back in
        // history.
        activity.onBackPressed();
        assertTrue(hidden[0]);
        assertEquals(0, shadowOf(page.webView).getGoBackInvocations());

        page.customViewHolder.onHideCustomView();
        activity.onBackPressed();
        // With fullscreen gone and history left, the press goes back.
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());

        shadowOf(page.webView).setCanGoBack(false);
        activity.onBackPressed();
        // With no history left, the press closes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateFlowStartsAndItsResultIsToasted() throws Exception {
        MainActivity activity = launch();
        FakeAppUpdateManager play = new FakeAppUpdateManager(activity);
        play.setUpdateAvailable(2);
        Field manager = MainActivity.class.getDeclaredField("appUpdateManager");
        manager.setAccessible(true);
        // The fake Play update manager replaces the private field, and the private listener
        // registration is run against it by reflection.
        manager.set(activity, play);
        Method register = MainActivity.class.getDeclaredMethod("registerUpdateListener");
        register.setAccessible(true);
        register.invoke(activity);
        idle();
        // An available update starts the immediate flow.
        assertTrue(play.isImmediateFlowVisible());

        // Results map to toasts by index: canceled, OK and any other code, here 1, give canceled,
        // updating and update_failed.
        int[] results = {Activity.RESULT_CANCELED, Activity.RESULT_OK, 1};
        int[] messages = {R.string.canceled, R.string.updating, R.string.update_failed};
        for (int i = 0; i < results.length; i++) {
            activity.onActivityResult(MainActivity.updateRequestCode, results[i], null);
            assertEquals(activity.getString(messages[i]), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void reviewIsRequestedOnlyAfterThreeLaunches() {
        new ReviewCounter(app).setCount(3);
        launch();
        ShadowLooper.idleMainLooper(1700, TimeUnit.MILLISECONDS);
        // Launching from 3 raises the count to 4 without asking for a review.
        assertEquals(4, new ReviewCounter(app).getCount());
        assertTrue(ShadowLog.getLogsForTag("In-App Review").isEmpty());

        launch();
        ShadowLooper.idleMainLooper(1700, TimeUnit.MILLISECONDS);
        idle();
        // At 4 the count stays put, and the review request is logged under its tag.
        assertEquals(4, new ReviewCounter(app).getCount());
        assertFalse(ShadowLog.getLogsForTag("In-App Review").isEmpty());
    }

    @Test
    public void adsAreSetUp() {
        MainActivity activity = launch();
        FrameLayout banner = activity.findViewById(R.id.banner_container);
        // The banner container holds the ad library's banner layout.
        assertTrue(banner.getChildAt(0) instanceof IronSourceBannerLayout);

        activity.showInterstitialIfReady();
        assertTrue(MainActivity.interstitialShowing);
        activity.onResume();
        // onResume treats the interstitial as closed and clears the flag.
        assertFalse(MainActivity.interstitialShowing);
        activity.showInterstitialIfReady();
        // A second call right after does not show one again.
        assertFalse(MainActivity.interstitialShowing);
    }

    /** The app as built with an empty ironSource key. */
    @Implements(Resources.class)
    public static class ShadowEmptyAdKey {
        @RealObject
        private Resources resources;

        @Implementation
        protected String getString(int id) {
            // Every other id falls through to the real getString, so only the ad key changes.
            return id == R.string.is_app_key ? "" : Shadow.directlyOn(resources, Resources.class, "getString",
                    ReflectionHelpers.ClassParameter.from(int.class, id));
        }
    }

    @Test
    @Config(shadows = ShadowEmptyAdKey.class)
    public void emptyAdKeySkipsAds() {
        // No interstitial is left over from an earlier test's launch in this process.
        ReflectionHelpers.setStaticField(IronSource.class, "interstitialReady", false);
        MainActivity activity = launch();
        // No banner is added, and asking for an interstitial only logs that none is available.
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.banner_container)).getChildCount());

        activity.showInterstitialIfReady();
        assertFalse(MainActivity.interstitialShowing);
        assertEquals("showInterstitial: not available", ShadowLog.getLogsForTag("ADS").get(0).msg);
    }

    @Test
    public void missingPermissionsAreRequested() {
        MainActivity activity = launch();
        // The launch asks for every permission in AppConfig.permissions that is missing.
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        activity = launch();
        // Once the permission is granted, a new launch requests nothing.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
