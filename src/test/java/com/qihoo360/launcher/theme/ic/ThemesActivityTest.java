/*
 * Robolectric tests that open ThemesActivity through launchFromIcon. They check the preview
 * screen's text, its three-page image slider and matching indicator dots, and the handoff to a
 * launcher preview activity when one can be resolved. They also cover the first-start preference
 * record and the remove-then-uninstall dialog. A dot's drawable level marks the page: 1 for the
 * current page, 0 for the others. Preview images are expected to load lazily, so a page far from
 * the current one has no drawable until it is reached or neighboured. Each test starts from a
 * fresh application and package manager.
 */
package com.qihoo360.launcher.theme.ic;

import static com.qihoo360.launcher.theme.ic.AppTestSupport.clickDialogButton;
import static com.qihoo360.launcher.theme.ic.AppTestSupport.launchFromIcon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.launcher.theme.zc1135.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemesActivityTest {

    @Test
    public void showsOwnPreviewWhenLauncherPreviewIsMissing() {
        // No activity for the launcher's preview action is registered here, so the app must show
        // its own preview.
        ThemesActivity activity = launchFromIcon();
        assertEquals("Blue Dawn", ((TextView) activity.findViewById(R.id.theme_name)).getText().toString());
        assertEquals("Theme Studio | 1.0", ((TextView) activity.findViewById(R.id.theme_info)).getText().toString());
        MySlideView2 slider = (MySlideView2) activity.findViewById(R.id.theme_image_container);
        ScreenIndicator dots = (ScreenIndicator) activity.findViewById(R.id.theme_slider_indicator);
        assertEquals(3, slider.getChildCount());
        assertEquals(3, dots.getChildCount());
        assertEquals(1, dotLevel(dots, 0));
        assertEquals(0, dotLevel(dots, 1));
        assertNotNull(((ImageView) slider.getChildAt(0)).getDrawable());
        // Page 2 is two pages from the start page, so its image is not loaded yet.
        assertNull(((ImageView) slider.getChildAt(2)).getDrawable());
    }

    @Test
    public void handsPreviewToLauncher() {
        ComponentName preview = new ComponentName("com.qihoo360.launcher", "com.qihoo360.launcher.ThemePreview");
        // Registering an activity with the preview_v2 filter makes that action resolvable, which
        // is what switches the app to handing the preview off.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(preview);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(preview, new IntentFilter("com.qihoo360.launcher.theme.preview_v2"));

        ThemesActivity activity = launchFromIcon();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.qihoo360.launcher.theme.preview_v2", started.getAction());
        assertEquals("com.qihoo360.launcher", started.getPackage());
        // The theme's own package name is sent as its id, and the app then finishes itself.
        assertEquals(activity.getPackageName(), started.getStringExtra("EXTRA_KEY_ID"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dragSettlesOnNextPage() {
        ThemesActivity activity = launchFromIcon();
        MySlideView2 slider = (MySlideView2) activity.findViewById(R.id.theme_image_container);
        ScreenIndicator dots = (ScreenIndicator) activity.findViewById(R.id.theme_slider_indicator);
        int width = slider.getWidth();
        // The width is only non-zero because setup() has already laid the slider out.
        assertTrue(width > 0);

        long time = SystemClock.uptimeMillis();
        // The drag runs from 90% to 30% of the width, a 60% leftward move. At width 480 that is
        // 432 to 144, or 288 px, which is expected to settle on page 1.
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, width * 0.9f, 50, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, width * 0.6f, 50, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_MOVE, width * 0.3f, 50, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, width * 0.3f, 50, 0));
        // One second of looper time lets the settling scroll animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(width, slider.getScrollX());
        assertEquals(0, dotLevel(dots, 0));
        assertEquals(1, dotLevel(dots, 1));
        // Reaching page 1 loads its neighbour, page 2.
        assertNotNull(((ImageView) slider.getChildAt(2)).getDrawable());
    }

    @Test
    public void tapOnDotGoesToItsPage() {
        ThemesActivity activity = launchFromIcon();
        MySlideView2 slider = (MySlideView2) activity.findViewById(R.id.theme_image_container);
        ScreenIndicator dots = (ScreenIndicator) activity.findViewById(R.id.theme_slider_indicator);

        // Dots are children of the indicator in page order, so child 2 is the third page's dot.
        dots.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Page n sits at scrollX n times the width; for page 2 that is twice the width.
        assertEquals(2 * slider.getWidth(), slider.getScrollX());
        assertEquals(1, dotLevel(dots, 2));
        assertEquals(0, dotLevel(dots, 0));
        assertNotNull(((ImageView) slider.getChildAt(2)).getDrawable());
    }

    @Test
    public void unreadablePreviewLeavesItsPageEmpty() {
        ThemesActivity activity = launchFromIcon();
        MySlideView2 slider = (MySlideView2) activity.findViewById(R.id.theme_image_container);
        ScreenIndicator dots = (ScreenIndicator) activity.findViewById(R.id.theme_slider_indicator);
        // The preview path list is changed in place before page 2 loads, so the load hits a file
        // that does not exist.
        activity.themeInfo.getPreviewPaths().set(2, "preview/missing.png");

        dots.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(1, dotLevel(dots, 2));
        // A failed load still leaves a BitmapDrawable on the page, but one with no bitmap; the
        // neighbouring page keeps its image.
        assertNull(((BitmapDrawable) ((ImageView) slider.getChildAt(2)).getDrawable()).getBitmap());
        assertNotNull(((BitmapDrawable) ((ImageView) slider.getChildAt(1)).getDrawable()).getBitmap());
    }

    @Test
    public void firstStartIsNotedOnce() {
        launchFromIcon();
        // The preferences file name has to match the one the app writes its start record to.
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("launcher_theme_zc1135_preferences", Context.MODE_PRIVATE);
        assertTrue(prefs.getLong("time", 0) > 0);
        assertEquals(false, prefs.getBoolean("FIRST_START_FLAG", true));

        // Putting a marker value before a second launch shows whether the launch rewrites it. The
        // value staying 1 proves the record is written only on the first start.
        prefs.edit().putLong("time", 1).commit();
        launchFromIcon();
        assertEquals(1, prefs.getLong("time", 0));
    }

    @Test
    public void removeAsksThenOpensUninstall() {
        ThemesActivity activity = launchFromIcon();

        activity.findViewById(R.id.theme_remove).performClick();
        // Cancelling the confirmation must start nothing.
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.theme_remove).performClick();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, started.getAction());
        // Confirming starts a DELETE intent on a package: URI naming the theme's own package.
        assertEquals("package:" + activity.getPackageName(), started.getDataString());
    }

    private static int dotLevel(ScreenIndicator dots, int index) {
        // The dot's drawable level is what the indicator uses to mark the current page.
        return ((ImageView) dots.getChildAt(index)).getDrawable().getLevel();
    }
}
