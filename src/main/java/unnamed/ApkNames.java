package unnamed;

public class ApkNames {

	// The asset's file name without its folders and extension: "attachment/launcher.mp3" gives "launcher".
	public static String fileNameOf(String assetName) {
		String name = assetName.substring(assetName.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps a name that only starts with a dot, like ".apk", whole.
		return dot > 0 ? name.substring(0, dot) : name;
	}
}
