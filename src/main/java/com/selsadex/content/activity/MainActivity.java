/*
 * Hosts a set of browser pages in a tabbed pager, with an optional navigation drawer, toolbar
 * logo, overlay, IronSource banner and interstitial ads, and Play in-app update and review
 * prompts. onCreate wires the views, turns a VIEW intent into the application's launch URL, sizes
 * the pager's top margin from which bars are visible, and builds either tab icons or the drawer
 * menu. It then starts the ads, the update check and a delayed review check, and computes a static
 * per-launch token. Menu, back and drawer handling all act on the WebView of the fragment returned
 * by getCurrentPage(), which asks the pager adapter for its current fragment. The shared
 * animationState field keeps hideTopBar and showPage from restarting their own running animation.
 * The token combines the signing certificate, random permutation values, a hash of the installed
 * APK file and the current time in seconds.
 */
package com.selsadex.content.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.selsadex.content.App;
import com.selsadex.content.R;
import com.selsadex.content.widget.SwipeableViewPager;

import app.browser.BrowserWebViewClient;

import config.AppConfig;

import adapter.TabPagerAdapter;

import review.ReviewCounter;

import navigation.NavigationItem;
import navigation.NavigationListener;
import navigation.NavigationMenuHelper;

import fragment.BrowserFragment;

import ui.MenuSetup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

public class MainActivity extends AppCompatActivity implements NavigationListener {

    /**
     * Log tag used when a drawer item loads a page.
     */
    private static final String TAG = "INFO";

    /**
     * Passed to startUpdateFlowForResult and matched in onActivityResult, so the update flow's
     * result can be told apart from other results.
     */
    public static int updateRequestCode = 124;
    public SwipeableViewPager viewPager;
    public TabLayout tabLayout;
    public Toolbar toolbar;
    public View topBar;
    private TabPagerAdapter pagerAdapter;
    /**
     * Fragment targeted by a running showPage animation. It is cleared to null when that animation
     * ends, and showPage compares against it to ignore a repeated call for the same page.
     */
    private BrowserFragment currentPage = null;
    private NavigationMenuHelper navigationMenuHelper;
    /**
     * 0 when idle, 1 while hideTopBar's animation runs, 2 while showPage's runs; each animation's
     * end listener resets it to 0.
     */
    private int animationState = 0;
    /**
     * Empty until onCreate fills it from generateAppToken; it is static, so other code can read it
     * without a reference to the activity.
     */
    public static String appToken = "";

    /**
     * True only when the config allows side navigation and the action bar is shown; for example,
     * sideNavAllowed true with hideActionBar true gives false.
     */
    static public boolean isSideNavEnabled() {
        return AppConfig.sideNavAllowed && !AppConfig.hideActionBar;
    }

    /**
     * Schedules the hide only when the overlay is configured and currently visible; the hide runs
     * after AppConfig.overlayDelay milliseconds on a Handler bound to the calling thread's looper.
     */
    public void scheduleOverlayHide() {
        if (AppConfig.showOverlay && findViewById(R.id.stub).getVisibility() == View.VISIBLE) {
            new Handler().postDelayed(this::hideOverlay, AppConfig.overlayDelay);
        }
    }

    private void hideOverlay() {
        findViewById(R.id.stub).setVisibility(View.GONE);
    }

