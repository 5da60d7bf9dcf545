/*
 * Robolectric tests for the uninstall survey activity: ticking and unticking a reason in its list,
 * the positive button either installing a kept launcher file or opening a download page, and the
 * negative button opening a second page after a confirming dialog. Each test builds a fresh
 * activity through start(), and row() turns an adapter position into the row view. The only state
 * shared across tests is the kept file, which one test creates and the @After method removes. The
 * download-page test relies on that file being absent.
 */
package com.qihoo360.launcher.theme.ic;

import static com.qihoo360.launcher.theme.ic.AppTestSupport.await;
import static com.qihoo360.launcher.theme.ic.AppTestSupport.clickDialogButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.qihoo360.launcher.theme.zc1135.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import unnamed.StoragePaths;

@RunWith(RobolectricTestRunner.class)
public class LauncherUninstallMonitorTest {
    // APK_DIR is fixed once per process, so the kept file goes after each test
    private final File kept = new File(StoragePaths.APK_DIR, "launcher.apk");

    /**
     * Runs after every test, including those that never created the file; delete() then just
     * returns false. Without it, the Files.copy in a later run would fail with
     * FileAlreadyExistsException.
     */
    @After
    public void removeKeptLauncher() {
        kept.delete();
    }

    @Test
    public void reasonsAreTickedAndUnticked() {
        LauncherUninstallMonitor monitor = start();
        // The reason list is expected to be the first child of the content panel layout.
        ListView list = (ListView) ((LinearLayout) monitor.findViewById(R.id.contentPanel)).getChildAt(0);
        assertEquals(7, list.getCount());
        assertFalse(row(list, 2).isChecked());

        // Position and id are both 2. Idling the main looper runs any work the click posted before
        // the row is checked.
        list.performItemClick(row(list, 2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(row(list, 2).isChecked());
        // The selected reason is the clicked position, 2.
        assertEquals(2, LauncherUninstallMonitor.getSelectedReason(monitor));

        // A second click on the same row is expected to untick it, so a click toggles rather than
        // only selects.
        list.performItemClick(row(list, 2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(row(list, 2).isChecked());
    }

    @Test
    public void oneMoreTimeInstallsKeptLauncherAndClosesOnceItIsBack() throws Exception {
        // The directory may not exist yet in a fresh test process.
        kept.getParentFile().mkdirs();
        // The path is relative to the working directory, so the build must place this APK under
        // target before the test runs.
        Files.copy(Paths.get("target/test-apk/launcher.apk"), kept.toPath());
        LauncherUninstallMonitor monitor = start();

        monitor.findViewById(R.id.button_positive).performClick();

        // The install is started for a result with request code 1, as a VIEW intent on the kept
        // file's path.
        ShadowActivity.IntentForResult install = shadowOf(monitor).getNextStartedActivityForResult();
        assertEquals(1, install.requestCode);
        assertEquals(Intent.ACTION_VIEW, install.intent.getAction());
        assertEquals(kept.getPath(), install.intent.getData().getPath());

        PackageInfo launcher = new PackageInfo();
        launcher.packageName = "com.qihoo360.launcher";
        launcher.applicationInfo = new ApplicationInfo();
        launcher.applicationInfo.packageName = launcher.packageName;
        // Adding the package to the shadow package manager makes the launcher appear installed
        // again. The test then waits until the monitor is finishing.
        shadowOf(monitor.getPackageManager()).installPackage(launcher);
        await(monitor::isFinishing);
    }

    @Test
    public void oneMoreTimeOpensDownloadPageWithoutKeptLauncher() {
        LauncherUninstallMonitor monitor = start();

        // With no kept file, the same button opens the full download page instead of an install.
        monitor.findViewById(R.id.button_positive).performClick();

        Intent page = shadowOf(monitor).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://download.example/app/full.apk", page.getDataString());
    }

    @Test
    public void confirmedUninstallOffersLitePage() {
        LauncherUninstallMonitor monitor = start();

        monitor.findViewById(R.id.button_negative).performClick();
        // The negative button only opens a dialog; the page opens once that dialog's positive
        // button is pressed.
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);

        Intent page = shadowOf(monitor).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://apps.example/pkg/lite", page.getDataString());
        assertTrue(monitor.isFinishing());
    }

    private static LauncherUninstallMonitor start() {
        // setup() takes the activity through create, start and resume, so its views exist and are
        // laid out.
        return Robolectric.buildActivity(LauncherUninstallMonitor.class).setup().get();
    }

    private static CheckedTextView row(ListView list, int position) {
        // getChildAt indexes visible rows only, so the first visible position is subtracted; with
        // position 0 first, position 2 maps to child 2.
        return (CheckedTextView) list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
