package unnamed;

import android.content.DialogInterface;

import com.qihoo360.launcher.theme.ic.ThemesActivity;

/** Back on the download dialog: leaves the activity not downloading, unless its own download runs. */
public class CancelListener implements DialogInterface.OnCancelListener {
	final ThemesActivity activity;

	public CancelListener(ThemesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// While this package's download still runs, the downloading flag stays set.
		if (!ThemesActivity.checkLauncherDownloading(activity, activity.getPackageName())) {
			ThemesActivity.updateDownloading(activity, false);
		}
	}
}
