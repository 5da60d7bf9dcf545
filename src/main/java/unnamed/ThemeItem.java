package unnamed;

import com.qihoo360.launcher.theme.ic.ThemesActivity;

/** The launcher package that the update server offers: its address, MD5 and file name. */
public class ThemeItem {
	private final String url;
	private final String checksum;
	private final String name;

	public ThemeItem(String url, String checksum, String name) {
		this.url = url;
		this.checksum = checksum;
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public String getChecksum() {
		return checksum;
	}

	public String getName() {
		return name;
	}

	// True when the file already lies in the upgrade folder with the right MD5.
	public boolean isAvailable() {
		// Also false when the checksum is null or the file is missing.
		return IoUtils.verifyChecksum(ThemeDownloader.getFilePath(this), checksum);
	}

	public void apply(ThemesActivity activity) {
		// Stamps "time" as ThemeHelper does, and clears the downloading flag before the installer
		// opens.
		Utils.putLong(activity, "time", System.currentTimeMillis());
		ThemesActivity.updateDownloading(activity, false);
		Utils.installApk(activity, ThemeDownloader.getFilePath(this));
	}
}
