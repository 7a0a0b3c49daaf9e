/*
 * Callback for a clicked drawer entry, given the entry and the menu item shown for it.
 */
package navigation;

import android.view.MenuItem;

public interface NavigationListener {

    void onNavigationItemSelected(NavigationItem item, MenuItem view);
}
