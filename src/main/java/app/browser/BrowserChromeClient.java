/*
 * Drives a fragment's web view UI from page events: load progress goes to either a swipe-refresh
 * spinner or a progress bar, fullscreen video is laid over the activity's decor view, pop-ups open
 * in a second WebView stacked in the container, and web permission requests are put to the user.
 * onShowCustomView and onHideCustomView are a pair sharing customView, customViewCallback and the
 * saved UI flags and orientation, so each show is undone by a hide. onCreateWindow stores the
 * pop-up in webView, which onCloseWindow later hides, removes and destroys.
 */
package app.browser;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsadex.content.R;
import com.selsadex.content.activity.MainActivity;
import com.selsadex.content.widget.AdvancedWebView;
import config.AppConfig;
import fragment.BrowserFragment;

public class BrowserChromeClient extends WebChromeClient {

    public View customView;
    public CustomViewCallback customViewCallback;
    protected BrowserFragment host;
    protected FrameLayout container;
    protected AdvancedWebView advancedWebView;
    public SwipeRefreshLayout swipeRefresh;
    public ProgressBar progressBar;
    /**
     * The pop-up created by onCreateWindow; each new pop-up replaces this reference, so
     * onCloseWindow acts on the most recent one.
     */
    protected  WebView  webView;

    /**
     * swipeRefresh may be null, as onProgressChanged checks it, but progressBar is used without a
     * check whenever the swipe indicator is off.
     */
    public BrowserChromeClient(BrowserFragment host, FrameLayout container, AdvancedWebView advancedWebView, SwipeRefreshLayout swipeRefresh, ProgressBar progressBar) {
        this.host = host;
        this.container = container;
        this.advancedWebView = advancedWebView;
        this.swipeRefresh = swipeRefresh;
        this.progressBar = progressBar;

    }

    public View getCustomView() {
        return customView;
    }

    public CustomViewCallback getCustomViewCallback() {
        return customViewCallback;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        if (host.getActivity()==null)
            return null;
        return BitmapFactory.decodeResource(host.getActivity().getApplicationContext().getResources(), R.drawable.ic_launcher);
    }

    // closes a pop-up window opened by onCreateWindow and shows the main view again
    @Override
    public void onCloseWindow(WebView window) {
        // Works on the stored pop-up, not the window argument; the view is taken out of the
        // container before destroy so no destroyed view stays in the layout.
        webView.setVisibility(View.GONE);
        advancedWebView.setVisibility(View.VISIBLE);
        container.removeView(webView);
        webView.destroy();
    }

    private int savedSystemUiVisibility;
    private int savedOrientation;

    // opens a pop-up window in a new WebView placed over the main one
    @Override
    public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
        advancedWebView.setVisibility(View.GONE);
            webView = new WebView(host.getActivity());
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // Sharing this client means the pop-up's progress, title, permission, fullscreen and
            // close events come back through these same methods.
            webView.setWebChromeClient(this);
            webView.setWebViewClient(new BrowserWebViewClient(host, webView));
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(params);
            container.addView(webView);
            // The message carries a WebViewTransport; setting the new view on it and sending the
            // message hands the opened window's content to that view, and returning true reports
            // that a window was created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(webView);
            resultMsg.sendToTarget();
            return true;
    }


    @Override
    public void onHideCustomView() {
        ((FrameLayout) host.getActivity().getWindow().getDecorView()).removeView(this.customView);
        this.customView = null;
        host.getActivity().getWindow().getDecorView().setSystemUiVisibility(this.savedSystemUiVisibility);
        host.getActivity().setRequestedOrientation(this.savedOrientation);
        this.customViewCallback.onCustomViewHidden();
        this.customViewCallback = null;

    }

    @Override
    public void onPermissionRequest(final PermissionRequest request) {
        if (host.getActivity() == null) {
            // With no activity no dialog can be shown, so the request is denied at once rather
            // than left unanswered.
            request.deny();
            return;
        }
        // The title shows the requesting origin and the message lists the requested resources one
        // per line; OK grants all of them, while Cancel or dismissing the dialog denies, so every
        // way out answers the request.
        new AlertDialog.Builder(host.getActivity())
                .setTitle(String.valueOf(request.getOrigin()))
                .setMessage(TextUtils.join("\n", request.getResources()))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.grant(request.getResources());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.deny();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        request.deny();
                    }
                })
                .show();
    }

    @Override
    public void onProgressChanged(WebView view, final int progress) {

        // With the swipe indicator the spinner is set on every update and turned off only at 100,
        // e.g. 40 keeps it spinning and 100 stops it.
        if (AppConfig.useSwipeRefreshIndicator && swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
            if (progress == 100) {

                swipeRefresh.setRefreshing(false);

            }
        } else {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);

            // Above 99 means a finished load: the bar is hidden and a spinner left running by a
            // pull-to-refresh is stopped.
            if (progress > 99) {
                progressBar.setVisibility(View.GONE);
                if (swipeRefresh != null && swipeRefresh.isRefreshing())
                    swipeRefresh.setRefreshing(false);
            }
            // Every update above 80, e.g. 85, 90 and 100, asks MainActivity to hide its overlay,
            // so the call repeats during one load; a host that is not a MainActivity, or a missing
            // activity, throws and is only logged.
            if (progress > 80) {
                try {
                    ((MainActivity) host.getActivity()).scheduleOverlayHide();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        ((MainActivity) host.getActivity()).setActionBarTitle(advancedWebView.getTitle());
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second request while one is showing closes the current view and turns the new one down
        // by reporting it hidden straight away.
        if (this.customView != null) {
            onHideCustomView();
            callback.onCustomViewHidden();
            return;
        }
        this.customView = view;
        view.setBackgroundColor(Color.BLACK);
        this.savedSystemUiVisibility = host.getActivity().getWindow().getDecorView().getSystemUiVisibility();
        this.savedOrientation = host.getActivity().getRequestedOrientation();
        this.customViewCallback = callback;
        ((FrameLayout) host.getActivity().getWindow().getDecorView()).addView(this.customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        host.getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        host.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }


}
