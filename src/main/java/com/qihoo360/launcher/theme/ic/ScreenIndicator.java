/*
 * Draws a row of page indicator images, one inflated item per page. The selected item is marked
 * either by swapping in the selected or unselected drawable when those are set, or by switching
 * the item drawable's level between 1 and 0. setup rebuilds the row and records the listener. A
 * tap reports its index to that listener only when it differs from selectedIndex, and
 * setSelectedIndex moves the highlight.
 */
package com.qihoo360.launcher.theme.ic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qihoo360.launcher.theme.zc1135.R;

import unnamed.PageSelectListener;

public class ScreenIndicator extends LinearLayout implements
        View.OnClickListener {
    private int selectedIndex;
    private LayoutInflater inflater;
    private Drawable selectedDrawable = null;
    private Drawable unselectedDrawable = null;
    private PageSelectListener selectionListener = null;

    public ScreenIndicator(Context context) {
        super(context);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ScreenIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setup(int count, int selected,
            PageSelectListener pageSelectListener) {
        this.selectedIndex = selected;
        this.selectionListener = pageSelectListener;

        removeAllViews();

        for (int i = 0; i < count; ++i) {
            addItem();
        }

        // A selected value equal to or beyond count leaves every item unselected, yet
        // selectedIndex still keeps that value.
        if (selected < count) {
            updateItemImage(((ImageView) getChildAt(selected)), true);
        }
    }

    public void addItem() {
        int index = getChildCount();
        ImageView imageView = (ImageView) inflater.inflate(
                R.layout.screen_indicator_item, this, false);
        updateItemImage(imageView, false);

        // The tag stores the child position at insertion time, and onClick reads it back as the
        // page index; this matches positions only because setup clears all views before adding.
        imageView.setTag(index);
        imageView.setOnClickListener(this);
        addView(imageView);
    }

    private void updateItemImage(ImageView image, boolean selected) {
        if (selected) {
            if (selectedDrawable != null) {
                image.setImageDrawable(selectedDrawable);
            } else if (image.getDrawable() != null) {
                // Both drawable fields start null and nothing in this class assigns them, so this
                // level switch is the branch normally taken.
                image.getDrawable().setLevel(1);
            }
        } else {
            if (unselectedDrawable != null) {
                image.setImageDrawable(unselectedDrawable);
            } else if (image.getDrawable() != null) {
                image.getDrawable().setLevel(0);
            }
        }
    }

    public void onClick(View v) {
        int index = (Integer) v.getTag();

        // Tapping the item that is already selected does nothing.
        if (selectedIndex != index) {
            selectionListener.onPageSelected(index);
        }
    }

    public void setSelectedIndex(int index) {
        int size = getChildCount();

        if (index < 0 || index >= size) {
            return;
        }

        // A selectedIndex outside the current child range, such as one left over from setup,
        // always triggers a redraw, while an in-range index equal to the new one is skipped.
        if (selectedIndex < 0 || selectedIndex >= size) {
            applySelection(index);
        } else if (selectedIndex != index) {
            applySelection(index);
        }
    }

    private void applySelection(int index) {
        int count = getChildCount();

        for (int i = 0; i < count; ++i) {
            ImageView imageView = (ImageView) getChildAt(i);
            imageView.clearAnimation();
            updateItemImage(imageView, (i == index));
        }

        selectedIndex = index;
        invalidate();
    }
}
