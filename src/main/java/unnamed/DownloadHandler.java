package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qihoo360.launcher.theme.zc1135.R;

class DownloadHandler extends Handler{
	
	final DownloadNotifier task;
	
	DownloadHandler(DownloadNotifier task) {
		this.task = task;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// The bar's maximum is 100, so progress is read as a percentage.
			task.notification.contentView.setProgressBar(R.id.file_downloading_progress, 100, task.task.getProgress(), false);
			Utils.showNotification(task.context, task.notificationId, task.notification);
			Utils.showToast(task.context, R.string.download_download_start);
			// About 2 seconds after the start notice, message 2 posts the progress updater and
			// records the time.
			task.handler.sendEmptyMessageDelayed(2, 2000L);
			break;
		case 2:
			task.handler.post(task.progressUpdater);
			Utils.putLong(task.context, "last_downloading_timestamp", System.currentTimeMillis());
			break;
		// Finish, failure and 5 all stop the download first. Only finish and failure notify, and
		// only when a listener is set.
		case 3:
			task.cancelDownload();
			Utils.showToast(task.context, R.string.download_download_finish);
			if (task.listener != null) {
				task.listener.onDownloadFinished();
			}
			break;
		case 4:
			task.cancelDownload();
			// A missing errorNo extra reads as 0.
			int errorNo = msg.getData().getInt("errorNo");
			if(task.listener != null)
				task.listener.onDownloadFailed(errorNo);
			break;
		case 5:
			task.cancelDownload();
			break;
		}
	}

}
