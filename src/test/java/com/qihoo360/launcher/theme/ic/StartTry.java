/*
 * Each activity is built through its full lifecycle, the main looper is drained, and the decor
 * view is drawn into an ARGB bitmap that is saved as a PNG. The printed path points to the image
 * in the console output.
 */
package com.qihoo360.launcher.theme.ic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): opens ThemesActivity from its icon and LauncherUninstallMonitor as the
 * launcher does, and writes a screenshot of each under target/screenshots. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTry {

    @Test
    public void start() throws Exception {
        // A MAIN intent with the LAUNCHER category is what a home-screen icon tap delivers.
        Intent icon = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        screenshot(Robolectric.buildActivity(ThemesActivity.class, icon).setup().get(), "theme_preview.png");
        screenshot(Robolectric.buildActivity(LauncherUninstallMonitor.class).setup().get(), "uninstall_survey.png");
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        // Draining posted work first lets layout finish; a decor view that is still zero-sized
        // would make createBitmap throw.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots", name);
        // The screenshots directory may not exist on a clean build.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
