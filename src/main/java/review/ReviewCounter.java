/*
 * Wraps one int in the private "review" preferences file. getCount gives 0 before any write, and
 * setCount's apply writes to disk later while reads see the new value at once.
 */
package review;

import android.content.Context;
import android.content.SharedPreferences;

/** The launch count for the review prompt, kept across launches. */
public class ReviewCounter {

    private static final String COUNT = "count";
    private final SharedPreferences preferences;

    public ReviewCounter(Context context) {
        preferences = context.getSharedPreferences("review", Context.MODE_PRIVATE);
    }

    public int getCount() {
        return preferences.getInt(COUNT, 0);
    }

    public void setCount(int count) {
        preferences.edit().putInt(COUNT, count).apply();
    }
}
