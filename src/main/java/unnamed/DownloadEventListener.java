package unnamed;

/** Told of the course of one download. */
public interface DownloadEventListener {
	void onStart();

	void onDownloadPaused();

	void onDownloadFinished();

	void onDownloadFailed(int errorNo);
}
