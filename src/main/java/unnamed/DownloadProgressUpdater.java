package unnamed;

class DownloadProgressUpdater implements Runnable {
   final DownloadNotifier task;

   DownloadProgressUpdater(DownloadNotifier notifier) {
      this.task = notifier;
   }

   @Override
   public void run() {
      this.task.notification.contentView.setProgressBar(com.qihoo360.launcher.theme.zc1135.R.id.file_downloading_progress, 100, this.task.task.getProgress(), false);
      Utils.showNotification(this.task.context, this.task.notificationId, this.task.notification);
      this.task.handler.sendEmptyMessageDelayed(2, 2000L);
   }
}
