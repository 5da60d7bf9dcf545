/*
 * Shows an ongoing status-bar notification for one file download and connects it to a
 * DownloadTask. The constructor creates an updater and a handler that both point back to this
 * notifier, gives the handler to the task, and sets up a custom progress layout. The updater
 * refreshes the notification from the task's progress. cancelDownload removes the updater and any
 * pending message 2, then clears the notification.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.RemoteViews;

import java.io.File;

public class DownloadNotifier {
   Context context;
   int notificationId;
   Notification notification;
   DownloadProgressUpdater progressUpdater;
   Handler handler;
   DownloadTask task;
   DownloadEventListener listener;
   private DownloadSession session;

   public DownloadNotifier(Context context, String title, File file, String url, String name, DownloadCallback2 callback, DownloadEventListener listener) {
      this.progressUpdater = new DownloadProgressUpdater(this);
      this.handler = new DownloadHandler(this);
      this.context = context;
      this.listener = listener;
      this.task = new DownloadTask(context, file, url, name, this.handler, callback);
      this.session = this.task.getSession();
      // The id comes from the package name's hash, so each app has a single download notification
      // id. ThemesActivityHandler cancels by the same hash.
      this.notificationId = context.getPackageName().hashCode();
      this.notification = new Notification(android.R.drawable.stat_sys_download, title, System.currentTimeMillis());
      this.notification.contentView = new RemoteViews(context.getPackageName(), com.qihoo360.launcher.theme.zc1135.R.layout.file_downloading);
      this.notification.contentView.setCharSequence(com.qihoo360.launcher.theme.zc1135.R.id.file_downloading_message, "setText", title);
      // Marks the notification ongoing so the user can't clear it.
      this.notification.flags = this.notification.flags | Notification.FLAG_ONGOING_EVENT;
   }

   final void cancelDownload() {
      this.handler.removeCallbacks(this.progressUpdater);
      this.handler.removeMessages(2);
      Utils.cancelNotification(this.context, this.notificationId);
   }

   public void start() {
      this.task.start();
      if(this.listener != null) {
         this.listener.onStart();
      }
   }

   public void setContentActivity(Class activityClass) {
      Intent intent = new Intent(this.context, activityClass);
      this.notification.contentIntent = PendingIntent.getActivity(this.context, 0, intent, 0);
   }
}
