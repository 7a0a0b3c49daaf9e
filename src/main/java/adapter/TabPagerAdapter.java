/*
 * Builds one BrowserFragment per position, homed at AppConfig.navUrls at that index, and the first
 * page opens App's launch URL when one is set. In drawer mode getCount is 1, so only position 0 is
 * ever built. setPrimaryItem records the page in front, and getCurrentFragment hands it to
 * callers.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selsadex.content.App;

import config.AppConfig;
import fragment.BrowserFragment;

/**
 * One browser page per navUrls entry, or a single page when the drawer picks the URL.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private final Context context;
    private Fragment currentFragment;

    public TabPagerAdapter(FragmentManager fm, Context context) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Position indexes navUrls directly, so navUrls needs at least getCount() entries.
        String homeUrl = AppConfig.navUrls[position];
        // A link that started the app opens in the first page instead of its home URL.
        String launchUrl = ((App) context.getApplicationContext()).getLaunchUrl();
        return BrowserFragment.newInstance(homeUrl, position == 0 && launchUrl != null ? launchUrl : homeUrl);
    }

    @Override
    public int getCount() {
        return AppConfig.drawerEnabled ? 1 : AppConfig.navUrls.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Object title = AppConfig.navTitles[position];
        // An Integer is taken as a string resource id; any other value is cast to String.
        return title instanceof Integer ? context.getString((Integer) title) : (String) title;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager calls this with the front page on every update, so the field follows swipes
        // and tab changes.
        currentFragment = (Fragment) object;
    }

    /** The page shown now; null until the pager has set one. */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
