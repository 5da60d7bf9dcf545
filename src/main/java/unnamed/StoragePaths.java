package unnamed;

/**
 * APK_DIR is fixed when the class first loads.
 */
public class StoragePaths {
	// Where Apply saves the launcher that it downloads, so that the survey can offer it again.
	public static final String APK_DIR = Utils.getUpgradeDir();
}
