package unnamed;

import java.io.File;

/** What one download has done: its address and file, and the bytes done of the total (-1: unknown). */
public class DownloadSession {
	final String url;
	final File file;
	/**
	 * These are written by the download thread and read from others, hence volatile.
	 */
	volatile long bytesDone = 0;
	volatile long totalBytes = -1;

	DownloadSession(String url, File file) {
		this.url = url;
		this.file = file;
	}
}
