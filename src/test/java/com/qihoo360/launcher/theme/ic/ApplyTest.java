/*
 * Robolectric tests of the Apply button's paths. Covered: a bundled launcher, an earlier finished
 * download, a fresh download from a local UpdateServer serving LAUNCHER, a download already
 * running, a failed checksum, an unreachable server, and missing storage. Each setup points the
 * app's "updateServer" meta-data at that server, which DownloadThread reads, and mounts external
 * storage. A successful path ends in an ACTION_VIEW package-archive intent, whose file
 * installedFile extracts.
 */
package com.qihoo360.launcher.theme.ic;

import static com.qihoo360.launcher.theme.ic.AppTestSupport.await;
import static com.qihoo360.launcher.theme.ic.AppTestSupport.clickDialogButton;
import static com.qihoo360.launcher.theme.ic.AppTestSupport.launchFromIcon;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;

import com.qihoo360.launcher.theme.zc1135.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.ThemeItem;
import unnamed.Utils;
import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class ApplyTest {
    /**
     * The APK that the server serves, and against whose bytes the download tests compare.
     */
    private static final Path LAUNCHER = Paths.get("target/test-apk/launcher.apk");
    private UpdateServer server;

    @Before
    public void startUpdateServer() throws Exception {
        server = new UpdateServer(LAUNCHER);
        // Writes the server's address into the app's own meta-data, so the update request goes to
        // this local server.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putString("updateServer", server.updateAddress());
        // Mounted so downloads can be written; missingStorageIsReported overrides this.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopUpdateServer() {
        server.stop();
    }

    @Test
    public void bundledLauncherIsCopiedOutAndInstalled() throws Exception {
        ThemesActivity activity = launchFromIcon();
        // Makes the APK's assets visible to the activity, so Apply finds a bundled launcher and
        // copies it out instead of downloading.
        activity.getAssets().addAssetPath(LAUNCHER.toAbsolutePath().toString());

        activity.findViewById(R.id.theme_apply_single).performClick();

        File copy = installedFile(shadowOf(activity).getNextStartedActivity());
        // The copy lands as launcher.apk in the app's "asset" folder and must hold the same bytes
        // as the bundled asset.
        assertEquals(new File(Utils.resolveAppPath("asset"), "launcher.apk"), copy);
        assertArrayEquals(Files.readAllBytes(Paths.get("src/test/launcher/assets/attachment/launcher.mp3")),
                Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void finishedEarlierDownloadIsInstalled() throws Exception {
        ThemesActivity activity = launchFromIcon();
        File earlier = Utils.getUpgradeFile("earlier.apk");
        earlier.getParentFile().mkdirs();
        Files.write(earlier.toPath(), "launcher".getBytes());
        // Preferences record an earlier download's checksum and file name; the test gives a
        // checksum meant to match the bytes just written, so Apply installs that file without a
        // dialog.
        Utils.putStringPref(activity, "last_downloading_checksum", "f3e08b5119358a8f58f17a678759f60c");
        Utils.putStringPref(activity, "last_downloading_filename", "earlier.apk");

        activity.findViewById(R.id.theme_apply_single).performClick();

        assertEquals(earlier, installedFile(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void downloadsFromUpdateServerThenInstalls() throws Exception {
        ThemesActivity activity = launchFromIcon();

        activity.findViewById(R.id.theme_apply_single).performClick();
        // The first click only asks; OK goes through ConfirmListener, which marks downloading and
        // begins the download.
        assertEquals(activity.getString(R.string.download_launcher), dialogTitle());
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);

        // The download runs on background threads, so await pumps the main looper until the
        // install intent appears.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        File downloaded = installedFile(shadowOf(activity).getNextStartedActivity());
        // Saved in the upgrade folder under the name the server's reply gives.
        assertEquals(Utils.getUpgradeFile("launcher.apk"), downloaded);
        assertArrayEquals(Files.readAllBytes(LAUNCHER), Files.readAllBytes(downloaded.toPath()));
        assertEquals(activity.getString(R.string.download_download_finish), ShadowToast.getTextOfLatestToast());
        // Exactly one activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void runningDownloadIsReportedInsteadOfRepeated() {
        ThemesActivity activity = launchFromIcon();
        // A set flag plus a fresh timestamp make Apply report a running download, so OK must start
        // nothing and no progress dialog appears.
        Utils.putBooleanPref(activity, "isDownloading", true);
        Utils.putLong(activity, "last_downloading_timestamp", System.currentTimeMillis());

        activity.findViewById(R.id.theme_apply_single).performClick();
        assertEquals(activity.getString(R.string.is_downloading), dialogTitle());
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);

        assertNull(activity.progressDialog);
    }

    @Test
    public void downloadFailingItsChecksumIsReported() throws Exception {
        ThemesActivity activity = launchFromIcon();
        String url = server.updateAddress().replace("/update", "/files/launcher.apk");
        // Stores the package directly, skipping the server query, with a checksum the served file
        // fails.
        ThemesActivity.setThemePackage(activity, new ThemeItem(url, "00000000000000000000000000000000", "launcher.apk"));

        // The same message DownloadThread sends after storing the package, so this enters the
        // download step directly.
        ThemesActivity.getUiHandler(activity).sendEmptyMessage(1);

        String expected = activity.getString(R.string.download_error_validatefile);
        await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void silentUpdateServerIsReportedAndApplyAsksAgain() throws Exception {
        // With the server stopped before launch, the update request fails; the activity is then
        // left not downloading, so a second click asks again instead of reporting a running
        // download.
        server.stop();
        ThemesActivity activity = launchFromIcon();

        activity.findViewById(R.id.theme_apply_single).performClick();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);

        String expected = activity.getString(R.string.download_checking_error);
        await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.theme_apply_single).performClick();
        assertEquals(activity.getString(R.string.download_launcher), dialogTitle());
    }

    @Test
    public void missingStorageIsReported() {
        // Removed storage must be reported as a dialog message after OK, not as a toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ThemesActivity activity = launchFromIcon();

        activity.findViewById(R.id.theme_apply_single).performClick();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);

        assertEquals(activity.getString(R.string.download_error_not_writeable),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private static String dialogTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    private static File installedFile(Intent intent) {
        // The install request is an ACTION_VIEW with the package-archive MIME type; the data URI's
        // path is the file.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        return new File(intent.getData().getPath());
    }
}
