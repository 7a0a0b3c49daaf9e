/*
 * Robolectric tests of a launched page's two clients, driven by calling their callbacks directly.
 * They cover link routing to the page or to other apps, certificate and permission dialogs, load
 * errors and offline handling, pop-up windows, fullscreen video, progress and overlay, titles and
 * the scroll-driven top bar. Each test starts MainActivity through LaunchedAppTest with the
 * shipped settings. Where the launch must see a change, the test edits AppConfig before start().
 * Outcomes are read from shadows of the web view, the activity and toasts.
 */
package app.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsadex.content.LaunchedAppTest;
import com.selsadex.content.R;
import com.selsadex.content.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import config.AppConfig;
import fragment.BrowserFragment;

public class BrowserTest extends LaunchedAppTest {

    private MainActivity activity;
    private BrowserFragment page;

    private void start() {
        activity = launch();
        page = activity.getCurrentPage();
        // Drops activities started during launch, so nextStarted() sees only those a test causes.
        shadowOf(activity).clearNextStartedActivities();
    }

    /** A request for a page or for a part of it, as WebView hands it to its client on SDK 24 and up. */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        Uri uri = Uri.parse(url);
        return new WebResourceRequest() {
            public Uri getUrl() { return uri; }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.singletonMap("X-Tap", "1"); }
        };
    }

    /**
     * Returns shouldOverrideUrlLoading's answer for a tapped main-frame link.
     */
    private boolean tapLink(String url) {
        return shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, request(url, true));
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void linksRouteToPageOtherAppsOrPlayers() {
        AppConfig.includedUrls = new String[]{"example.com", "example.net"};
        start();

        // Links on an included host are claimed by the client and loaded into the same web view.
        assertTrue(tapLink("https://example.net/in"));
        assertEquals("https://example.net/in", lastLoadedUrl(page));
        assertTrue(tapLink("https://example.com/in"));
        assertEquals("https://example.com/in", lastLoadedUrl(page));
        // The tap's request headers travel with the load.
        assertEquals("1", shadowOf(page.webView).getLastAdditionalHttpHeaders().get("X-Tap"));
        assertNull(nextStarted());

        // A host outside includedUrls goes to another app as a VIEW intent with the link as data.
        tapLink("https://other.org/out");
        assertEquals("https://other.org/out", nextStarted().getDataString());
        tapLink("https://example.com/clip.mp4");
        // Media files go out typed by their extension, so a player can take them.
        assertEquals("video/mp4", nextStarted().getType());
        tapLink("https://example.com/song.mp3");
        assertEquals("audio/mp3", nextStarted().getType());
        assertEquals("https://example.com/in", lastLoadedUrl(page));
    }

    @Test
    public void externalLinkFallbacks() {
        // Only a browser is installed: intent:// and wvc-x-callback:// have no app.
        start();
        ComponentName browser = new ComponentName("org.example.browser", "Browser");
        // Registers one activity answering VIEW for http and https, so only web links can resolve.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
        // With activity checking on, an intent that nothing resolves fails instead of being
        // recorded, which pushes the client onto its fallbacks.
        shadowOf(app).checkActivities(true);

        tapLink("intent://example.com/x#Intent;end");
        assertEquals("http://example.com/x#Intent;end", nextStarted().getDataString());
        tapLink("wvc-x-callback://open?url=x");
        assertEquals(activity.getString(R.string.app_not_present), ShadowToast.getTextOfLatestToast());
        // An unhandled custom scheme toasts app_not_present and then sends an intent for the Play
        // Store details page.
        assertTrue(nextStarted().getDataString().startsWith("https://play.google.com/store/apps/details"));
        AppConfig.excludedUrls = new String[]{"market://"};
        tapLink("market://details?id=x");
        assertEquals(activity.getString(R.string.appintefaceerror), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invalidCertificateAsksFirst() {
        start();
        // Index 0 records proceed and index 1 records cancel; an array lets the anonymous handler
        // write to them.
        boolean[] outcome = new boolean[2];
        SslErrorHandler handler = new SslErrorHandler() {
            public void proceed() { outcome[0] = true; }
            public void cancel() { outcome[1] = true; }
        };
        WebView web = page.webView;
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, null);
        assertEquals(activity.getString(R.string.notification_error_ssl_cert_invalid),
                ((android.widget.TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's click reaches the client through the main looper, so the looper is drained
        // before the check.
        idle();
        assertTrue(outcome[0] && !outcome[1]);

        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, null);
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // The second dialog's negative button cancels; outcome[0] still holds the earlier proceed.
        assertTrue(outcome[1]);
    }

    @Test
    public void offlineAndLoadErrors() {
        start();
        BrowserWebViewClient client = (BrowserWebViewClient) shadowOf(page.webView).getWebViewClient();

        page.openUrl("https://example.com/a");
        // The launch loaded homeUrl, so openUrl marks it as the abandoned load.
        assertEquals(page.homeUrl, page.webView.ignoredErrorUrl);
        client.onReceivedError(page.webView, -2, "unreachable", page.homeUrl);
        assertNull(ShadowToast.getTextOfLatestToast());
        WebResourceError unreachable = new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "unreachable"; }
        };
        client.onReceivedError(page.webView, request("https://example.com/a.png", false), unreachable);
        // A failing sub-resource, such as an image, shows no message either.
        assertNull(ShadowToast.getTextOfLatestToast());
        client.onReceivedError(page.webView, request("https://example.com/a", true), unreachable);
        // Only a main-frame failure of the current load is toasted.
        assertEquals(activity.getString(R.string.notification_errorloadingwebpage), ShadowToast.getTextOfLatestToast());

        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes checkNetwork refuse every load.
        shadowOf(network).setActiveNetworkInfo(null);
        page.reload();
        // When reload is refused, the client loads the offline page instead.
        assertEquals(AppConfig.offlinePageUrl, lastLoadedUrl(page));
        AppConfig.offlinePageUrl = "";
        page.openUrl("https://example.com/b");
        // With no offline page set, the refusal is only a toast, and the web view is never
        // reloaded.
        assertEquals(activity.getString(R.string.notification_nonetwork), ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(page.webView).getReloadInvocations());
    }

    @Test
    public void popUpWindowOpensOverPageAndCloses() {
        start();
        WebView.WebViewTransport transport = page.webView.new WebViewTransport();
        // The chrome client puts the new window into the transport carried as the message's obj.
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);

        // The window is not a dialog and was started by a gesture; returning true means the client
        // made a window.
        assertTrue(page.customViewHolder.onCreateWindow(page.webView, false, true, message));
        WebView popUp = transport.getWebView();
        assertSame(page.container, popUp.getParent());
        assertEquals(View.GONE, page.webView.getVisibility());

        page.customViewHolder.onCloseWindow(popUp);
        assertEquals(View.GONE, popUp.getVisibility());
        assertEquals(View.VISIBLE, page.webView.getVisibility());
    }

    @Test
    public void fullscreenVideoInAndOut() {
        start();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int orientation = activity.getRequestedOrientation();
        View video = new FrameLayout(activity);
        boolean[] hidden = {false};

        page.customViewHolder.onShowCustomView(video, () -> hidden[0] = true);
        // The video is shown over everything by adding it to the window's decor view.
        assertSame(decor, video.getParent());
        assertEquals(0, activity.getRequestedOrientation());
        assertEquals(3846, decor.getSystemUiVisibility());

        page.customViewHolder.onHideCustomView();
        // Hiding removes the video, restores the saved orientation and calls the page's callback.
        assertNull(video.getParent());
        assertEquals(orientation, activity.getRequestedOrientation());
        assertTrue(hidden[0]);
        assertNotNull(page.customViewHolder.getDefaultVideoPoster());
    }

    @Test
    public void webPermissionAskedInDialog() {
        start();
        String[] camera = {PermissionRequest.RESOURCE_VIDEO_CAPTURE};
        List<String> answers = new ArrayList<>();
        PermissionRequest request = new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse("https://example.com"); }
            public String[] getResources() { return camera; }
            public void grant(String[] resources) { answers.add("grant " + resources[0]); }
            public void deny() { answers.add("deny"); }
        };

        // Each request opens its own dialog: positive grants the requested resources, negative
        // denies, and cancelling also denies.
        page.customViewHolder.onPermissionRequest(request);
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        page.customViewHolder.onPermissionRequest(request);
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        page.customViewHolder.onPermissionRequest(request);
        latestDialog().cancel();
        // Cancel callbacks run through the main looper, so the queue is drained before the answers
        // are read.
        idle();
        assertEquals(List.of("grant " + camera[0], "deny", "deny"), answers);
    }

    @Test
    public void progressHidesOverlayAndPullRefreshes() throws Exception {
        AppConfig.showOverlay = true;
        start();
        BrowserChromeClient chrome = page.customViewHolder;

        chrome.onProgressChanged(page.webView, 40);
        assertEquals(View.VISIBLE, chrome.progressBar.getVisibility());
        assertEquals(40, chrome.progressBar.getProgress());
        chrome.onProgressChanged(page.webView, 90);
        // At 90 the overlay, the stub view, is still up; it leaves only after overlayDelay.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stub).getVisibility());
        ShadowLooper.idleMainLooper(AppConfig.overlayDelay, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, activity.findViewById(R.id.stub).getVisibility());
        chrome.onProgressChanged(page.webView, 100);
        assertEquals(View.GONE, chrome.progressBar.getVisibility());

        AppConfig.useSwipeRefreshIndicator = true;
        chrome.onProgressChanged(page.webView, 40);
        // With the swipe indicator enabled, a load in progress shows as refreshing on the
        // SwipeRefreshLayout.
        assertTrue(chrome.swipeRefresh.isRefreshing());
        chrome.onProgressChanged(page.webView, 100);
        assertFalse(chrome.swipeRefresh.isRefreshing());

        // SwipeRefreshLayout offers no getter for its listener, so reflection fetches it to
        // simulate a pull; the pull must reload exactly once.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(chrome.swipeRefresh)).onRefresh();
        assertEquals(1, shadowOf(page.webView).getReloadInvocations());
    }

    @Test
    public void pageTitleGoesToActionBarOfSinglePage() {
        start();
        page.customViewHolder.onReceivedTitle(page.webView, "Tab page");
        // With two tabs, page titles leave the app name in the action bar.
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());

        // A single configured URL means one page, and its title replaces the app name.
        AppConfig.navUrls = new String[]{"https://example.com/only"};
        start();
        page.customViewHolder.onReceivedTitle(page.webView, "Only page");
        assertEquals(page.webView.getTitle(), activity.getSupportActionBar().getTitle());
    }

    @Test
    public void topBarSlidesWithScrollOnlyWithSideNav() {
        start();
        // The bar slides by this height, and the page's container moves with it.
        float header = activity.getHeaderHeight();
        // Scrolling from 0 to 300 is a downward step of 300, so the bar hides above the screen and
        // the page rises to the top.
        page.webView.scrollTo(0, 300);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(-header, activity.topBar.getY(), 0.5f);
        assertEquals(0, page.container.getY(), 0.5f);

        // Moving back to 100 is a step of -200, which brings the bar back and pushes the page
        // below it.
        page.webView.scrollTo(0, 100);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, activity.topBar.getY(), 0.5f);
        assertEquals(header, page.container.getY(), 0.5f);

        // With sideNavAllowed off, further scrolling leaves the bar where it is.
        AppConfig.sideNavAllowed = false;
        page.webView.scrollTo(0, 600);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, activity.topBar.getY(), 0.5f);
    }
}
