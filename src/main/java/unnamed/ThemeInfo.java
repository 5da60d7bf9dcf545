package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A theme's description, read from theme.properties in its package's assets: its name, author
 * (primary info), version (secondary info) and the comma-separated asset paths of its previews.
 */
public class ThemeInfo {
	private final String packageName;
	private final Properties properties = new Properties();
	private final List previewPaths = new ArrayList();

	public ThemeInfo(Context context, String packageName) {
		this.packageName = packageName;
		String text = Utils.readAssetString(context, packageName, "theme.properties");

		// A missing asset or unreadable text leaves the defaults: empty strings and no previews.
		if (text != null) {
			try {
				properties.load(new StringReader(text));
			} catch (IOException e) {
				;
			}
		}

		// "a, ,b" gives a and b; blank entries and surrounding spaces are dropped.
		for (String path : properties.getProperty("previews", "").split(",")) {
			if (path.trim().length() > 0) {
				previewPaths.add(path.trim());
			}
		}
	}

	public String getThemePackageName() {
		return packageName;
	}

	public String getName() {
		return properties.getProperty("name", "");
	}

	public String getPrimaryInfo() {
		return properties.getProperty("author", "");
	}

	public String getSecondaryInfo() {
		return properties.getProperty("version", "");
	}

	/**
	 * Returns the list itself, not a copy.
	 */
	public List getPreviewPaths() {
		return previewPaths;
	}
}
