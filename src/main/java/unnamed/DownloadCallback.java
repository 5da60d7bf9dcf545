/*
 * Reacts to the stages of one theme download by posting messages to the activity's UI handler and
 * updating its state. On start and pause it saves the item's checksum and file name in
 * preferences. On pause, finish and failure it clears the activity's theme package. On finish it
 * opens the installer on the downloaded file, and on failure it shows a toast chosen by error
 * number.
 */
package unnamed;

import android.content.Context;

import com.qihoo360.launcher.theme.ic.ThemesActivity;
import com.qihoo360.launcher.theme.zc1135.R;

public class DownloadCallback implements DownloadEventListener {
	
	final ThemesActivity activity;
	final ThemeItem themeItem;
	final Context context;

	public DownloadCallback(ThemesActivity activity, ThemeItem themeItem,
			Context context) {
		this.activity = activity;
		this.themeItem = themeItem;
		this.context = context;
	}

	@Override
	public void onStart() {
		// Kept so that a finished download is found again by its checksum and file name.
		Utils.putStringPref(activity, "last_downloading_checksum", themeItem.getChecksum());
		Utils.putStringPref(activity, "last_downloading_filename", ThemeDownloader.getFileName(themeItem));
	}

	@Override
	public void onDownloadPaused() {
		ThemesActivity.getUiHandler(activity).sendEmptyMessage(5);
		Utils.putStringPref(activity, "last_downloading_checksum", themeItem.getChecksum());
		Utils.putStringPref(activity, "last_downloading_filename", ThemeDownloader.getFileName(themeItem));
		// Unlike onStart, pausing also clears the activity's theme package.
		ThemesActivity.setThemePackage(activity, null);
	}

	@Override
	public void onDownloadFinished() {
		ThemesActivity.getUiHandler(activity).sendEmptyMessage(5);
		ThemesActivity.getUiHandler(activity).sendEmptyMessage(6);
		ThemesActivity.setThemePackage(activity, null);
		ThemesActivity.updateDownloading(activity, false);
		// The installer runs only after the activity's downloading flag is cleared.
		Utils.installApk(activity, ThemeDownloader.getFilePath(themeItem));
	}

	@Override
	public void onDownloadFailed(int errorNo) {
		ThemesActivity.getUiHandler(activity).sendEmptyMessage(5);
		ThemesActivity.setThemePackage(activity, null);
		ThemesActivity.updateDownloading(activity, false);
		int stringResourceId;
		// Example: errorNo 3 selects the connection-error string, and 7 selects the validation
		// string. Any value other than 1, 2, 3, 5 or 7 falls to the generic download error.
		switch (errorNo) {
		case 1:
		case 5:
			stringResourceId = R.string.download_error_savefile;
			break;
		case 2:
		case 3:
			stringResourceId = R.string.download_error_connection;
			break;
		case 7:
			stringResourceId = R.string.download_error_validatefile;
			break;
		default:
			stringResourceId = R.string.download_error;
		}
		Utils.showToast(context, stringResourceId);
	}
	
}
