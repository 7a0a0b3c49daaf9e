/*
 * A fixed title and URL pair that NavigationMenuHelper ties to a menu item and hands to the
 * listener.
 */
package navigation;

/** A drawer entry: its title and the URL it opens. */
public class NavigationItem {

    public final String title;
    public final String url;

    public NavigationItem(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