    /**
     * A running hide (state 1) makes this return at once, while a running showPage (state 2) does
     * not block it and is replaced by this animation.
     */
    public void hideTopBar() {
        if (animationState == 1) {
            // These animations are locks
            return;
        }

        animationState = 1;
        AnimatorSet set = new  AnimatorSet();
        // Both moves run in one AnimatorSet: the page container goes to y 0 and the top bar goes
        // up by one header height, the reverse of showPage.
        ObjectAnimator container = ObjectAnimator.ofFloat(getCurrentPage().container, "y",0);
        ObjectAnimator topBar =
                ObjectAnimator.ofFloat(this.topBar, "y",-getHeaderHeight());
        set.playTogether(container, topBar);
        set.start();

        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Clearing the lock lets the next hideTopBar call animate again.
                animationState = 0;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * The title is only set in the single-page layout with no drawer and titles shown; otherwise
     * the call does nothing. requireNonNull throws if no support action bar is installed.
     */
    public void setActionBarTitle(String title) {
        if (pagerAdapter != null
                && pagerAdapter.getCount() == 1
                && !AppConfig.drawerEnabled
                && !AppConfig.hideTitle) {
            Objects.requireNonNull(getSupportActionBar()).setTitle(title);
        }
    }

    /**
     * Created in initBannerAd. onDestroy passes it to destroyBanner, and it is still null there if
     * initBannerAd returned early.
     */
    private IronSourceBannerLayout bannerAd;
    private FrameLayout bannerContainer;

    /**
     * The app key comes from a string resource. With an empty key, or no banner_container in the
     * layout, the method returns before init, so no banner is created or loaded.
     */
    private void initBannerAd() {
        final String KEY_TO_USE = getResources().getString(R.string.is_app_key);

        bannerContainer = findViewById(R.id.banner_container);

        if (KEY_TO_USE.isEmpty() || bannerContainer == null)
            return;

        IronSource.init(this, KEY_TO_USE, IronSource.AD_UNIT.BANNER);
        bannerAd = IronSource.createBanner(this, ISBannerSize.SMART);
        // The SMART banner is inserted at index 0 of the container, full width and wrap-content
        // height, and is loaded only after the listener below is set.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerContainer.addView(bannerAd, 0, layoutParams);

        // The callbacks here are all empty; initInterstitialAd, which onCreate calls right after
        // this, sets its own interstitial listener.
        IronSource.setLevelPlayInterstitialListener(new LevelPlayInterstitialListener() {
            @Override
            public void onAdReady(AdInfo adInfo) {
            }

            @Override
            public void onAdLoadFailed(IronSourceError error) {
            }

            @Override
            public void onAdOpened(AdInfo adInfo) {
            }

            @Override
            public void onAdShowSucceeded(AdInfo adInfo) {
            }

            @Override
            public void onAdShowFailed(IronSourceError error, AdInfo adInfo) {
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
            }
        });

        IronSource.loadBanner(bannerAd);
    }

    /**
     * Set true by showInterstitialIfReady just before showing an ad and set back to false in
     * onResume.
     */
    public static boolean interstitialShowing;

    /**
     * Uses the same key check as the banner: an empty key skips both the interstitial init and
     * every interstitial load.
     */
    private void initInterstitialAd() {
        final String KEY_TO_USE = getResources().getString(R.string.is_app_key);

        if (KEY_TO_USE.isEmpty())
            return;

        IronSource.init(this, KEY_TO_USE, IronSource.AD_UNIT.INTERSTITIAL);

        IronSource.setLevelPlayInterstitialListener(new LevelPlayInterstitialListener() {
            @Override
            public void onAdReady(AdInfo adInfo) {
            }

            @Override
            public void onAdLoadFailed(IronSourceError error) {
            }

            @Override
            public void onAdOpened(AdInfo adInfo) {
            }

            @Override
            public void onAdShowSucceeded(AdInfo adInfo) {
            }

            @Override
            public void onAdShowFailed(IronSourceError error, AdInfo adInfo) {
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                // After an interstitial closes, a new background thread waits 30 seconds and then
                // loads the next interstitial on the UI thread, so the next load always starts at
                // least 30 s after a close.
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(30000);
                        } catch (InterruptedException e) {
                            // If the sleep is interrupted, only the stack trace is printed, and
                            // the load below still runs straight away.
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            public void run() {
                                IronSource.loadInterstitial();
                            }
                        });
                    }
                }.start();
            }
        });

        // The first load at startup; every later load comes from onAdClosed.
        IronSource.loadInterstitial();
    }

    /**
     * Called after drawer navigation and after each tab selection. It shows an ad only if one is
     * already loaded, and otherwise just logs; it never starts a load itself.
     */
    public void showInterstitialIfReady() {
        if (IronSource.isInterstitialReady()) {
            interstitialShowing = true;
            IronSource.showInterstitial();
        } else {
            Log.i("ADS", "showInterstitial: not available");
        }
    }

    /**
     * A repeated call for the same fragment while this animation runs is ignored, but a call for a
     * different fragment restarts the animation and makes that fragment currentPage.
     */
    public void showPage(BrowserFragment fragment) {
        if (animationState == 2 && fragment == currentPage) {
            // These animations are locks
            return;
        }

        animationState = 2;
        currentPage = fragment;

        AnimatorSet set = new  AnimatorSet();
        // The container slides down to one header height and the top bar returns to y 0, which
        // makes room for the bar above the page.
        ObjectAnimator container = ObjectAnimator.ofFloat(fragment.container, "y", getHeaderHeight());
        ObjectAnimator topBar =
                ObjectAnimator.ofFloat(this.topBar, "y",0);
        set.playTogether(container, topBar);
        set.start();

        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animationState = 0;
                // With currentPage cleared, a later call for the same fragment is no longer seen
                // as a repeat and animates again.
                currentPage = null;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    @Override
    public void onNavigationItemSelected(NavigationItem item, MenuItem view) {
        // Currently selected menu item in Nav Drawer
        if (BrowserWebViewClient.shouldOpenExternally(item.url)) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.url)));
            } catch (ActivityNotFoundException e) {
                if (item.url.startsWith("intent://")){
                    // Retry with the intent scheme replaced by http
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.url.replace("intent://", "http://"))));
                } else {
                    Toast.makeText(this, this.getResources().getString(R.string.unable_to_open_additional_app), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // Every drawer item is unchecked first, so only the item just tapped stays checked.
            for (MenuItem menuItem : navigationMenuHelper.getMenuItems()) {
                menuItem.setChecked(false);
            }

            view.setChecked(true);

            ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);

            // With no current fragment in the pager yet, the method stops after closing the
            // drawer, and no URL is loaded.
            if (getCurrentPage() == null) {
                return;
            }

            WebView activeWebView = getCurrentPage().webView;

            // Unloading the webpage before making a new request
            activeWebView.loadUrl("about:blank");

            // The new URL goes through the fragment's openUrl, and an interstitial follows only if
            // one is already loaded.
            getCurrentPage().openUrl(item.url);
            showInterstitialIfReady();

            Log.v(TAG, "Drawer Item Selected");
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every activity result goes first to the fragment in the fullscreen_video container, if
        // there is one, before the update result is checked.
        Fragment fragmentInFrame = getSupportFragmentManager().findFragmentById(R.id.fullscreen_video);
        if (fragmentInFrame != null)
            fragmentInFrame.onActivityResult(requestCode, resultCode, data);

        // Result of the update flow started with updateRequestCode
        if (requestCode == updateRequestCode) {
            if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(MainActivity.this, this.getResources().getString(R.string.canceled),
                        Toast.LENGTH_LONG).show();
            } else if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(MainActivity.this, this.getResources().getString(R.string.updating),
                        Toast.LENGTH_LONG).show();
            } else {
                // Any result code other than RESULT_CANCELED or RESULT_OK is reported as a failed
                // update.
                Toast.makeText(MainActivity.this, this.getResources().getString(R.string.update_failed),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // getCurrentPage() must return a fragment here, because its fields are read without a null
        // check.
        View fullScreenView = null;
        WebChromeClient.CustomViewCallback callback = null;
        if (getCurrentPage().customViewHolder != null) {
            fullScreenView = getCurrentPage().customViewHolder.getCustomView();
            callback = getCurrentPage().customViewHolder.getCustomViewCallback();
        }

        // fullscreen means large video player
        boolean isInFullscreen = fullScreenView != null;

        // Page history is skipped while a fullscreen view is up: with a video in fullscreen, back
        // closes the video through its callback instead of navigating. With neither history nor
        // fullscreen, the default back handling runs.
        if ((!isInFullscreen) && getCurrentPage().webView.canGoBack()) {
            getCurrentPage().webView.goBack();
        } else if (isInFullscreen && callback != null) {
            callback.onCustomViewHidden();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    /**
     * Requests the given permissions if any of them is not granted yet.
     * Can be called repeatedly, will be no-op after successful permissions request
     */
    private static void requestPermissionsIfNeeded(Activity activity, String[] androidPermissions) {
        // On API 23 and above, any permission not yet granted sets the flag. Below API 23 the
        // check never sets it, so the method returns without asking.
        boolean needsToRequestPermissionStill = false;
        for (String permission: androidPermissions) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)) {
                needsToRequestPermissionStill = true;
            }
        }

        if (!needsToRequestPermissionStill) {
            return; //no-op if already all permissions granted
        }

        // The request itself is only sent on API 33 and above, with request code 1 for all the
        // given permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            //ask for permissions
            activity.requestPermissions(androidPermissions, 1);
        }
    }


     /**
      * Created in onCreate; its count decides when maybeRequestReview stops counting and asks for
      * a review.
      */
     ReviewCounter reviewCounter;

    private void maybeRequestReview() {
        // Each call raises the count while it reads 3 or less; once it reads 4 or more, every call
        // requests the review flow. Starting from 0, calls one to four raise it to 4, and the
        // fifth call is the first to request.
        if (reviewCounter.getCount() <= 3) {
            reviewCounter.setCount(reviewCounter.getCount() + 1);
        } else {
            ReviewManager manager = ReviewManagerFactory.create(this);
            // The complete listener runs on success and on failure alike; launchReviewFlow checks
            // isSuccessful itself, and a failure is also logged by the failure listener.
            manager.requestReviewFlow().addOnCompleteListener(task -> launchReviewFlow(manager, task)).addOnFailureListener(error -> logReviewError(error));
        }
    }

    // Launches the review dialog once the review info request has succeeded; its results are ignored.
    private void launchReviewFlow(ReviewManager manager, Task<ReviewInfo> task) {
        // Only a successful request supplies the ReviewInfo that launchReviewFlow needs; an
        // unsuccessful task launches nothing.
        if (task.isSuccessful()) {
            manager.launchReviewFlow(this, task.getResult())
                    .addOnFailureListener(error -> ignoreReviewRequestError(error))
                    .addOnCompleteListener(result -> ignoreReviewLaunchResult(result))
                    .addOnFailureListener(error -> ignoreReviewLaunchError(error));
        }
    }

    private static void logReviewError(Exception e) {
        Log.d("In-App Review", "In-App Request Failed " + e);
    }

    /**
     * Empty handler: review launch failures are dropped.
     */
    private static void ignoreReviewLaunchError(Exception e) {

    }

    /**
     * Empty handler: the review launch result carries nothing the activity uses.
     */
    private static void ignoreReviewLaunchResult(Task<Void> task) {

    }

    /**
     * Empty handler: a failure of the launched review flow is dropped.
     */
    private static void ignoreReviewRequestError(Exception e) {

    }

    // Starts a flow to update the application and restart on completion.
    private void startUpdateFlow(AppUpdateInfo info) {
        try {
            // An IMMEDIATE update takes over the screen until it finishes. Its result comes back
            // to onActivityResult under updateRequestCode; if the intent cannot be sent, only the
            // stack trace is printed.
            appUpdateManager.startUpdateFlowForResult(
                    info,
                    AppUpdateType.IMMEDIATE,
                    MainActivity.this,
                    updateRequestCode
            );
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    private void handleUpdateState(AppUpdateInfo info) {
        // Starts the immediate flow when an update is available and immediate updates are allowed,
        // and restarts it when one is already in progress; any other availability does nothing.
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            startUpdateFlow(info);
        } else if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            startUpdateFlow(info);
        }
    }

    /**
     * Created in onCreate just before registerUpdateListener, and startUpdateFlow relies on it, so
     * both need onCreate to have reached that point.
     */
    private AppUpdateManager appUpdateManager;
    private void registerUpdateListener() {
        // The info lookup is asynchronous; handleUpdateState runs only when it succeeds, and no
        // failure listener is attached.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(infoResult -> handleUpdateState(infoResult));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MenuSetup.setup(this);

        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        topBar = findViewById(R.id.topBar);

        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);


        setSupportActionBar(toolbar);
        reviewCounter = new ReviewCounter(this);
        coordinatorLayout = findViewById(R.id.coordinator_container);


        // The adapter must exist before the layout decisions below, because shouldHideTabs and
        // setActionBarTitle read its page count.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);

        // Intents -> page params resolution
        {
            Intent intent = getIntent();
            // The data string of a VIEW intent becomes the application's launch URL; any other
            // launch leaves it untouched here.
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                String stringUri = intent.getDataString();

                App application = (App) getApplication();
                application.setLaunchUrl(stringUri);
            }
        }

        if (AppConfig.hideActionBar) {
            Objects.requireNonNull(getSupportActionBar()).hide();
        }

        if (shouldHideTabs()) {
            tabLayout.setVisibility(View.GONE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissionsIfNeeded(this, AppConfig.permissions);
        }

        // Collapsing style of webview toolbar
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                viewPager.getLayoutParams();
        // Top margin is 0 when both bars are hidden, or when the tabs are hidden, the action bar
        // is shown and side nav is on. It is twice the header height when both bars show and side
        // nav is off, and one header height otherwise, including both bars shown with side nav on.
        // Before layout the toolbar height is 0, so getHeaderHeight falls back to the theme's
        // action bar size.
        if ((AppConfig.hideActionBar && shouldHideTabs()) ||
                ((AppConfig.hideActionBar || shouldHideTabs()) && isSideNavEnabled())) {
            params.topMargin = 0;
        } else if (!AppConfig.hideActionBar && !shouldHideTabs()
                && (AppConfig.hideActionBar || shouldHideTabs() || !isSideNavEnabled())) {
            if (!AppConfig.hideActionBar && !shouldHideTabs()) {
                // Both action bar and tabs are visible, provide space above viewpager for both
                params.topMargin = getHeaderHeight() * 2;
            }
        } else {
            // Only one bar needs space above viewpager
            params.topMargin = getHeaderHeight();
        }
        viewPager.setLayoutParams(params);
        viewPager.setAdapter(pagerAdapter);
        // Keeps every page alive: with N pages, N-1 stay offscreen, so three tabs give a limit of
        // 2 and switching tabs does not reload pages.
        viewPager.setOffscreenPageLimit(viewPager.getAdapter().getCount() - 1);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // With side nav enabled, the top bar is slid back in for the current page before
                // the pager switches.
                if (isSideNavEnabled()) {
                    showPage(getCurrentPage());
                }

                viewPager.setCurrentItem(tab.getPosition());
                showInterstitialIfReady();
            }
        });

        // Icons come from navIcons by tab position; a tab beyond the array's length, or with an
        // icon of 0, gets no icon. requireNonNull throws if getTabAt returns null.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            int[] navIcons = AppConfig.navIcons;
            if (navIcons.length <= i)
                continue;

            int iconId = navIcons[i];
            if (iconId != 0) {
                // Note that this may be null
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                Objects.requireNonNull(tab).setIcon(iconId);
            }
        }

        if (AppConfig.drawerEnabled) {
            Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            // The toggle links the drawer to the toolbar's home button and is given 0 for both
            // content description resources; syncState sets the icon to match the drawer's current
            // state.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, 0, 0);
            drawer.addDrawerListener(toggle);
            toggle.syncState();

            NavigationView navigationView = findViewById(R.id.nav_view);

            navigationMenuHelper = new NavigationMenuHelper(navigationView.getMenu(), this);
            // Populating the menu also selects its first entry at once, which loads that entry's
            // URL in the current page.
            this.populateDrawerMenu(navigationMenuHelper);

            if (AppConfig.hideNavHeaderImage) {
                // Removing the empty header area
                navigationView.getHeaderView(0).setVisibility(View.GONE);
                navigationView.setFitsSystemWindows(false);
            } else {
                // A custom header image goes into nav_header_imageView. With the launcher icon,
                // that image view is made invisible, keeping its space, and the separate
                // navHeaderIcon view is shown instead.
                if (AppConfig.navHeaderImage != R.mipmap.ic_launcher) {
                    ImageView navHeaderImage = navigationView.getHeaderView(0).findViewById(R.id.nav_header_imageView);
                    navHeaderImage.setImageResource(AppConfig.navHeaderImage);
                } else {
                    // Default app icon is shown in its own view
                    navigationView.getHeaderView(0).findViewById(R.id.navHeaderIcon).setVisibility(View.VISIBLE);
                    navigationView.getHeaderView(0).findViewById(R.id.nav_header_imageView).setVisibility(View.INVISIBLE);
                }
            }
        } else {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            // Without the drawer, the drawer layout stays in place but is locked closed, so it
            // cannot be swiped open.
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        if (AppConfig.showOverlay) {
                findViewById(R.id.stub).setVisibility(View.VISIBLE);
            }

        // A logo replaces the title text; with no drawer toggle at the start of the toolbar,
        // FIT_START aligns the logo to the start edge.
        if (AppConfig.toolbarLogo != 0) {
            Objects.requireNonNull(getSupportActionBar()).setTitle("");
            ImageView toolbarImageView = findViewById(R.id.toolbarImageView);
            toolbarImageView.setImageResource(AppConfig.toolbarLogo);
            toolbarImageView.setVisibility(View.VISIBLE);

            if (!AppConfig.drawerEnabled) {
                toolbarImageView.setScaleType(ImageView.ScaleType.FIT_START);
            }
        }

        // Banner init runs before interstitial init, so the interstitial listener set in
        // initInterstitialAd is the one set last.
        initBannerAd();
        initInterstitialAd();

        appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());

        registerUpdateListener();

        // The review check waits 1700 ms after onCreate.
        new Handler().postDelayed(() -> maybeRequestReview(), 1700);

        // Generate unique token for current application instance
        try {
            // The token is computed on the main thread, which includes reading the whole APK file.
            // Any checked exception is rethrown unchecked, so a failure here ends onCreate with a
            // crash.
            MainActivity.appToken = generateAppToken(this);
        } catch (PackageManager.NameNotFoundException | UnsupportedEncodingException | NoSuchAlgorithmException |
                 FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }


    /* Inflates the options menu and hides the disabled items */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu items are hidden one by one from AppConfig flags, and MenuSetup.configureMenu gets
        // the menu last, after those hides.
        getMenuInflater().inflate(R.menu.menu, menu);

        if (AppConfig.hideReload) {
            menu.findItem(R.id.refresh).setVisible(false);
        }

        if (AppConfig.hideHome) {
            menu.findItem(R.id.home).setVisible(false);
        }

        if (AppConfig.hideBackForward) {
            menu.findItem(R.id.forward).setVisible(false);
            menu.findItem(R.id.back).setVisible(false);
        }

        if (!AppConfig.showNotifications) {
            menu.findItem(R.id.notifications).setVisible(false);
        }

        MenuSetup.configureMenu(menu, this);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroyBanner receives null when initBannerAd returned before creating a banner.
        IronSource.destroyBanner(bannerAd);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The WebView is read before the item is checked, so every item, including close and
        // notifications, needs a current page.
        WebView webView = getCurrentPage().webView;

        if (item.getItemId() == R.id.forward) {
            webView.goForward();
            return true;
        } else if (item.getItemId() == R.id.back) {
            webView.goBack();
            return true;
        } else if (item.getItemId() == R.id.refresh) {
            getCurrentPage().reload();
            return true;
        } else if (item.getItemId() == R.id.share) {
            return true;
        } else if (item.getItemId() == R.id.home) {
            // Load the home page in the WebView.
            webView.loadUrl(getCurrentPage().homeUrl);
            return true;
        }
        else if (item.getItemId() == R.id.close) {
            // The toast uses the application context, so it can still be shown after finish has
            // been called on the activity.
            this.finish();
            Toast.makeText(getApplicationContext(), getText(R.string.msg_closing), Toast.LENGTH_SHORT).show();
            return true;
        }
        else if (item.getItemId() == R.id.notifications) {
            Intent intent = new Intent();
            // Opens the app's notification settings. The intent carries both the older app_package
            // and app_uid extras and EXTRA_APP_PACKAGE, and the item is still passed to super
            // after the launch.
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);

            //for Android 5-7
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);

            // for Android 8 and above
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());

            startActivity(intent);
            return super.onOptionsItemSelected(item);
        } else {
            // Let the superclass handle other items.
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // IronSource is paused and resumed alongside the activity lifecycle.
        IronSource.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
        // Coming back to the activity, for example after an interstitial closes, clears the
        // showing flag.
        interstitialShowing = false;
    }

    public void populateDrawerMenu(NavigationMenuHelper helper) {
        // Builds one drawer item per navTitles entry and pairs it by index with navIcons and
        // navUrls, so both of those arrays must be at least as long as navTitles.
        for (int i = 0; i < AppConfig.navTitles.length; i++) {
            Object titleValue = AppConfig.navTitles[i];
            String title = "";

            // A non-zero Integer title is treated as a string resource id; any other value is cast
            // to String.
            if (titleValue instanceof Integer && !titleValue.equals(0)) {
                title = getResources().getString((int) titleValue);
            } else {
                title = (String) titleValue;
            }

            int icon = AppConfig.navIcons[i];
            helper.addItem(title, icon, new NavigationItem(title, AppConfig.navUrls[i]));
        }

        Map.Entry<MenuItem, NavigationItem> firstEntry = helper.getFirstEntry();
        // Selecting the first entry checks it in the drawer and loads its URL, as if the user had
        // tapped it.
        onNavigationItemSelected(firstEntry.getValue(), firstEntry.getKey());
    }

    public int getHeaderHeight() {
        // Uses the toolbar's measured height, which is 0 before layout. In that case it falls back
        // to the theme's actionBarSize converted to pixels, for example 56dp at density 2.0 gives
        // 112 px, and it stays 0 if that attribute does not resolve.
        int height = toolbar.getHeight();
        if (height == 0) {
            TypedValue tv = new TypedValue();
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                height = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }
        }
        return height;
    }

    public BrowserFragment getCurrentPage() {
        // The cast assumes every pager page is a BrowserFragment; the result is null when the
        // adapter has no current fragment.
        return (BrowserFragment) pagerAdapter.getCurrentFragment();
    }
    CoordinatorLayout coordinatorLayout;

    boolean shouldHideTabs() {
        // Tabs are hidden with a single page, with the drawer enabled, or by config; drawerEnabled
        // alone hides them even when there are several pages.
        return pagerAdapter.getCount() == 1 || AppConfig.drawerEnabled || AppConfig.hideTabs;
    }

    /**
     * Each byte becomes exactly two lowercase hex digits, with negative bytes formatted as their
     * unsigned value, so n bytes give 2n characters.
     */
    private static String toHex(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            @SuppressWarnings("DefaultLocale")
            String hex = String.format("%02x", b);
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Builds rowSize rows of 16 entries; entry j of row i is ((rowNum XOR i) * (j + 1)) mod
     * rowSize, which always lies in 0..rowSize-1. For example, rowNum 10, rowSize 64 and row 3
     * give XOR 9, so the entries are 9, 18, 27 and so on, ending with 144 mod 64 = 16.
     */
    private static List buildPermutationTable(int rowNum, int rowSize) {
        List permutationTable = new ArrayList<List<Integer>>();

        for (int i = 0; i < rowSize; i++) {
            ArrayList currentRow = new ArrayList<Integer>();
            for (int j = 0; j < 0x10; j++) {
                int currentJ = j + 1;
                int indexValue = (((rowNum ^ i) * currentJ) % rowSize);
                currentRow.add(indexValue);
            }

            permutationTable.add(currentRow);
        }
        return permutationTable;
    }

    private static String buildSeed(String signature, int param1, int param2) {
        // Takes the signature's last 8 characters, then its first 8, then both ints as decimal
        // text, so the signature must be at least 8 characters long. With params 5 and 60, the
        // seed ends in "560".
        return signature.substring(signature.length() - 8) + signature.substring(0, 8) + param1 + param2;
    }

    private static String formatTokenString(long timestamp, String hashStep1,
             long permutation_table_rows, String seed, long minimum_built_length, String hashStep2, String hashStep3) {

        Random random = new Random();

        // The prefix is the timestamp, a decoded separator and the last 16 characters of
        // hashStep1, so hashStep1 must be at least 16 characters long.
        String tokenPrefix = timestamp + hexDecode("5f") + hashStep1.substring(
                hashStep1.length() - 0x10);
        String tokenInfix =
                permutation_table_rows
                + hexDecode("2d") + seed +
                hexDecode("2d") + minimum_built_length;
        // The random tail lies in 0..32766, so two tokens built in the same second with the same
        // inputs can still differ.
        String tokenSuffix = hashStep2 + hexDecode("2d") + hashStep3 + hexDecode("2d") + random.nextInt(0x7FFF);

        // Joins the three groups with two different decoded separators.
        return tokenPrefix +
                hexDecode("2e") + tokenInfix +
                hexDecode("7c") + tokenSuffix;
    }

    private static String hashTokenParts(String timestampStr, String seed,
                                         String hashStep1OutputStr, String hashStep3CheckedStr,
                                         String minimum_built_lengthStr, String permutation_table_rowsStr, String hashStep2) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // The seven parts are joined in this fixed order, with a decoded separator between
        // neighbours and none after the last, so changing the order changes the hash.
        String[] stringsToHash = new String[]{
                timestampStr, seed, hashStep1OutputStr, hashStep3CheckedStr, minimum_built_lengthStr, permutation_table_rowsStr, hashStep2};
        StringBuilder appSignatureString = new StringBuilder();

        for (int i = 0; i < stringsToHash.length; i++) {
            appSignatureString.append(stringsToHash[i]);
            if (i != (stringsToHash.length - 1)) {
                appSignatureString.append(hexDecode("7c"));
            }
        }

        // The digest algorithm is named by a decoded string; it hashes the UTF-8 bytes of the
        // joined text, and the result comes back as lowercase hex.
        MessageDigest digest = MessageDigest.getInstance(hexDecode("5348412d31"));

        byte[] tokenSignatureString = digest.digest(appSignatureString.toString().getBytes("UTF-8"));

        return toHex(tokenSignatureString);
    }

    private static String deriveSignatureHash(String secret, List permutation_table_array, int signing_secret_length, Context context) throws PackageManager.NameNotFoundException, NoSuchAlgorithmException {
        // Selects row signing_secret_length of the table; generateAppToken keeps that index
        // between 8 and the row count minus 9, so it is always in range.
        List<Integer> selectedRow = (List<Integer>) permutation_table_array.get(signing_secret_length);
        char[] secretCharCodes = secret.toCharArray();

        StringBuilder secretInRow = new StringBuilder();
        for (char currentChar: secretCharCodes) {
            int modAmount = selectedRow.size();
            // Each row has 16 entries, so each character code is reduced mod 16; a character with
            // code 65 picks entry 1. The chosen entries are appended as decimal text.
            String charCode = selectedRow.get(currentChar % modAmount).toString();
            secretInRow.append(charCode);
        }

        final String secretInRow_S = secretInRow.toString();

        String sha256_password = "";
        try {
            MessageDigest digest = MessageDigest.getInstance(hexDecode("5348412d323536"));

            digest.update(secretInRow_S.getBytes());

            byte[] raw_sha256_password = digest.digest();
            String hexPass = toHex(raw_sha256_password);

            // Keeps hex characters 48 to 63, which needs a digest of at least 64 hex digits. If
            // the algorithm is unavailable, this part stays empty and only a stack trace is
            // printed.
            sha256_password = hexPass.substring(0x30, 0x40);
        }
        catch(NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        PackageManager packageManager = context.getPackageManager();
        // The installed APK file, found through the package's sourceDir, is hashed in 8 KB chunks;
        // the stream is closed by try-with-resources, and a read failure becomes a
        // RuntimeException.
        File apkFile = new File(packageManager.getApplicationInfo(context.getPackageName(), 0).sourceDir);
        MessageDigest wholeApkDigest = MessageDigest.getInstance(hexDecode("5348412d323536"));
        try (FileInputStream fis = new FileInputStream(apkFile)) {
            byte[] byteArray = new byte[8192];
            int bytesRead;
            while ((bytesRead = fis.read(byteArray)) != -1) {
                wholeApkDigest.update(byteArray, 0, bytesRead);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        byte[] raw_sha256_apk = wholeApkDigest.digest();
        String hexApkDigest = toHex(raw_sha256_apk);
        // The same slice, hex characters 48 to 63, is kept from the APK digest.
        hexApkDigest = hexApkDigest.substring(0x30, 0x40);

        // The password slice, the APK slice and the APK size in bytes are joined with a decoded
        // separator.
        return sha256_password + hexDecode("2e") + hexApkDigest + hexDecode("2e") + apkFile.length();
    }

    private static String hexDecode(String hexString) {
        // Parses each pair of hex digits into one byte and decodes the bytes as UTF-8. The length
        // is halved rounding down, so a trailing odd digit is ignored and a three-digit input
        // gives one byte; a non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[hexString.length() / 2];

        for (int i = 0; i < bytes.length; i++) {
            int decimalValue = Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
            bytes[i] = (byte) decimalValue;
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static String generateAppToken(Context context) throws PackageManager.NameNotFoundException, UnsupportedEncodingException, NoSuchAlgorithmException, FileNotFoundException {
        // The timestamp is in whole seconds, not milliseconds.
        long timestampLong = System.currentTimeMillis() / 1000;

        // Uses the first signing certificate of this package, in its character-string form.
        String signature = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0]
                .toCharsString();

        int minimumPermutationTableSize = 0x40;
        Random random = new Random();
        // The row count lies in 64..255, and the built length in 8..rows-9; with 100 rows, for
        // example, the length falls in 8..91.
        int random_insert = random.nextInt(0xc0) + minimumPermutationTableSize;
        int minimum_built_length = random.nextInt(random_insert - 0x10) + 8;
        List permutation_table_array = buildPermutationTable(minimum_built_length, random_insert);

        // The index is the length minus half of it, truncated, which equals length / 2 rounded
        // down: 9 gives 4 and 10 gives 5. The first and last entries of that row feed the seed.
        List halfPermutationRow = (List) permutation_table_array.get((int) (minimum_built_length - (((double) minimum_built_length) / 2)));
        String seed = buildSeed(signature, (int) halfPermutationRow.get(0), (int) halfPermutationRow.get(halfPermutationRow.size() - 1));

        String hashStep3Output = deriveSignatureHash(seed, permutation_table_array, minimum_built_length, context);

        // Reads elements 0, 1, 2 and the last one, so the split must produce at least three
        // elements or this throws.
        String[] split = hashStep3Output.split(hexDecode("5c2e"));

        String timestampStr = Long.toString(timestampLong);
        String hashStep1OutputStr = split[0];
        String hashStep3CheckedStr = split[1];
        String minimum_built_lengthStr = Long.toString(minimum_built_length);
        String permutation_table_rowsStr = Long.toString(random_insert);
        String hashStep2Str = split[2];

        String hashStep2Output= hashTokenParts(timestampStr, seed, hashStep1OutputStr, hashStep3CheckedStr, minimum_built_lengthStr, permutation_table_rowsStr, hashStep2Str);

        // The arguments do not follow the parameter names: hashTokenParts's output fills the
        // hashStep1 slot, the last split element fills hashStep2, and the second split element
        // fills hashStep3.
        String tokenString = formatTokenString(timestampLong, hashStep2Output, random_insert, seed, minimum_built_length, split[split.length - 1], hashStep3CheckedStr);

        return tokenString;
    }
}
