/*
 * Lays out a single row of equal-width tabs, one per Level, and tracks which one is selected.
 * After setTabSelectModels, initializeComponent builds a LinearLayout wrapping a TextView for each
 * level, highlights the first and records it as selectedTab. Taps and selectTab both go through
 * ItemSelectListener.select. It restyles every child by position and reports the chosen level, so
 * child order must match the array order.
 */
package com.pelvatro.quizyapp.components;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import app.models.Level;

import com.pelvatro.quizyapp.R;

public class TabSelectComponent extends GridLayout {
    public Context context;
    public Level[] tabSelectModels;
    public Resources res;

    public OnTabChangeListener onTabChangeListener;
    public Level selectedTab = null;
    /**
     * Child position given to the next tab built. It starts at 0, so the first tab built gets the
     * initial highlight.
     */
    public int itemIndex = 0;

    public TabSelectComponent(Context context) {
        super(context);

        this.context = context;
    }

    public TabSelectComponent(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    public TabSelectComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
    }

    public TabSelectComponent setTabSelectModels(Level... tabSelectModels) {
        this.tabSelectModels = tabSelectModels;
        return this;
    }

    public Level[] getTabSelectModels() {
        return this.tabSelectModels;
    }

    public TabSelectComponent setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
        this.onTabChangeListener = onTabChangeListener;
        return this;
    }

    public OnTabChangeListener getOnTabChangeListener() {
        return this.onTabChangeListener;
    }

    public Level getSelectedTab() {
        return this.selectedTab;
    }

    public void initializeComponent() {
        res = context.getResources();

        // With a null or empty array nothing is built and selectedTab stays null. Both specs have
        // weight 1, so with three levels each tab takes a third of the width.
        if (tabSelectModels != null && tabSelectModels.length >= 1) {
            setRowCount(1);
            setColumnCount(tabSelectModels.length);

            setUseDefaultMargins(true);
            for (Level tab : tabSelectModels) {
                LinearLayout parentLayout = new LinearLayout(context);
                LayoutParams tabLayoutParams = new GridLayout.LayoutParams(
                        GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1f),
                        GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1f)
                );

                // This height and the padding below are raw pixels, not dp: the tab is 80 px tall
                // and the label starts 20 px down.
                tabLayoutParams.height = 80;

                parentLayout.setLayoutParams(tabLayoutParams);
                TextView textView = new TextView(context);
                textView.setTextColor(res.getColor(R.color.darkColor));

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                textView.setPadding(0, 20, 0, 0);
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                textView.setText(tab.name);

                textView.setLayoutParams(layoutParams);

                // The first tab is highlighted with tab_select_color, while later selections use
                // colorPrimaryDark. This initial choice does not call OnTabChangeListener.
                if (itemIndex == 0) {
                    parentLayout.setBackgroundColor(res.getColor(R.color.tab_select_color));
                    textView.setTextColor(res.getColor(R.color.colorWhite));

                    this.selectedTab = tab;
                }

                parentLayout.setOnClickListener(new ItemSelectListener(itemIndex, tab));

                parentLayout.addView(textView);

                this.addView(parentLayout, itemIndex);
                itemIndex++;
            }
        }
    }

    /**
     * Runs 200 ms later on a Handler bound to the calling thread's Looper, so the caller needs a
     * thread with one, such as the main thread. The loop counter is the tab's array position,
     * which select then treats as its child position.
     */
    public void selectTab(String tabUid) {
        new Handler().postDelayed(() -> {
            if (tabSelectModels != null) {
                int index = 0;
                for (Level tab : tabSelectModels) {
                    // Matches on trimmed uid; a null uid or tabUid throws, and an unknown name
                    // changes nothing.
                    if (tab.uid.trim().equals(tabUid.trim())) {
                        this.selectedTab = tab;

                        ItemSelectListener selectListener = new ItemSelectListener(index, tab);
                        selectListener.select();

                        break;
                    }

                    index++;
                }
            }
        }, 200);
    }

    public class ItemSelectListener implements View.OnClickListener {
        public int index;
        public Level tabSelectModel;

        public ItemSelectListener(int index, Level tabSelectModel) {
            this.index = index;
            this.tabSelectModel = tabSelectModel;
        }


        /**
         * Walks every child, casting it to a LinearLayout whose first child is a TextView. Only
         * the child at index is highlighted and reported; all others get a transparent background
         * and dark text. The listener fires even when the tab was already selected, and before
         * selectedTab is assigned, so a tap shows the previous tab to getSelectedTab inside
         * onChange.
         */
        private void select() {
            for (int i = 0; i < getChildCount(); i++) {
                LinearLayout layout = (LinearLayout) getChildAt(i);

                if (index == i) {
                    if (getOnTabChangeListener() != null) {
                        getOnTabChangeListener().onChange(this.tabSelectModel);
                    }

                    layout.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));

                    TextView textView = (TextView) layout.getChildAt(0);
                    textView.setTextColor(context.getResources().getColor(R.color.colorWhite));
                    selectedTab = this.tabSelectModel;
                } else {
                    layout.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

                    TextView textView = (TextView) layout.getChildAt(0);
                    textView.setTextColor(context.getResources().getColor(R.color.darkColor));
                }
            }
        }

        @Override
        public void onClick(View v) {
            select();
        }
    }

    /**
     * Receives the level each time a tab is tapped or picked through selectTab, but not for the
     * initial highlight.
     */
    public interface OnTabChangeListener {
        public void onChange(Level tab);
    }
}
