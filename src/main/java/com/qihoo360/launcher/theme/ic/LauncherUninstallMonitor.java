/*
 * Shows a dialog that asks why the user is uninstalling the launcher, listing seven reason strings
 * alongside a parallel list of checked flags. When the launcher package is missing, the positive
 * button installs a matching apk from a local folder or opens a download page, then starts a
 * CheckLauncherTask. The negative button sets pendingAction to 1 and shows a follow-up dialog
 * offering the lite version. The static accessors give the listener, adapter and task classes,
 * which get this activity in their constructors, access to the private reason state and pending
 * action.
 */
package com.qihoo360.launcher.theme.ic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qihoo360.launcher.theme.zc1135.R;

import java.io.File;
import java.util.ArrayList;

import unnamed.CancelUninstallListener;
import unnamed.CheckLauncherTask;
import unnamed.DialogKeyListener;
import unnamed.OpenLiteListener;
import unnamed.ReasonAdapter;
import unnamed.ReasonClickListener;
import unnamed.StoragePaths;
import unnamed.Utils;

public class LauncherUninstallMonitor extends DialogActivity {
    /**
     * Each position here matches the same position in checkedReasons, so both lists can be indexed
     * with one row number.
     */
    private final int[] reasonStringIds = {
            R.string.launcher_uninstall_reason1,
            R.string.launcher_uninstall_reason2,
            R.string.launcher_uninstall_reason3,
            R.string.launcher_uninstall_reason4,
            R.string.launcher_uninstall_reason5,
            R.string.launcher_uninstall_reason6,
            R.string.launcher_uninstall_reason7 };
    private ArrayList checkedReasons;
    private ReasonAdapter reasonAdapter;
    /**
     * -1 means no button action yet; 0 is stored once the reinstall path runs and 1 once the
     * uninstall confirmation is shown.
     */
    private int pendingAction = -1;
    private int selectedReason = -1;

    public static int setSelectedReason(LauncherUninstallMonitor monitor, int reason) {
        monitor.selectedReason = reason;
        return reason;
    }

    public static ArrayList getCheckedReasons(LauncherUninstallMonitor monitor) {
        return monitor.checkedReasons;
    }

    public static ReasonAdapter getReasonAdapter(LauncherUninstallMonitor monitor) {
        return monitor.reasonAdapter;
    }

    public static void showLiteDownloadPage(LauncherUninstallMonitor monitor) {
        monitor.openLiteDownloadPage();
    }

    public static int[] getReasonStringIds(LauncherUninstallMonitor monitor) {
        return monitor.reasonStringIds;
    }

    public static int getPendingAction(LauncherUninstallMonitor monitor) {
        return monitor.pendingAction;
    }

    public static int getSelectedReason(LauncherUninstallMonitor monitor) {
        return monitor.selectedReason;
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        checkedReasons = new ArrayList();

        // One Boolean false per reason string, so the list size equals reasonStringIds.length,
        // seven here.
        for (int i = 0, len = reasonStringIds.length; i < len; ++i) {
            checkedReasons.add(false);
        }

        setTitle(getString(R.string.launcher_uninstall_activity_title));
        setButtonText(0, getString(R.string.launcher_uninstall_one_more_time));
        setButtonText(1, getString(R.string.launcher_uninstall_confirm));

        AdapterView.OnItemClickListener itemClickListener = new ReasonClickListener(this);
        reasonAdapter = new ReasonAdapter(this, this);
        ListView lv = setListAdapter(reasonAdapter);
        lv.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void onButtonClicked(int which) {
        // Button 0 does nothing when the launcher package is already installed, while button 1
        // always reaches the uninstall dialog.
        if (which == 0) {
            // launcher missing: install a local apk or open the download page
            if (!Utils.isPackageInstalled(this, "com.qihoo360.launcher")) {
                // installLiteIfAvailable returns true only when it started an install, so the
                // download page opens only when no usable apk was found.
                if (!installLiteIfAvailable()) {
                    openLauncherDownloadPage();
                }

                pendingAction = 0;

                CheckLauncherTask checkLauncherTask = new CheckLauncherTask(this, this);
                checkLauncherTask.execute();
            }
        } else {
            // confirm uninstall: suggest the lite version first
            pendingAction = 1;
            showUninstallDialog(new OpenLiteListener(this),
                    new CancelUninstallListener(this));
        }
    }

    private void showUninstallDialog(DialogInterface.OnClickListener listener,
            DialogInterface.OnClickListener cancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.launcher_uninstall_activity_title);
        builder.setMessage(getString(R.string.launcher_uninstall_try_lite));
        // The positive dialog button carries the try_lite_cancel text with the OpenLiteListener,
        // and the negative button carries the try_lite_ok text with the cancel listener.
        builder.setPositiveButton(
                getString(R.string.launcher_uninstall_try_lite_cancel),
                listener);
        builder.setNegativeButton(
                getString(R.string.launcher_uninstall_try_lite_ok), cancel);

        DialogInterface.OnKeyListener keyListener = new DialogKeyListener(this);
        builder.setOnKeyListener(keyListener);

        // Any failure from show() is swallowed, so the result is no dialog rather than a crash.
        try {
            builder.show();
        } catch (Throwable e) {
            // ignore
        }
    }

    private boolean installLiteIfAvailable() {
        File file = new File(StoragePaths.APK_DIR);
        boolean isDirectory = file.isDirectory();
        File[] files = null;

        if (isDirectory) {
            files = file.listFiles();
        }

        File apkFile = null;

        // listFiles gives null for an unreadable directory, so a missing directory, a null listing
        // and an empty one all end in returning false.
        if (files != null && files.length > 0) {
            // Every apk is checked, and the last one in listing order whose package matches and
            // whose version code is positive wins; with two matching apks, the one listed second
            // is installed.
            for (File f : files) {
                String name = f.getName();

                if (name.endsWith(".apk")) {
                    String filePath = f.getPath();
                    String packageName = Utils.getPackageNameFromApk(this,
                            filePath);
                    if ("com.qihoo360.launcher".equals(packageName)) {
                        int versionCode = Utils.getVersionCodeFromApk(this,
                                filePath);
                        if (versionCode > 0) {
                            apkFile = f;
                        }
                    }
                }
            }
        }

        boolean isFound = false;

        if (apkFile != null && apkFile.exists()) {
            // Request code 1 ties this install to onActivityResult, which closes the activity once
            // the launcher package is found installed.
            Utils.installApkForResult(this, apkFile, 1);
            isFound = true;
        }

        return isFound;
    }

    private void openLauncherDownloadPage() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://download.example/app/full.apk"));
        startActivity(intent);
    }

    private void openLiteDownloadPage() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri
                .parse("http://apps.example/pkg/lite"));
        startActivity(intent);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored; if the install was cancelled, the launcher is still
        // missing and the dialog stays open.
        if (requestCode == 1) {
            if (Utils.isPackageInstalled(this, "com.qihoo360.launcher")) {
                finish();
            }
        }
    }
}
