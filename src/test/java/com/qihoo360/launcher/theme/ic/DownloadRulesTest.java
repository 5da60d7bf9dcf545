/*
 * Checks that verifyChecksum ignores case, rejects a mismatch and rejects a missing file. Also
 * checks that DownloadCallback.onDownloadFailed maps DownloadTask's error numbers to toasts: 1 and
 * 5 give the save-file text, 2 and 3 the connection text, and 7 the validation text.
 */
package com.qihoo360.launcher.theme.ic;

import static com.qihoo360.launcher.theme.ic.AppTestSupport.launchFromIcon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qihoo360.launcher.theme.zc1135.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.DownloadCallback;
import unnamed.IoUtils;
import unnamed.ThemeItem;

@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {

    @Test
    public void checksumsAndFailureTexts() throws Exception {
        File file = File.createTempFile("launcher", ".apk");
        Files.write(file.toPath(), "launcher".getBytes());
        // Upper-case hex is accepted because the comparison ignores case.
        assertTrue(IoUtils.verifyChecksum(file, "F3E08B5119358A8F58F17A678759F60C"));
        // A single differing last digit is enough to fail.
        assertFalse(IoUtils.verifyChecksum(file, "f3e08b5119358a8f58f17a678759f60d"));
        // A file that does not exist gives false before any hashing.
        assertFalse(IoUtils.verifyChecksum(new File(file.getPath() + ".gone"), "f3e08b5119358a8f58f17a678759f60c"));

        ThemesActivity activity = launchFromIcon();
        DownloadCallback callback = new DownloadCallback(activity, new ThemeItem("u", "m", "n"), activity);
        // Codes 0 and 4 are not among DownloadTask's error numbers; the test expects both to fall
        // back to the generic error text.
        int[][] textOfCode = { { 1, R.string.download_error_savefile }, { 5, R.string.download_error_savefile },
                { 2, R.string.download_error_connection }, { 3, R.string.download_error_connection },
                { 7, R.string.download_error_validatefile }, { 0, R.string.download_error },
                { 4, R.string.download_error } };
        for (int[] pair : textOfCode) {
            callback.onDownloadFailed(pair[0]);
            assertEquals("code " + pair[0], activity.getString(pair[1]), ShadowToast.getTextOfLatestToast());
        }
    }
}
