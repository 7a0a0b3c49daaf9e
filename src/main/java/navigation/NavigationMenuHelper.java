/*
 * Each added entry becomes a checkable menu item, mapped to its NavigationItem in insertion order.
 * Its click calls the listener and returns true, so the menu does no further handling.
 * getMenuItems and getFirstEntry read that map, so both follow the order of the addItem calls.
 */
package navigation;

import android.view.Menu;
import android.view.MenuItem;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** Fills the drawer's menu; choosing an entry calls the listener with it. */
public class NavigationMenuHelper {

    private final Menu menu;
    private final NavigationListener listener;
    private final Map<MenuItem, NavigationItem> items = new LinkedHashMap<>();

    public NavigationMenuHelper(Menu menu, NavigationListener listener) {
        this.menu = menu;
        this.listener = listener;
    }

    public void addItem(String title, int icon, NavigationItem item) {
        MenuItem menuItem = menu.add(title).setCheckable(true);
        if (icon != 0) {
            menuItem.setIcon(icon);
        }
        menuItem.setOnMenuItemClickListener(view -> {
            listener.onNavigationItemSelected(item, view);
            return true;
        });
        items.put(menuItem, item);
    }

    public Collection<MenuItem> getMenuItems() {
        return items.keySet();
    }

    /** The first entry added. */
    public Map.Entry<MenuItem, NavigationItem> getFirstEntry() {
        // With no entry added, next() throws NoSuchElementException.
        return items.entrySet().iterator().next();
    }
}
