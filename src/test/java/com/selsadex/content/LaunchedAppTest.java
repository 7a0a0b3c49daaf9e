/*
 * Base for the Robolectric app tests. A static block snapshots every public AppConfig field once,
 * before any test changes one. The @Before method writes that snapshot back, clears MainActivity's
 * interstitial flag and gives the app's package the SIGNATURE. launch() then takes MainActivity
 * through its whole start-up and drains the main looper.
 */
package com.selsadex.content;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import com.selsadex.content.activity.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import config.AppConfig;
import fragment.BrowserFragment;

/** Starts MainActivity as a launcher does, on a package that carries its signature as Android's do. */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedAppTest {

    protected static final String SIGNATURE = "308201a4a00302010202045e0c1a2b300d06092a864886f70d";
    private static final Map<Field, Object> SHIPPED_CONFIG = new HashMap<>();

    static {
        try {
            for (Field field : AppConfig.class.getFields()) {
                // Only references are saved, so a test must replace an array rather than edit its
                // elements, or the edit outlives the test.
                SHIPPED_CONFIG.put(field, field.get(null));
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    protected App app;

    @Before
    public void shipConfigAndSignPackage() throws IllegalAccessException {
        for (Map.Entry<Field, Object> entry : SHIPPED_CONFIG.entrySet()) {
            entry.getKey().set(null, entry.getValue());
        }
        // This static flag would otherwise carry over from one test's launch to the next.
        MainActivity.interstitialShowing = false;
        app = (App) RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(SIGNATURE)};
    }

    protected static MainActivity launch(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs work posted during start-up before the caller inspects the activity.
        idle();
        return activity;
    }

    protected static MainActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String lastLoadedUrl(BrowserFragment page) {
        return shadowOf(page.webView).getLastLoadedUrl();
    }
}
