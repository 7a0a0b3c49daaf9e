/*
 * One tab's browser page. newInstance stores the home URL and the first URL as arguments, and
 * onCreateView reads them. It stacks the web view inside a SwipeRefreshLayout with a progress bar
 * over it, attaches the page and chrome clients, then loads the first URL. Scroll changes go to
 * MainActivity to slide its top bar. openUrl and reload both ask BrowserWebViewClient.checkNetwork
 * before touching the web view.
 */
package fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsadex.content.activity.MainActivity;
import com.selsadex.content.widget.AdvancedWebView;

import app.browser.BrowserChromeClient;
import app.browser.BrowserWebViewClient;

/** One browser page: a web view with its progress bar and pull-to-refresh, opening its URL. */
public class BrowserFragment extends Fragment {

    private static final String HOME_URL = "homeUrl";
    private static final String URL = "url";

    /** The page's root; the top-bar animations move it and pop-up windows are added to it. */
    public FrameLayout container;
    public AdvancedWebView webView;
    public BrowserChromeClient customViewHolder;
    public String homeUrl;
    private BrowserWebViewClient webViewClient;

    /** A page whose home is homeUrl, opening url first. */
    public static BrowserFragment newInstance(String homeUrl, String url) {
        Bundle args = new Bundle();
        args.putString(HOME_URL, homeUrl);
        args.putString(URL, url);
        BrowserFragment fragment = new BrowserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Context context = requireContext();
        // homeUrl is only set here, so it is null until the view has been created.
        homeUrl = requireArguments().getString(HOME_URL);
        container = new FrameLayout(context);

        // The subclass reports each vertical scroll step: scrolling from 100 to 300 passes 200,
        // and moving back to 100 passes -200.
        webView = new AdvancedWebView(context) {
            @Override
            protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
                super.onScrollChanged(left, top, oldLeft, oldTop);
                onPageScrolled(top - oldTop);
            }
        };
        webView.getSettings().setJavaScriptEnabled(true);
        // Multiple-window support lets pages open pop-ups, which the chrome client places in
        // container.
        webView.getSettings().setSupportMultipleWindows(true);

        SwipeRefreshLayout swipeRefresh = new SwipeRefreshLayout(context);
        swipeRefresh.addView(webView);
        // A pull runs reload, so it passes the same network check as the menu's refresh.
        swipeRefresh.setOnRefreshListener(this::reload);
        container.addView(swipeRefresh);

        // It is added after the refresh layout, so the FrameLayout draws it over the top of the
        // page.
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        container.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Both clients must exist before openUrl below, which asks webViewClient about the
        // network.
        webViewClient = new BrowserWebViewClient(this, webView);
        customViewHolder = new BrowserChromeClient(this, container, webView, swipeRefresh, progressBar);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(customViewHolder);

        openUrl(requireArguments().getString(URL));
        return container;
    }

    // Scrolling down slides the top bar out, scrolling up brings it back, only with side nav on.
    private void onPageScrolled(int dy) {
        if (!MainActivity.isSideNavEnabled() || dy == 0) {
            return;
        }
        // Requires the host activity to be MainActivity; any other host throws ClassCastException.
        MainActivity activity = (MainActivity) requireActivity();
        if (dy > 0) {
            activity.hideTopBar();
        } else {
            activity.showPage(this);
        }
    }

    /** Loads url when the network allows; the abandoned load's error then shows no message. */
    public void openUrl(String url) {
        if (webViewClient.checkNetwork(url, true)) {
            // getUrl still gives the page being left, or null on the first load, because loadUrl
            // has not run yet.
            webView.ignoredErrorUrl = webView.getUrl();
            webView.loadUrl(url);
        }
    }

    public void reload() {
        String url = webView.getUrl();
        // Before any load getUrl is null, so homeUrl stands in for the network check.
        if (webViewClient.checkNetwork(url == null ? homeUrl : url, true)) {
            webView.reload();
        }
    }

    public void showMessage(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }
}
