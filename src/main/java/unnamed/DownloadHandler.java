/*
 * Drives a download notification from numbered messages. Message 1 shows the notification with its
 * current progress and a start toast, then queues message 2 for two seconds later. Message 2
 * starts the notifier's progress updater and records the time. Messages 3, 4 and 5 cancel the
 * download, and 3 and 4 then report finish or failure to any listener.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qihoo360.launcher.theme.zc1135.R;

class DownloadHandler extends Handler{
	
	final DownloadNotifier notifier;
	
	DownloadHandler(DownloadNotifier notifier) {
		this.notifier = notifier;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			notifier.notification.contentView.setProgressBar(R.id.file_downloading_progress, 100, notifier.task.getProgress(), false);
			Utils.showNotification(notifier.context, notifier.notificationId, notifier.notification);
			Utils.showToast(notifier.context, R.string.download_download_start);
			notifier.handler.sendEmptyMessageDelayed(2, 2000L);
			break;
		case 2:
			notifier.handler.post(notifier.progressUpdater);
			Utils.putLong(notifier.context, "last_downloading_timestamp", System.currentTimeMillis());
			break;
		case 3:
			notifier.cancelDownload();
			Utils.showToast(notifier.context, R.string.download_download_finish);
			if (notifier.listener != null) {
				notifier.listener.onDownloadFinished();
			}
			break;
		case 4:
			notifier.cancelDownload();
			// The number is read from the message's Bundle, and a missing key reads as 0.
			int errorNo = msg.getData().getInt("errorNo");
			if(notifier.listener != null)
				notifier.listener.onDownloadFailed(errorNo);
			break;
		case 5:
			notifier.cancelDownload();
			break;
		}
	}

}
