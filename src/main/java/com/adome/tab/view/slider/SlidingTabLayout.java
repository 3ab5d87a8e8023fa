/*
 * Horizontally scrolling row of TextView tabs held in a private TabStrip. setViewPager builds one
 * tab per adapter page, titled by getPageTitle, and a click on a tab moves the pager to that page.
 * A page-change listener and an initial select call keep the strip's selected position in step
 * with the pager. TabStrip draws the dividers and the underline with colours from a TabColorizer,
 * and draws nothing until one is set.
 */
package com.adome.tab.view.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one per page of a ViewPager: a tap on a tab shows its page, and the tab of the
 * page shown is underlined.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Colours of the underline and of the dividers between tabs, by tab position.
     */
    public interface TabColorizer {
        /**
         * position runs from 0 to the tab count minus one.
         */
        int getIndicatorColor(int position);

        /**
         * Asked only for tabs that have a right neighbour, since each divider is drawn at a tab's
         * right edge.
         */
        int getDividerColor(int position);
    }

    /**
     * The scroll view's only child; it holds the tab views and draws the colours.
     */
    private final TabStrip tabStrip;
    private boolean distributeEvenly;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to at least the visible width, which lets evenly
        // distributed tabs fill the row.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * With true, the tabs share the width equally; set it before setViewPager.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        // Read only while setViewPager adds tabs; changing it later does not re-lay out existing
        // tabs.
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        // Invalidates so that new colours draw at once.
        tabStrip.colorizer = colorizer;
        tabStrip.invalidate();
    }

    /**
     * The pager must already have its adapter, because getAdapter's result is used without a
     * check. Old tabs are removed first, so a second call rebuilds the row.
     */
    public void setViewPager(final ViewPager viewPager) {
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // 12 dp in pixels: at density 2.0 this is 24 px on every side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            // A per-iteration copy of i for the click listener to capture.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the row equally: three tabs in 900 px get 300 px each.
            tabStrip.addView(tab, distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public void onPageSelected(int position) {
                tabStrip.select(position);
            }
        });
        // The listener fires only on later page changes, so the current page is selected here
        // once.
        tabStrip.select(viewPager.getCurrentItem());
    }

    private static class TabStrip extends LinearLayout {
        TabColorizer colorizer;
        /**
         * Index of the underlined tab; onDraw skips drawing when no tab has this index.
         */
        int selectedPosition;
        final Paint paint = new Paint();

        TabStrip(Context context) {
            super(context);
            // A LinearLayout does not call onDraw by default; clearing the will-not-draw flag
            // makes onDraw run.
            setWillNotDraw(false);
        }

        /**
         * Marks only the given tab as selected, for state-based text colours, then redraws the
         * underline.
         */
        void select(int position) {
            selectedPosition = position;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(i == position);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Nothing is drawn without a colorizer, or when the selected index has no tab, for
            // example before tabs are added.
            if (colorizer == null || selectedPosition >= getChildCount()) {
                return;
            }
            int height = getHeight();
            float density = getResources().getDisplayMetrics().density;
            // Draws count minus one dividers, each 1 dp wide over the middle half of the height:
            // at height 48 a divider spans 12 to 36.
            for (int i = 0; i < getChildCount() - 1; i++) {
                paint.setColor(colorizer.getDividerColor(i));
                View tab = getChildAt(i);
                canvas.drawRect(tab.getRight() - density, height / 4f, tab.getRight(), height * 3 / 4f, paint);
            }
            View selected = getChildAt(selectedPosition);
            paint.setColor(colorizer.getIndicatorColor(selectedPosition));
            // Underline is 3 dp thick along the bottom of the selected tab: 6 px at density 2.
            canvas.drawRect(selected.getLeft(), height - 3 * density, selected.getRight(), height, paint);
        }
    }
}
