package unnamed;

import android.content.DialogInterface;

import com.qihoo360.launcher.theme.ic.ThemesActivity;

/**
 * OK on the download dialog: starts the download, unless the dialog only said that one is
 * already running.
 */
public class ConfirmListener implements DialogInterface.OnClickListener {
	final ThemesActivity activity;
	final boolean alreadyDownloading;

	public ConfirmListener(ThemesActivity activity, boolean alreadyDownloading) {
		this.activity = activity;
		this.alreadyDownloading = alreadyDownloading;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// When the dialog only reported a running download, OK just closes it.
		if (!alreadyDownloading) {
			ThemesActivity.updateDownloading(activity, true);
			ThemesActivity.beginDownload(activity);
		}
	}
}
