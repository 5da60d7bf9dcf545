/*
 * Provides a dialog-styled activity base. onCreate inflates a fixed layout and caches its two
 * buttons, a divider and a content panel, and subclasses then fill it by swapping a list into the
 * panel, setting the title and labelling buttons. Clicks on either button go through onClick into
 * onButtonClicked, with 0 for positive and 1 for negative, which subclasses override. A button
 * appears only once setButtonText labels it, so that call must come after onCreate has bound the
 * views.
 */
package com.qihoo360.launcher.theme.ic;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.launcher.theme.zc1135.R;

public abstract class DialogActivity extends Activity implements
        View.OnClickListener {
    private Button positiveButton;
    private Button negativeButton;
    private View dividerView;
    private LinearLayout contentPanel;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.dialog_activity);
        // bindViews must follow setContentView, because findViewById only finds views in the
        // inflated layout, and every other method here relies on these fields.
        bindViews();
    }

    private void bindViews() {
        positiveButton = (Button) findViewById(R.id.button_positive);
        positiveButton.setOnClickListener(this);
        negativeButton = (Button) findViewById(R.id.button_negative);
        negativeButton.setOnClickListener(this);
        dividerView = findViewById(R.id.view_divider1);
        contentPanel = (LinearLayout) findViewById(R.id.contentPanel);
    }

    protected ListView setListAdapter(BaseAdapter adapter) {
        ListView listView = createListView();
        // Clearing the panel first makes a second call replace the earlier list instead of
        // stacking another one below it.
        contentPanel.removeAllViews();
        contentPanel.addView(listView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setAdapter(adapter);

        return listView;
    }

    private ListView createListView() {
        Resources res = getResources();
        ListView lv = new ListView(this);
        // A cache color hint of 0 is transparent, so the list paints no opaque background while
        // scrolling.
        lv.setCacheColorHint(0);
        lv.setDivider(res
                .getDrawable(android.R.drawable.divider_horizontal_textfield));
        int paddingLeft = res
                .getDimensionPixelSize(R.dimen.dialog_list_content_padding_left);
        int paddingRight = res
                .getDimensionPixelSize(R.dimen.dialog_list_content_padding_right);
        lv.setPadding(paddingLeft, 0, paddingRight, 0);
        return lv;
    }

    @Override
    public void setTitle(CharSequence title) {
        // setTitleText ignores its which argument, so the 0 passed here does not affect which view
        // is updated.
        setTitleText(0, (String) title);
    }

    protected void setTitleText(int which, String title) {
        TextView tv = (TextView) findViewById(R.id.alertTitle);
        tv.setText(title);
    }

    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.button_positive) {
            onButtonClicked(0);
        } else if (id == R.id.button_negative) {
            onButtonClicked(1);
        }
    }

    /**
     * 
     * @param which
     *            0: positive button, 1: negative button
     */
    protected void onButtonClicked(int which) {
    }

    /**
     * 
     * @param which
     *            0: positive button, 1: negative button
     */
    protected Button setButtonText(int which, CharSequence text) {
        Button button = null;

        // Any value other than 0 or 1 changes nothing and returns null.
        switch (which) {
            case 0:
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(text);
                updateButtonPanel();
                button = positiveButton;
                break;
            case 1:
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(text);
                updateButtonPanel();
                button = negativeButton;
                break;
            default:
        }

        return button;
    }

    private void updateButtonPanel() {
        findViewById(R.id.buttonPanel).setVisibility(View.VISIBLE);

        // The divider is only ever made visible here and never hidden, so once both buttons are
        // labelled it stays shown.
        if (positiveButton.getVisibility() == View.VISIBLE
                && negativeButton.getVisibility() == View.VISIBLE) {
            dividerView.setVisibility(View.VISIBLE);
        }
    }
}
