/*
 * Dispatches ThemesActivity UI messages by their what code, each case calling back into the
 * activity or its statics. Message 4 stores a timestamp and re-sends itself every two seconds
 * until code 2, code 5 or the success path of code 1 removes it. Unknown codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qihoo360.launcher.theme.ic.ThemesActivity;

public class ThemesActivityHandler extends Handler {
   final ThemesActivity activity;

   public ThemesActivityHandler(ThemesActivity activity) {
      this.activity = activity;
   }

   @Override
   public void handleMessage(Message message) {
      switch(message.what) {
      case 0:
         // Shows thumbnails for the current page and the two pages before it; at page 5, for
         // example, the order is 4, 5, 3.
         this.activity.showThumbnail(this.activity.currentPage - 1);
         this.activity.showThumbnail(this.activity.currentPage);
         this.activity.showThumbnail(this.activity.currentPage - 2);
         break;
      case 1:
         // When the theme package is present and available, it is applied and the message-4 loop
         // ends. Otherwise applyTheme runs with the download-launcher message and the loop keeps
         // going.
         if(ThemesActivity.getThemePackage(this.activity) != null && ThemesActivity.getThemePackage(this.activity).isAvailable()) {
            ThemesActivity.getThemePackage(this.activity).apply(this.activity);
            ThemesActivity.getUiHandler(this.activity).removeMessages(4);
            break;
         }

         ThemesActivity.applyTheme(this.activity, this.activity.getString(com.qihoo360.launcher.theme.zc1135.R.string.download_launcher_msg), this.activity);
         break;
      case 2:
         Utils.showToast(this.activity, com.qihoo360.launcher.theme.zc1135.R.string.download_checking_error);
         ThemesActivity.getUiHandler(this.activity).removeMessages(4);
         break;
      case 3:
         Utils.dismissProgressDialog(this.activity.progressDialog, this.activity);
         // The old dialog is dismissed first so progressDialog holds at most one dialog. The id
         // cancelled below is the package-name hash that DownloadNotifier posts under.
         if(ThemesActivity.checkLauncherDownloading(this.activity, this.activity.getPackageName())) {
            this.activity.progressDialog = Utils.showProgressDialog(this.activity, this.activity.getString(com.qihoo360.launcher.theme.zc1135.R.string.theme_begin_download), this.activity.getString(com.qihoo360.launcher.theme.zc1135.R.string.is_downloading), true, true);
         } else {
            Utils.cancelNotification(this.activity, this.activity.getPackageName().hashCode());
         }
         break;
      case 4:
         Utils.putLong(this.activity, "last_downloading_timestamp", System.currentTimeMillis());
         ThemesActivity.getUiHandler(this.activity).sendEmptyMessageDelayed(4, 2000L);
         break;
      case 5:
         ThemesActivity.getUiHandler(this.activity).removeMessages(4);
         break;
      case 6:
         ThemeHelper.refresh();
         break;
      default:
         break;
      }

   }
}
