package com.qihoo360.launcher.theme.ic;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the screens as the home screen and the launcher do, and waits for the app's threads. */
final class AppTestSupport {

    static ThemesActivity launchFromIcon() {
        // The intent the home screen sends for the app's icon.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ThemesActivity activity = Robolectric.buildActivity(ThemesActivity.class, intent).setup().get();
        // Runs the work posted on the main thread, so the screen has settled before the test goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Clicks a button of the latest alert dialog, as a person does. */
    static void clickDialogButton(int which) {
        // The click goes through the dialog's own listener; idle then runs what that listener
        // posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms, about 10 s. Each round idles the looper, so messages from the app's
        // threads are handled.
        for (int i = 0; i < 200; ++i) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }
}
