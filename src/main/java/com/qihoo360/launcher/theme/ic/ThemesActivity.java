/*
 * Starts by either handing off to an external theme preview activity and finishing, or building
 * its own full-screen preview with name, info, swipeable preview images, an indicator and a remove
 * button. Applying the theme installs a launcher bundled in assets, installs a previously
 * downloaded apk whose checksum matches, or offers to start a download run by DownloadThread.
 * Before offering, it reads other packages' shared preferences to see whether one is already
 * downloading. Preview bitmaps live in a five-slot cache keyed by page index modulo 5, are loaded
 * around the current page on each swipe, and are recycled when a slot is reused or the activity
 * finishes. Static accessors let the handler, listener and thread classes reach private state and
 * methods.
 */
package com.qihoo360.launcher.theme.ic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.qihoo360.launcher.theme.zc1135.R;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.CancelListener;
import unnamed.ConfirmListener;
import unnamed.DownloadCallback;
import unnamed.DownloadThread;
import unnamed.IoUtils;
import unnamed.RemoveListener;
import unnamed.SlideScrollListener;
import unnamed.ThemeDetailView;
import unnamed.ThemeDownloader;
import unnamed.ThemeHelper;
import unnamed.ThemeInfo;
import unnamed.ThemeItem;
import unnamed.ThemeSelectListener;
import unnamed.ThemesActivityHandler;
import unnamed.Utils;

