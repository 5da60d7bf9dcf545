/*
 * Places an item's file in the upgrade folder under the item's name. downloadTheme wraps the
 * item's MD5 in a DownloadCallback2, so a file whose checksum differs fails its download. It then
 * hands the path, address, name, that check and the caller's callback to a DownloadNotifier, with
 * ThemesActivity as its content activity, and starts it.
 */
package unnamed;

import com.qihoo360.launcher.theme.ic.ThemesActivity;
import com.qihoo360.launcher.theme.zc1135.R;

import java.io.File;

/** Downloads a ThemeItem's file into the upgrade folder, with a progress notification. */
public class ThemeDownloader {

	public static String getFileName(ThemeItem item) {
		return item.getName();
	}

	public static File getFilePath(ThemeItem item) {
		return Utils.getUpgradeFile(getFileName(item));
	}

	public static void downloadTheme(ThemesActivity activity, final ThemeItem item,
			DownloadCallback callback) {
		DownloadCallback2 checksumCheck = new DownloadCallback2() {
			@Override
			public boolean isValid(File file) {
				return IoUtils.verifyChecksum(file, item.getChecksum());
			}
		};
		DownloadNotifier notifier = new DownloadNotifier(activity,
				activity.getString(R.string.download_launcher), getFilePath(item),
				item.getUrl(), getFileName(item), checksumCheck, callback);
		notifier.setContentActivity(ThemesActivity.class);
		notifier.start();
	}
}
