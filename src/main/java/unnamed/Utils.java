/*
 * Static helpers for guarded dialogs and toasts, notifications, shared preferences, HTTP request
 * setup, package install, uninstall and inspection, device and screen details, and storage paths.
 * Many helpers swallow failures and return a default such as null, "", -1 or false instead of
 * throwing. getResponseStream instead rethrows its errors unchecked. State is shared across calls:
 * one cached preferences file name, one reused Toast, and mount-state sets filled by the static
 * initializer when the class loads. Dialog helpers show nothing when their context is a finishing
 * Activity.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class Utils {
   /**
    * Holds only MEDIA_MOUNTED, so isExternalStorageMounted treats read-only media as unmounted.
    * readableMountStates also accepts MEDIA_MOUNTED_READ_ONLY. Both sets are filled in the static
    * initializer.
    */
   static Set writableMountStates = new HashSet();
   static Set readableMountStates = new HashSet();
   /**
    * Computed on the first getPrefsName call and reused afterwards, so every later context gets
    * the name derived from the first context's package.
    */
   private static String themePrefsName;
   private static boolean notificationsMuted;
   /**
    * One Toast shared by all calls, so a new message replaces the one on screen instead of
    * queueing behind it.
    */
   private static Toast toast;

   /**
    * Returns null only when the context is a finishing Activity. Otherwise the dialog is returned
    * even if show() failed, so a non-null result may not be on screen.
    */
   public static ProgressDialog showProgressDialog(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
      ProgressDialog dialog = null;
      if(!isActivityFinishing(context)) {
         dialog = new ProgressDialog(context);
         dialog.setTitle(title);
         dialog.setMessage(message);
         dialog.setIndeterminate(indeterminate);
         dialog.setCancelable(cancelable);
         dialog.setOnKeyListener(new ProgressKeyListener());

         try {
            dialog.show();
         } catch (Throwable e) {
            Log.d("Utils", "Show progress dialog failed and safe ignored.", e);
         }
      }

      return dialog;
   }

   public static void dismissProgressDialog(ProgressDialog dialog, Context context) {
      // Nothing is dismissed when the activity is finishing, the dialog is null, or it is already
      // hidden. A failing dismiss() is logged, not thrown.
      if(isActivityFinishing(context)) {
         Log.e("Utils", "[Silent Exception] Activity finished. No need to Dismiss progress dialog ");
      } else if(dialog != null && dialog.isShowing()) {
         try {
            dialog.dismiss();
         } catch (RuntimeException e) {
            Log.e("Utils", "[Silent Exception] Dismiss progress dialog failed. ", e);
         }

      }
   }

   public static String getLastDotSegment(String name) {
      // The regex escapes the dot. For example, "a.b.theme" gives "theme", and a name with no dot
      // comes back whole.
      String[] segments = name.split("\\.");
      return segments[segments.length - 1];
   }

   public static String appendQueryParam(String url, String key, String value) {
      String prefix;
      if(url.indexOf("?") == -1) {
         prefix = url + "?";
      } else {
         prefix = url + "&";
      }

      return prefix + key + "=" + value;
   }

   public static void uninstallPackageForResult(Activity activity, String packageName, int requestCode) {
      Intent intent = createUninstallIntent(activity, packageName);
      // Does nothing when the package is a system app or not installed, because no intent is built
      // in those cases.
      if(intent != null) {
         activity.startActivityForResult(intent, requestCode);
      }

   }

   // Returns null for system apps and for packages that are not installed.
   private static Intent createUninstallIntent(Context context, String packageName) {
      PackageManager packageManager = context.getPackageManager();

      try {
         // System apps get no ACTION_DELETE intent, so the caller launches nothing for them.
         if((packageManager.getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            return null;
         }
      } catch (PackageManager.NameNotFoundException e) {
         return null;
      }

      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_DELETE);
      // The package: scheme URI tells the system uninstaller which package to remove.
      intent.setData(Uri.parse("package:" + packageName));
      return intent;
   }

   public static String readAssetString(Context context, String packageName, String fileName) {
      InputStream stream = null;

      try {
         // Assets are read from another installed package through its package context. A missing
         // package or unreadable asset yields null, and the finally block closes the stream in
         // every case.
         stream = getPackageAssets(context, packageName).open(fileName);
         return IoUtils.readString(stream);
      } catch (PackageManager.NameNotFoundException e) {
         return null;
      } catch (IOException e) {
         return null;
      } finally {
         IoUtils.closeQuietly(stream);
      }
   }

   public static void installApk(Context context, File file) {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
      // NEW_TASK lets this start from a non-Activity context such as a Service. REORDER_TO_FRONT
      // brings an existing matching activity forward.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      context.startActivity(intent);
   }

   public static String getDeviceId(Context context) {
      String deviceId = "";

      try {
         // Stays "" when the lookup throws, for example without permission or without a telephony
         // service. A null from getDeviceId is returned as null.
         deviceId = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
      } catch (Exception e) {
         ;
      }

      return deviceId;
   }

   public static InputStream getResponseStream(HttpResponse response) {
      try {
         InputStream stream;
         if(response == null) {
            stream = null;
         } else {
            stream = response.getEntity().getContent();
            Header encoding = response.getFirstHeader("Content-Encoding");
            // Wraps the body in GZIPInputStream only when the server reports gzip, compared
            // case-insensitively. Other encodings are returned raw.
            if(encoding != null && encoding.getValue().equalsIgnoreCase("gzip")) {
               stream = new GZIPInputStream(stream);
            }
         }

         return stream;
      } catch (Throwable thrown) {
         // Every failure, including IOException, escapes unchecked through rethrow with its
         // original type. The throw keyword here only satisfies the compiler.
         throw rethrow(thrown);
      }
   }

   public static File getUpgradeFile(String name) {
      // Resolves under the upgrade folder; for example, "x.apk" becomes <base>/upgrade/x.apk.
      return new File(getUpgradeDir(), name);
   }

   public static String getUpgradeDir() {
      return resolveAppPath("upgrade/");
   }

   public static String resolveAppPath(String path) {
      // Plain concatenation: the base already ends with "/", so path should not start with one.
      return getBaseDirectory() + path;
   }

   public static String getBaseDirectory() {
      return Environment.getExternalStorageDirectory().getAbsolutePath() + "/360launcher/";
   }

   public static void putLong(Context context, String key, long value) {
      // All preference helpers open the same file named by getPrefsName, with the same mode.
      // commit() writes synchronously, and its result is ignored.
      SharedPreferences.Editor editor = context.getSharedPreferences(getPrefsName(context), Context.MODE_WORLD_READABLE).edit();
      editor.putLong(key, value);
      editor.commit();
   }

   public static boolean getBooleanPref(Context context, String key, boolean defaultValue) {
      return context.getSharedPreferences(getPrefsName(context), Context.MODE_WORLD_READABLE).getBoolean(key, defaultValue);
   }

   public static void putBooleanPref(Context context, String key, boolean value) {
      SharedPreferences.Editor editor = context.getSharedPreferences(getPrefsName(context), Context.MODE_WORLD_READABLE).edit();
      editor.putBoolean(key, value);
      editor.commit();
   }

   public static String getStringPref(Context context, String key, String defaultValue) {
      return context.getSharedPreferences(getPrefsName(context), Context.MODE_WORLD_READABLE).getString(key, defaultValue);
   }

   public static void putStringPref(Context context, String key, String value) {
      SharedPreferences.Editor editor = context.getSharedPreferences(getPrefsName(context), Context.MODE_WORLD_READABLE).edit();
      editor.putString(key, value);
      editor.commit();
   }

   private static String getPrefsName(Context context) {
      if(themePrefsName == null) {
         // For example, package "a.b.theme" gives "launcher_theme_theme_preferences".
         themePrefsName = "launcher_theme_" + getLastDotSegment(context.getPackageName()) + "_preferences";
      }

      return themePrefsName;
   }

   public static AlertDialog buildAlertDialog(Context context, CharSequence title, CharSequence message, CharSequence positiveText, DialogInterface.OnClickListener positiveListener, CharSequence negativeText, DialogInterface.OnClickListener negativeListener, CharSequence neutralText, DialogInterface.OnClickListener neutralListener, DialogInterface.OnCancelListener cancelListener) {
      AlertDialog dialog = null;
      // Each part is added only when non-null, so a null button text leaves that button out.
      // builder.show() both creates and displays the dialog. Null is returned for a finishing
      // Activity.
      if(!isActivityFinishing(context)) {
         AlertDialog.Builder builder = new AlertDialog.Builder(context);
         if(title != null) {
            builder.setTitle(title);
         }

         if(message != null) {
            builder.setMessage(message);
         }

         if(positiveText != null) {
            builder.setPositiveButton(positiveText, positiveListener);
         }

         if(negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
         }

         if(neutralText != null) {
            builder.setNeutralButton(neutralText, neutralListener);
         }

         if(cancelListener != null) {
            builder.setOnCancelListener(cancelListener);
         }

         builder.setOnKeyListener(new AlertKeyListener());
         dialog = builder.show();
      }

      return dialog;
   }

   public static boolean isActivityFinishing(Context context) {
      // False for any context that is not an Activity, such as an Application or Service, so those
      // always pass the guards above.
      return context instanceof Activity && ((Activity)context).isFinishing();
   }

   public static AlertDialog showMessageDialog(Context context, CharSequence title, CharSequence message) {
      // No buttons are set, only the title and message.
      return buildAlertDialog(context, title, message, null, null, null, null, null, null, null);
   }

   public static AlertDialog showConfirmDialog(Context context, CharSequence title, CharSequence message, CharSequence positiveText, DialogInterface.OnClickListener positiveListener, DialogInterface.OnCancelListener cancelListener) {
      return buildAlertDialog(context, title, message, positiveText, positiveListener, null, null, null, null, cancelListener);
   }

   public static AlertDialog showTwoButtonDialog(Context context, CharSequence title, CharSequence message, CharSequence positiveText, DialogInterface.OnClickListener positiveListener, CharSequence negativeText, DialogInterface.OnClickListener negativeListener) {
      return buildAlertDialog(context, title, message, positiveText, positiveListener, negativeText, negativeListener, null, null, null);
   }

   public static boolean isExternalStorageMounted() {
      String state = Environment.getExternalStorageState();
      // Only MEDIA_MOUNTED counts, so read-only or absent storage gives false.
      return writableMountStates.contains(state);
   }

   public static Bitmap scaleBitmapToWidth(Context context, Bitmap bitmap, float factor) {
      Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      DisplayMetrics metrics = new DisplayMetrics();
      display.getMetrics(metrics);
      int screenWidth = metrics.widthPixels;
      // The height the bitmap would have at full screen width, keeping its aspect ratio, truncated
      // by integer division.
      int scaledHeight = bitmap.getHeight() * screenWidth / bitmap.getWidth();
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      Matrix matrix = new Matrix();
      // Example: a 200x100 bitmap on a 480-pixel-wide screen with factor 0.5 gives scaledHeight
      // 240 and a 240x120 target, so both scale factors come out as 1.2.
      int targetWidth = (int)(screenWidth * factor);
      int targetHeight = (int)(scaledHeight * factor);
      float scaleX = (float)targetWidth / width;
      matrix.postScale(scaleX, (float)targetHeight / height);
      return createSafeBitmap(bitmap, 0, 0, width, height, matrix, true);
   }

   public static Bitmap createSafeBitmap(Bitmap source, int x, int y, int width, int height, Matrix matrix, boolean filter) {
      Bitmap result;
      try {
         // Retries once: on OutOfMemoryError a GC is requested and creation is tried again. A
         // second OutOfMemoryError propagates to the caller.
         result = Bitmap.createBitmap(source, x, y, width, height, matrix, filter);
      } catch (OutOfMemoryError e) {
         requestGc();
         result = Bitmap.createBitmap(source, x, y, width, height, matrix, filter);
      }

      return result;
   }

   public static void requestGc() {
      // Only a hint; the VM may not collect before this returns.
      System.gc();
   }

   public static String getLocaleString(Context context) {
      return context.getResources().getConfiguration().locale.toString();
   }

   public static AssetManager getPackageAssets(Context context, String packageName) throws PackageManager.NameNotFoundException {
      // Throws NameNotFoundException when the package isn't installed. Flags 0 load the package's
      // resources but not its code.
      return context.createPackageContext(packageName, 0).getAssets();
   }

   public static Message obtainMessage(Handler handler, int what, Bundle data, Object obj) {
      // Takes a pooled message targeted at handler and sets obj and data only when they are
      // non-null. The caller still has to send it.
      Message message = Message.obtain(handler, what);
      if(obj != null) {
         message.obj = obj;
      }

      if(data != null) {
         message.setData(data);
      }

      return message;
   }

   public static HttpClient newHttpClient() {
      BasicHttpParams params = new BasicHttpParams();
      // Sets 20-second connect and read timeouts, an 8 KB socket buffer and a fixed User-Agent.
      HttpConnectionParams.setConnectionTimeout(params, 20000);
      HttpConnectionParams.setSoTimeout(params, 20000);
      HttpConnectionParams.setSocketBufferSize(params, 8192);
      HttpProtocolParams.setUserAgent(params, "360launcher");
      return new DefaultHttpClient(params);
   }

   /**
    * Builds the request but does not execute it. The result is an HttpUriRequest typed as Object,
    * so callers must cast it.
    */
   public static Object openHttpRequest(Context context, String url, boolean useGet, boolean acceptGzip) {
      HttpUriRequest request;
      ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
      boolean useProxy;
      NetworkInfo info;
      if(manager == null) {
         info = null;
      } else {
         info = manager.getActiveNetworkInfo();
      }

      // Outside of wifi the system proxy is applied when one is configured.
      String proxyHost;
      int proxyPort;
      // No active network, or a wifi one, means a direct connection. On other networks the proxy
      // is used only when the host is non-null and the port is positive.
      if(info != null && info.getType() != ConnectivityManager.TYPE_WIFI) {
         proxyHost = Proxy.getHost(context);
         proxyPort = Proxy.getPort(context);
         if(proxyHost != null && proxyPort > 0) {
            useProxy = true;
         } else {
            useProxy = false;
         }
      } else {
         useProxy = false;
         proxyHost = null;
         proxyPort = -1;
      }

      if(useGet) {
         request = new HttpGet(url);
      } else {
         request = new HttpPost(url);
      }

      if(useProxy) {
         HttpHost proxy = new HttpHost(proxyHost, proxyPort);
         ConnRouteParams.setDefaultProxy(request.getParams(), proxy);
      }

      // Only advertises gzip; getResponseStream does the matching decompression.
      if(acceptGzip) {
         request.addHeader("Accept-Encoding", "gzip");
      }

      return request;
   }

   public static boolean isNetworkConnected(Context context) {
      ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
      if(manager == null) {
         return false;
      }

      NetworkInfo info = manager.getActiveNetworkInfo();
      // Only CONNECTED counts; CONNECTING or no active network gives false.
      return info != null && info.getState() == NetworkInfo.State.CONNECTED;
   }

   public static void showNotification(Context context, int id, Notification notification) {
      // Posts nothing when the notification is null, no manager is available, or
      // notificationsMuted is set.
      if(notification != null) {
         NotificationManager manager = getNotificationManager(context);
         if(manager != null && !notificationsMuted) {
            manager.notify(id, notification);
         }
      }

   }

   public static void cancelNotification(Context context, int id) {
      NotificationManager manager = getNotificationManager(context);
      if(manager != null) {
         // DownloadNotifier and ThemesActivityHandler both cancel the package-name hash id through
         // this method.
         manager.cancel(id);
      }

   }

   private static NotificationManager getNotificationManager(Context context) {
      return (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
   }

   public static void showToast(Context context, int resId) {
      showToastWithDuration(context, resId, Toast.LENGTH_SHORT);
   }

   public static void showToastWithDuration(Context context, int resId, int duration) {
      // The first call creates the toast with the application context, so it holds no Activity.
      // Any duration other than LENGTH_LONG becomes LENGTH_SHORT.
      if(toast == null) {
         toast = Toast.makeText(context.getApplicationContext(), resId, duration != Toast.LENGTH_LONG ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
      } else {
         // Later calls cancel the visible toast and reuse it with the new text. The duration set
         // on the first call stays, so later duration arguments have no effect.
         toast.cancel();
         toast.setText(resId);
      }

      toast.show();
   }

   public static String getAppName(Context context) {
      return context.getResources().getString(com.qihoo360.launcher.theme.zc1135.R.string.application_name);
   }

   public static boolean hasAssetFile(Context context, String name) {
      boolean exists = false;

      try {
         // True only when the asset opens as a file descriptor with a positive length. Any
         // IOException, including a missing asset, gives false.
         AssetFileDescriptor descriptor = context.getAssets().openFd(name);
         exists = descriptor.getLength() > 0L;
         descriptor.close();
      } catch (IOException e) {
         ;
      }

      return exists;
   }

   public static void installFromAssets(Context context, String assetName) {
      // The APK goes to an asset folder on external storage when that storage is mounted writable,
      // otherwise to the app's private data directory.
      boolean onExternalStorage = isExternalStorageMounted();
      String dirPath;
      if(onExternalStorage) {
         dirPath = resolveAppPath("asset");
      } else {
         dirPath = Environment.getDataDirectory().getPath() + "/data/" + context.getPackageName();
      }

      File dir = new File(dirPath);
      if(!dir.exists()) {
         // The mkdirs result isn't checked; if it fails, the copy below fails with an IOException.
         dir.mkdirs();
      }

      File apkFile = new File(dirPath, ApkNames.fileNameOf(assetName) + ".apk");
      InputStream stream = null;

      try {
         stream = context.getAssets().open(assetName);
         IoUtils.copyToFile(stream, apkFile);
      } catch (IOException e) {
         Log.e("Utils", "Install asset/" + assetName + " failed.", e);
         return;
      } finally {
         IoUtils.closeQuietly(stream);
      }

      // Files in the private data directory must be readable by the package installer.
      if(!onExternalStorage) {
         // Mode 644 gives the owner read-write access and everyone else read-only access.
         // apkFile's string form is its path.
         String command = "chmod 644 " + apkFile;

         int exitCode;
         try {
            Process process = Runtime.getRuntime().exec(command);
            exitCode = process.waitFor();
            process.destroy();
         } catch (Exception e) {
            Log.e("Utils", "Run " + command + " failed.");
            return;
         }

         // A non-zero exit status, like any exec failure above, stops before the installer is
         // launched.
         if(exitCode != 0) {
            Log.e("Utils", "Run " + command + " failed.");
            return;
         }
      }

      installApk(context, apkFile);
   }

   public static String getMetaDataString(Context context, String key) {
      String value = "";

      try {
         // Falls back to "" on any exception, including a null metaData bundle. A key absent from
         // the bundle returns null.
         value = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key);
      } catch (Exception e) {
         Log.d("Utils", "Failed to load meta-data, NameNotFound: ", e);
      }

      return value;
   }

   // Reads the channel id from the bundled cid.dat, falling back to the default channel.
   public static String readChannelId(Context context) {
      BufferedReader reader = null;

      try {
         reader = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open("cid.dat")));
         // Only the first line is used, trimmed. A missing, empty or blank line, or any read
         // failure, gives the default id, so the result is never null.
         String channelId = reader.readLine();
         if(channelId != null) {
            channelId = channelId.trim();
         }

         if(isNullOrEmpty(channelId)) {
            channelId = "100108";
         }

         return channelId;
      } catch (Throwable e) {
         Log.d("Utils", "Failed to get the lc info.");
         return "100108";
      } finally {
         if(reader != null) {
            try {
               reader.close();
            } catch (IOException e) {
               ;
            }
         }
      }
   }

   public static boolean isNullOrEmpty(String value) {
      return value == null || value.length() == 0;
   }

   public static boolean isPackageInstalled(Context context, String packageName) {
      boolean installed = false;
      PackageManager packageManager = context.getPackageManager();

      try {
         // getApplicationInfo throws NameNotFoundException for an absent package, which leaves the
         // result false.
         installed = packageManager.getApplicationInfo(packageName, 0) != null;
      } catch (PackageManager.NameNotFoundException e) {
         ;
      }

      return installed;
   }

   public static String getPackageNameFromApk(Context context, String path) {
      PackageParser parser = new PackageParser();
      File file = new File(path);
      String packageName;
      // Null when the file is absent or parseApk can't read it.
      if(!file.exists()) {
         packageName = null;
      } else {
         PackageParser.Package parsed = parseApk(parser, file);
         if(parsed == null) {
            packageName = null;
         } else {
            packageName = parsed.packageName;
         }
      }

      return packageName;
   }

   public static int getVersionCodeFromApk(Context context, String path) {
      PackageParser parser = new PackageParser();
      File file = new File(path);
      int versionCode;
      // -1 marks an absent or unparseable file, mirroring getPackageNameFromApk.
      if(!file.exists()) {
         versionCode = -1;
      } else {
         PackageParser.Package parsed = parseApk(parser, file);
         if(parsed == null) {
            versionCode = -1;
         } else {
            versionCode = parsed.mVersionCode;
         }
      }

      return versionCode;
   }

   // Null when the file can't be read as a package.
   private static PackageParser.Package parseApk(PackageParser parser, File file) {
      try {
         return parser.parsePackage(file, 0);
      } catch (PackageParser.PackageParserException e) {
         return null;
      }
   }

   public static void installApkForResult(Activity activity, File file, int requestCode) {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
      // Unlike installApk, no task flags are added, so the installer's result can return to the
      // activity under requestCode.
      activity.startActivityForResult(intent, requestCode);
   }

   public static int dpToPx(Context context, float dp) {
      // Rounds to the nearest pixel by adding 0.5 before truncating; for example, density 2.0 with
      // 3.3 dp gives 7.1, so 7.
      return (int)(context.getResources().getDisplayMetrics().density * dp + 0.5F);
   }

   public static String getOsVersion(Context context) {
      String version = "";
      try {
         // Falls back to "" if reading the build field throws. The model and manufacturer helpers
         // below use the same pattern.
         version = Build.VERSION.RELEASE;
      } catch (Exception e) {
         ;
      }

      return version;
   }

   public static String getDeviceModel(Context context) {
      String model = "";
      try {
         model = Build.MODEL;
      } catch (Exception e) {
         ;
      }

      return model;
   }

   public static String getDeviceManufacturer(Context context) {
      String manufacturer = "";
      try {
         manufacturer = Build.MANUFACTURER;
      } catch (Exception e) {
         ;
      }

      return manufacturer;
   }

   // Returns the resolution as "short*long".
   public static String getScreenResolution(Context context) {
      String resolution = "";

      try {
         Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
         DisplayMetrics metrics = new DisplayMetrics();
         display.getMetrics(metrics);
         // Orders the sides so orientation doesn't matter: 1080x1920 and 1920x1080 both give
         // "1080*1920".
         if(metrics.widthPixels < metrics.heightPixels) {
            resolution = metrics.widthPixels + "*" + metrics.heightPixels;
         } else {
            resolution = metrics.heightPixels + "*" + metrics.widthPixels;
         }
      } catch (Exception e) {
         ;
      }

      return resolution;
   }

   public static final boolean isSmallScreen(Context context) {
      DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      int width = metrics.widthPixels;
      int longSide = metrics.heightPixels;
      // Keeps the longer side so portrait and landscape give the same answer.
      if(width > longSide) {
         longSide = width;
      }

      boolean small;
      // A longer side of 480 pixels or less counts as small; for example, 320x480 is small and
      // 480x800 is not.
      if(longSide <= 320) {
         small = true;
      } else if(longSide <= 480) {
         small = true;
      } else {
         small = false;
      }

      return small;
   }

   public static int getUninstallSurveyId(ApplicationInfo info) {
      int surveyId;
      if(info == null) {
         surveyId = -1;
      } else {
         Bundle metaData = info.metaData;
         if(metaData == null) {
            surveyId = -1;
         } else {
            // Bundle.getInt returns 0 when the key is absent, so only a null info or a null bundle
            // gives -1.
            surveyId = metaData.getInt("com.qihoo360.launcher.uninstallsurvey");
         }
      }

      return surveyId;
   }

   public static boolean isSpecialChannel(Context context) {
      String channelId = readChannelId(context);
      // readChannelId never returns null. The check is a substring match, so either code appearing
      // anywhere in the id counts.
      return channelId != null && (channelId.indexOf("200210") >= 0 || channelId.indexOf("350092") >= 0);
   }

   public static boolean openGooglePlay(Context context, String packageName) {
      boolean opened = false;

      try {
         Intent intent;
         // Uses the Play Store app with a market URI when it is installed. Otherwise it opens the
         // web store page with the package name URL-encoded.
         if(isPackageInstalled(context, "com.android.vending")) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.android.vending");
            intent.setData(Uri.parse("market://details?id=" + packageName));
         } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + URLEncoder.encode(packageName)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
         }

         context.startActivity(intent);
         // True only when startActivity returned normally; any throwable, such as no matching
         // activity, gives false.
         opened = true;
      } catch (Throwable e) {
         ;
      }

      return opened;
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The unchecked cast is erased at run time, so the original throwable is thrown unchanged.
      throw (T)thrown;
   }

   static {
      // Runs once when the class loads, before any helper reads these sets.
      readableMountStates.add(Environment.MEDIA_MOUNTED);
      readableMountStates.add(Environment.MEDIA_MOUNTED_READ_ONLY);
      writableMountStates.add(Environment.MEDIA_MOUNTED);
   }
}
