package unnamed;

import java.io.File;

/** Checks a downloaded file before its download counts as finished. */
public interface DownloadCallback2 {
	/**
	 * A false result fails the download with errorNo 7.
	 */
	boolean isValid(File file);
}
