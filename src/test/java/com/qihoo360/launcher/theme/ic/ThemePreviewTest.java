package com.qihoo360.launcher.theme.ic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.launcher.theme.zc1135.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ThemePreviewTest {

    static ActivityController<ThemesActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(ThemesActivity.class, intent).setup();
    }

    @Test
    public void showsOwnPreview() {
        ThemesActivity activity = launch().get();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("Blue Dawn", ((TextView) activity.findViewById(R.id.theme_name)).getText().toString());
        assertEquals("Theme Studio | 1.0", ((TextView) activity.findViewById(R.id.theme_info)).getText().toString());
        MySlideView2 slider = (MySlideView2) activity.findViewById(R.id.theme_image_container);
        ScreenIndicator dots = (ScreenIndicator) activity.findViewById(R.id.theme_slider_indicator);
        assertEquals(3, slider.getChildCount());
        assertEquals(3, dots.getChildCount());
        assertEquals(1, ((ImageView) dots.getChildAt(0)).getDrawable().getLevel());
        assertTrue(((ImageView) slider.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
    }
}
