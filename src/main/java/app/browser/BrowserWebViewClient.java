/*
 * Routes links and reports load failures for a fragment's web views. Navigation goes from the
 * request overload to the string overload, which asks shouldOpenExternally to choose between an
 * outside app and the WebView, and hands media file links to an external player. Load errors call
 * checkNetwork, which tells a bad page apart from no connection and may load an offline asset page
 * into the view this client was built for.
 */
package app.browser;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.selsadex.content.R;
import com.selsadex.content.widget.AdvancedWebView;
import config.AppConfig;
import fragment.BrowserFragment;

public class BrowserWebViewClient extends WebViewClient {

    /**
     * checkNetwork loads the offline page into this view, whichever view reported the error.
     */
    WebView webView = null;
    BrowserFragment host;

    public BrowserWebViewClient(BrowserFragment host, WebView webView) {
        this.host = host;
        this.webView = webView;
    }

    /*
    check inclusion and exclusion list to decide whether to open link in an external app
     */
    public static boolean shouldOpenExternally(String url) {

           /*if there's an inclusion list, a link that matches
           none of its entries opens externally
            */
        String[] inclusionList = AppConfig.includedUrls;
        if (inclusionList.length > 0) {
            boolean included = false;
            for (String inclusion : inclusionList) {
                if (url.contains(inclusion)) {
                    included = true;
                }
            }
            if (!included) {
                return true;
            }
        }

        // Exclusions are checked even for included URLs, so a URL matching both lists opens
        // externally.
        String[] exclusionList = AppConfig.excludedUrls;

        for (String exclude : exclusionList) {
            if (url.contains(exclude)) {
                return true;
            }

        }
        return false;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Once judged external the WebView never loads the URL: true is returned whether or not an
        // app was found.
        if (shouldOpenExternally(url)) {

            try {
                view.getContext().startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

            } catch (ActivityNotFoundException e) {
                if (url.startsWith("intent://")) {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace("intent://", "http://"))));

                } else if (url.startsWith("wvc-x-callback://")) {

                    Toast.makeText(host.getActivity(), host.requireActivity().getResources().getString(R.string.app_not_present), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.instantbits.cast.webvideo"));
                    view.getContext().startActivity(intent);

                } else {

                    Toast.makeText(host.getActivity(), host.requireActivity().getResources().getString(R.string.appintefaceerror), Toast.LENGTH_LONG).show();

                }

            }

            return true;
        } else if (url.endsWith(".mp4") || url.endsWith(".avi") || url.endsWith(".flv")) {

            //hand video files to an external player

            try {
                // Matching is on the end of the whole URL, so v.mp4 goes to a player but v.mp4?t=1
                // loads in the WebView; all three extensions are sent as video/mp4.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "video/mp4");

                view.getContext().startActivity(intent);
                return true;
            } catch (Exception ex) {
                Toast.makeText(host.getActivity(), host.requireActivity().getResources().getString(R.string.appintefaceerror), Toast.LENGTH_LONG).show();
            }

      // True is returned even when no player starts, so a failed hand-off never falls back to
      // loading the file in the page.
      return true;
        } else if (url.endsWith(".mp3") || url.endsWith(".wav")) {

            //hand audio files to an external player

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Both audio extensions are sent as audio/mp3, with the same true result on
                // success or failure.
                intent.setDataAndType(Uri.parse(url), "audio/mp3");

                view.getContext().startActivity(intent);
                return true;
            } catch (Exception ex) {
                Toast.makeText(host.getActivity(), host.requireActivity().getResources().getString(R.string.appintefaceerror), Toast.LENGTH_LONG).show();
            }

            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedSslError(WebView wv, final SslErrorHandler handler, SslError error) {

        // Yes lets the load go past the certificate error and Cancel stops it; the user decides on
        // each error.
        final AlertDialog.Builder builder = new AlertDialog.Builder(host.getActivity());

        builder.setMessage(R.string.notification_error_ssl_cert_invalid);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.proceed();
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The routing above decides first; a link it does not take loads here with its headers.
        if (shouldOverrideUrlLoading(view, request.getUrl().toString())) {
            return true;
        }
        // A link not routed elsewhere is loaded here with the request's headers, and true stops
        // the WebView loading it a second time.
        view.loadUrl(request.getUrl().toString(), request.getRequestHeaders());
        return true;
    }

    public boolean checkNetwork(String url, boolean bShowMsg) {

        if (url.startsWith("file:///android_asset")) {
            return true;
        }

        ConnectivityManager conMgr = (ConnectivityManager) host.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnected() || !netInfo.isAvailable()) {
            if (bShowMsg) {
                if (AppConfig.offlinePageUrl.length() > 0 && AppConfig.offlinePageUrl.startsWith("file:///android_asset")) {
                    webView.loadUrl(AppConfig.offlinePageUrl);
                } else {
                    host.showMessage(host.getActivity().getString(R.string.notification_nonetwork));
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request,
                                WebResourceError error) {
        // a failed image or script on a page is not reported as a failed page
        if (!request.isForMainFrame()) {
            return;
        }
        // Main-frame errors from the request-based overload are forwarded to the four-argument one
        // so both paths share one handler.
        onReceivedError(view, error.getErrorCode(), error.getDescription().toString(),
                request.getUrl().toString());
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        //there's network access but cant access specific url
        if (checkNetwork("", false)
                && !(view instanceof AdvancedWebView && failingUrl.equals(((AdvancedWebView) view).ignoredErrorUrl))) {
            host.showMessage(host.getActivity().getString(R.string.notification_errorloadingwebpage));
        } else if (!failingUrl.startsWith("file:///android_asset")) {
            checkNetwork("", true);
        }

    }

}
