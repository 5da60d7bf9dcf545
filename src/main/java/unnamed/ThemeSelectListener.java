package unnamed;

import com.qihoo360.launcher.theme.ic.ThemesActivity;

/** A tap on a dot sends the activity's slide view to that page and selects it. */
public class ThemeSelectListener implements PageSelectListener {
	final ThemesActivity activity;

	public ThemeSelectListener(ThemesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int index) {
		// snapToPage clamps the index, and the view's listener hears of the page again once the
		// scroll settles.
		activity.themeViews.imageContainer.snapToPage(index);
		ThemesActivity.selectPage(activity, index);
	}
}