public class ThemesActivity extends Activity implements
        SlideScrollListener, View.OnClickListener {
    public ThemeDetailView themeViews;
    private String requiredLauncherPackage = "";
    /**
     * One-based: goToPage stores index + 1, and resetState restores 1.
     */
    public int currentPage = 1;
    public ThemeInfo themeInfo;
    public ProgressDialog progressDialog = null;
    /**
     * Slot i % 5 holds the decoded bitmap for the page recorded in the same slot of
     * thumbnailIndexes.
     */
    private Bitmap[] thumbnailBitmaps = new Bitmap[5];
    /**
     * The page index currently held in each bitmap slot, or -1 when the slot is empty.
     */
    private int[] thumbnailIndexes = new int[5];
    private List previewImagePaths = null;
    /**
     * One ImageView per preview path, in the same order as previewImagePaths and the pages of the
     * image container.
     */
    private List thumbnailViews = new ArrayList();
    private ThemeItem themePackage;
    /**
     * In-memory copy of the isDownloading preference, written only by setDownloading.
     */
    private boolean downloading = false;
    private boolean firstStart = false;
    private Handler uiHandler = new ThemesActivityHandler(this);

    public static Handler getUiHandler(ThemesActivity activity) {
        return activity.uiHandler;
    }

    public static ThemeItem setThemePackage(ThemesActivity activity, ThemeItem item) {
        activity.themePackage = item;
        return item;
    }

    public static void selectPage(ThemesActivity activity, int index) {
        activity.goToPage(index);
    }

    public static void applyTheme(ThemesActivity activity, String themeFilename, Context context) {
        activity.applyThemeFromPackage(themeFilename, context);
    }

    public static void updateDownloading(ThemesActivity activity, boolean isDownloading) {
        activity.setDownloading(isDownloading);
    }

    public static boolean checkLauncherDownloading(ThemesActivity activity, String packageName) {
        return activity.isLauncherDownloading(packageName);
    }

    public static void beginDownload(ThemesActivity activity) {
        activity.startDownload();
    }

    public static ThemeItem getThemePackage(ThemesActivity activity) {
        return activity.themePackage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        requiredLauncherPackage = Utils.getMetaDataString(this, "requiredLauncher");
        // refreshState runs before ThemeHelper.init and the first-start check; even when it
        // launches the external preview and calls finish(), onCreate still continues through those
        // steps.
        refreshState();
        ThemeHelper.init(getApplicationContext());

        // The flag defaults to true, so the first run stores false and calls
        // ThemeHelper.onFirstStart only once for the stored preferences.
        firstStart = Utils.getBooleanPref(this,
                "FIRST_START_FLAG", true);

        if (firstStart) {
            Utils.putBooleanPref(this, "FIRST_START_FLAG",
                    false);
            ThemeHelper.onFirstStart();
        }
    }

    private void refreshState() {
        if (isPreviewAvailable()) {
            launchPreview();
        } else {
            showFallbackPreview();
        }

        // Message 3 is posted on every refresh, at creation and on each resume, whichever preview
        // path was taken.
        uiHandler.sendEmptyMessage(3);
    }

    private void launchPreview() {
        try {
            Intent intent = new Intent(
                    "com.qihoo360.launcher.theme.preview_v2");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(
                    "REMOVE_WHEN_THE_ENTER_IN_CONFIGURATION_DISABLED", true);
            intent.putExtra("EXTRA_KEY_ID", getPackageName());

            // Without a required launcher, the system resolves the action among every installed
            // handler.
            if (isRequiredLauncherSet()) {
                intent.setPackage(requiredLauncherPackage);
            }

            startActivity(intent);
            finish();
        } catch (Exception e) {
            showFallbackPreview();
        }
    }

    private void showFallbackPreview() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.theme_preview);

        themeInfo = new ThemeInfo(this, getPackageName());

        for (int i = 0; i < 5; ++i) {
            thumbnailIndexes[i] = -1;
            thumbnailBitmaps[i] = null;
        }

        themeViews = new ThemeDetailView(this);
        bindThemeInfo();
        loadThumbnails();
        setupIndicator();
        showRemoveButton();
        // Message 0 is posted only after every view and the indicator have been set up.
        scheduleFirstUpdate();
    }

    private boolean isPreviewInstalled() {
        return isPreviewAvailable();
    }

    private boolean isPreviewAvailable() {
        Intent intent = new Intent("com.qihoo360.launcher.theme.preview_v2");
        boolean isFound = false;
        boolean lock = isRequiredLauncherSet();
        List list = null;
        PackageManager packageManager = getPackageManager();
        list = packageManager.queryIntentActivities(intent, 0);

        // With a required launcher, only a preview activity inside that exact package counts;
        // otherwise any matching activity does.
        if (lock) {
            if (list != null) {
                for (Iterator iterator = list.iterator(); iterator
                        .hasNext();) {
                    ResolveInfo info = (ResolveInfo) iterator
                            .next();

                    if (info.activityInfo != null
                            && info.activityInfo.packageName != null
                            && info.activityInfo.packageName
                                    .equals(requiredLauncherPackage)) {
                        isFound = true;

                        break;
                    }
                }
            }
        } else {
            if (!list.isEmpty()) {
                isFound = true;
            }
        }

        return isFound;
    }

    private boolean isRequiredLauncherSet() {
        // Only a non-null value with this prefix restricts preview lookup to one package; anything
        // else leaves it open.
        return requiredLauncherPackage != null
                && requiredLauncherPackage.startsWith("com.qihoo360");
    }

    private boolean hasCompletedDownload() {
        String md5 = Utils.getStringPref(this,
                "last_downloading_checksum",
                "-1");
        String filename = Utils.getStringPref(this,
                "last_downloading_filename",
                "-1");

        // "-1" is the default for both preferences and means no download was recorded, so either
        // one missing skips the checksum check.
        if ("-1".equals(md5)
                || "-1".equals(filename)) {
            return false;
        }

        File file = Utils.getUpgradeFile(filename);
        // Only a file whose checksum matches the stored value counts as a finished download.
        return IoUtils.verifyChecksum(file, md5);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The progress dialog is dismissed on each pause so it does not outlive the visible
        // window.
        Utils.dismissProgressDialog(progressDialog, this);
        progressDialog = null;

        // When the external preview exists, this activity never built its preview views, so the
        // cache is released only when finishing without it.
        if (isFinishing() && !isPreviewInstalled()) {
            resetState();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Preview availability is checked again on every resume, so installing the preview app
        // while this screen is paused switches to it on return.
        refreshState();
    }

    private void resetState() {
        // Removes every page and view, resets the page counter and recycles all five cached
        // bitmaps so their memory is freed immediately.
        themeViews.imageContainer.removeAllPages();
        thumbnailViews.clear();
        currentPage = 1;

        for (int i = 0; i < 5; ++i) {
            thumbnailIndexes[i] = -1;
            Bitmap bitmap = thumbnailBitmaps[i];

            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            thumbnailBitmaps[i] = null;
        }
    }

    protected void bindThemeInfo() {
        themeViews.nameView.setText(themeInfo.getName());
        themeViews.infoView.setText(themeInfo.getPrimaryInfo() + " | "
                + themeInfo.getSecondaryInfo());
    }

    protected void loadThumbnails() {
        resetState();
        List imagePaths = themeInfo.getPreviewPaths();
        previewImagePaths = imagePaths;

        if (imagePaths != null) {
            ViewGroup.LayoutParams params = null;

            for (int i = 0; i < imagePaths.size(); ++i) {
                ImageView image = new ImageView(this);
                thumbnailViews.add(image);
                params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                themeViews.imageContainer.addView(image, params);
            }
        }
    }

    protected void setupIndicator() {
        // A null path list gives zero indicator items.
        int count = previewImagePaths == null ? 0 : previewImagePaths.size();
        ScreenIndicator screenIndicator = themeViews.sliderIndicator;

        screenIndicator.setup(count, 0, new ThemeSelectListener(this));
    }

    protected void showRemoveButton() {
        View removeButton = themeViews.removeButton;
        removeButton.setVisibility(View.VISIBLE);
    }

    protected void scheduleFirstUpdate() {
        uiHandler.sendEmptyMessage(0);
    }

    public void showThumbnail(int index) {
        // Indexes outside the container's children are ignored, so goToPage can pass -1 or one
        // past the last page with no effect.
        if (index >= 0 && index < themeViews.imageContainer.getChildCount()) {
            // Pages 2 and 7 share slot 2, so showing page 7 recycles page 2's bitmap and clears
            // page 2's ImageView before loading the new one.
            Bitmap bitmap = thumbnailBitmaps[index % 5];
            int oldIndex = thumbnailIndexes[index % 5];

            // When the slot already holds this page, the cached bitmap is reused and only
            // reattached.
            if (oldIndex != index) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }

                // The ImageView that showed the evicted page is cleared so it stops referring to
                // the recycled bitmap.
                if (oldIndex != -1) {
                    ((ImageView) thumbnailViews.get(oldIndex)).setImageBitmap(null);
                }

                // This may be null when loading fails; the page then stays blank while the slot is
                // still marked as holding this index.
                bitmap = loadScaledBitmap(index);
                thumbnailBitmaps[index % 5] = bitmap;
                thumbnailIndexes[index % 5] = index;
            }

            ImageView imageView = (ImageView) thumbnailViews.get(index);
            imageView.setImageBitmap(bitmap);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    protected Bitmap loadPreviewBitmap(int index) {
        Bitmap bitmap = null;

        try {
            String path = (String) previewImagePaths.get(index);
            // Assets are read through the theme package's context, so paths are relative to that
            // package's assets; any failure, including a missing package or file, yields null.
            Context context = createPackageContext(
                    themeInfo.getThemePackageName(), 0);
            AssetManager assets = context.getAssets();
            InputStream stream = null;

            try {
                stream = assets.open(path);
                bitmap = BitmapFactory.decodeStream(stream);
            } finally {
                IoUtils.closeQuietly(stream);
            }
        } catch (Exception e) {
            bitmap = null;
        }

        return bitmap;
    }

    private Bitmap loadScaledBitmap(int index) {
        Bitmap bitmap = loadPreviewBitmap(index);

        if (bitmap == null) {
            return null;
        }

        Bitmap scaledBitmap = Utils.scaleBitmapToWidth(this, bitmap, 0.7f);
        // The full-size decode is recycled right after scaling, so only the scaled copy stays in
        // the cache.
        bitmap.recycle();
        return scaledBitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.dismissProgressDialog(progressDialog, this);
        progressDialog = null;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.theme_apply_single: {
                progressDialog = null;

                // Apply does nothing when the external preview is installed.
                if (!isPreviewInstalled()) {
                    boolean isAvailable = Utils.hasAssetFile(this,
                            "attachment/launcher.mp3");

                    // A bundled asset takes priority over any download, and the time preference is
                    // written before installing on both install paths.
                    if (isAvailable) {
                        Utils.putLong(this, "time", System.currentTimeMillis());
                        Utils.installFromAssets(this, "attachment/launcher.mp3");
                    } else {
                        applyThemeOrDownload();
                    }
                }

                break;
            }

            case R.id.theme_remove:
                confirmRemoveTheme();
                break;
        }
    }

    private void applyThemeOrDownload() {
        if (hasCompletedDownload()) {
            setDownloading(false);
            Utils.putLong(this, "time", System.currentTimeMillis());

            String fileName = Utils.getStringPref(this,
                    "last_downloading_filename",
                    "-1");
            File file = Utils.getUpgradeFile(fileName);
            Utils.installApk(this, file);
        } else {
            // The downloading texts are shown when another package reports a recent download or
            // this activity's own flag is set, and ConfirmListener receives the same flag.
            boolean launcherDownloading = isAnyLauncherDownloading();

            if (launcherDownloading || downloading) {
                launcherDownloading = true;
            }

            Utils.showConfirmDialog(this,
                    launcherDownloading ? getString(R.string.is_downloading)
                            : getString(R.string.download_launcher),
                    launcherDownloading ? getString(R.string.is_downloading_msg)
                            : getString(R.string.download_launcher_msg),
                    launcherDownloading ? getString(android.R.string.ok)
                            : getString(R.string.theme_begin_download),
                    new ConfirmListener(this, launcherDownloading),
                    new CancelListener(this));
        }
    }

    private boolean isAnyLauncherDownloading() {
        Intent intent = new Intent();
        intent.setAction("net.qihoo.launcher.theme.apk_action");

        PackageManager pm = getPackageManager();
        List activities = pm.queryIntentActivities(intent, 0);

        // Stops at the first package reporting an active download.
        for (int i = 0, size = activities.size(); i < size; ++i) {
            ResolveInfo ri = (ResolveInfo) activities.get(i);
            boolean downloading = isLauncherDownloading(ri.activityInfo.packageName);

            if (downloading) {
                return true;
            }
        }

        return false;
    }

    private boolean isLauncherDownloading(String packageName) {
        try {
            Context context = createPackageContext(packageName,
                    Context.CONTEXT_IGNORE_SECURITY);
            // Reads another package's shared preferences through a context created for that
            // package; a missing package falls through to false.
            SharedPreferences prefs = context.getSharedPreferences("launcher_theme_"
                    + Utils.getLastDotSegment(packageName)
                    + "_preferences", Context.MODE_WORLD_READABLE);

            if (prefs != null) {
                boolean isDownloading = prefs.getBoolean(
                        "isDownloading", false);

                if (isDownloading) {
                    long timestamp = prefs.getLong(
                            "last_downloading_timestamp", -1);
                    // The flag counts only if its timestamp is under 4000 ms old: 3500 ms ago
                    // returns true, 5000 ms ago returns false, and a missing timestamp of -1 gives
                    // a huge difference and so false.
                    long now = System.currentTimeMillis();
                    long elapsedMillis = now - timestamp;

                    // active in 4 seconds
                    if (elapsedMillis < 4000) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }

        return false;

    }

    private void startDownload() {
        // Storage is checked before the network; either failure shows a message, clears the
        // downloading state and posts message 5.
        if (!Utils.isExternalStorageMounted()) {
            Utils.showMessageDialog(this,
                    getString(R.string.download_error),
                    getString(R.string.download_error_not_writeable));
            setDownloading(false);

            uiHandler.sendEmptyMessage(5);
        } else if (!Utils.isNetworkConnected(this)) {
            Utils.showMessageDialog(this,
                    getString(R.string.download_error),
                    getString(R.string.download_checking_connection_failed));
            setDownloading(false);

            uiHandler.sendEmptyMessage(5);
        } else {
            Thread downloadThread = new DownloadThread(this);
            downloadThread.start();
        }
    }

    protected void confirmRemoveTheme() {
        RemoveListener listener = new RemoveListener(this);
        Utils.showTwoButtonDialog(this, getString(R.string.theme_remove),
                getString(R.string.theme_confirm_remove),
                getString(android.R.string.ok), listener,
                getString(android.R.string.cancel), listener);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ;
    }

    private void applyThemeFromPackage(String themeFilename, Context context) {
        final ThemeItem item = themePackage;

        // With no package stored through setThemePackage, message 5 is posted and no download
        // starts.
        if (item == null) {
            uiHandler.sendEmptyMessage(5);
            return;
        }

        DownloadCallback callback = new DownloadCallback(this, item, context);
        ThemeDownloader.downloadTheme(this, item, callback);
    }

    private void setDownloading(boolean isDownloading) {
        downloading = isDownloading;
        // The flag is also persisted under the isDownloading preference, so it outlives this
        // instance.
        Utils.putBooleanPref(this, "isDownloading", isDownloading);

        if (isDownloading) {
            // Any earlier progress dialog is dismissed before a new one opens, so progressDialog
            // tracks at most one.
            Utils.dismissProgressDialog(progressDialog, this);
            progressDialog = Utils.showProgressDialog(this,
                    getString(R.string.theme_begin_download),
                    getString(R.string.is_downloading), true, true);
        } else {
            Utils.dismissProgressDialog(progressDialog, this);
        }
    }

    @Override
    public void onPageSelected(MySlideView2 view, int page) {
        ;
    }

    @Override
    public void onPageScrolled(MySlideView2 view, int scrollState, int page) {
        // Only scroll state 4 changes the page; all other states are ignored.
        if (scrollState == 4) {
            if (page >= 0 && page < view.getChildCount()) {
                goToPage(page);
            }
        }
    }

    private void goToPage(int index) {
        // For index 2, currentPage becomes 3 and pages 2, 3 and 1 are loaded, that is the selected
        // page and both neighbours, before the indicator moves to 2.
        currentPage = index + 1;

        int selectedPage = currentPage - 1;
        showThumbnail(selectedPage);
        showThumbnail(currentPage);

        int previousPage = currentPage - 2;
        showThumbnail(previousPage);
        themeViews.sliderIndicator.setSelectedIndex(index);
    }
}
