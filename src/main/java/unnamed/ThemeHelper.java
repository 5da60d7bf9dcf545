package unnamed;

import android.content.Context;

/**
 * Stamps "time" in the theme's world-readable preferences, where the launcher reads it: on the
 * theme's first start and when the launcher download has finished and its installer opens.
 */
public class ThemeHelper {
	/**
	 * init must run before the other methods, or context is null. An application context holds on
	 * to no activity.
	 */
	private static Context context;

	public static void init(Context applicationContext) {
		context = applicationContext;
	}

	public static void onFirstStart() {
		Utils.putLong(context, "time", System.currentTimeMillis());
	}

	public static void refresh() {
		Utils.putLong(context, "time", System.currentTimeMillis());
	}
}
