/*
 * Static helpers for MainActivity: one applies the theme, and the other wires the share item of an
 * inflated options menu.
 */
package ui;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;

import com.selsadex.content.R;
import com.selsadex.content.activity.MainActivity;

public class MenuSetup {

    /** Applies the app's theme; call it before setContentView. */
    public static void setup(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }

    /** The share item sends the current page's URL through a chooser. */
    public static void configureMenu(Menu menu, Activity activity) {
        menu.findItem(R.id.share).setOnMenuItemClickListener(item -> {
            Intent send = new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, ((MainActivity) activity).getCurrentPage().webView.getUrl());
            activity.startActivity(Intent.createChooser(send, item.getTitle()));
            return true;
        });
    }
}
