/*
 * Refreshes the download notification: sets its progress bar to the task's progress on a 0 to 100
 * scale, re-posts it under the notifier's id, then sends message 2 to the notifier's handler after
 * two seconds.
 */
package unnamed;

class DownloadProgressUpdater implements Runnable {
   final DownloadNotifier notifier;

   DownloadProgressUpdater(DownloadNotifier notifier) {
      this.notifier = notifier;
   }

   @Override
   public void run() {
      this.notifier.notification.contentView.setProgressBar(com.qihoo360.launcher.theme.zc1135.R.id.file_downloading_progress, 100, this.notifier.task.getProgress(), false);
      Utils.showNotification(this.notifier.context, this.notifier.notificationId, this.notifier.notification);
      this.notifier.handler.sendEmptyMessageDelayed(2, 2000L);
   }
}
