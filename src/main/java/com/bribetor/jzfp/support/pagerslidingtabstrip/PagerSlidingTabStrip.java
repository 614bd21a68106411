/*
 * Builds one TextView tab per page title of a ViewPager inside a horizontal scroll view, and keeps
 * the tabs in step with the pager. Tapping a tab selects its page. A page change recolors the
 * tabs, scrolls the current one into view and redraws a 3dp blue underline beneath it.
 * setViewPager must be called after the pager has its adapter; until then nothing is underlined.
 */
package com.bribetor.jzfp.support.pagerslidingtabstrip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.utils.DensityUtil;

/**
 * A row of tabs bound to a ViewPager: one tab per page title, the current one marked blue and
 * underlined, a tap selects its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private LinearLayout tabsContainer;
	private ViewPager pager;
	private Paint indicatorPaint = new Paint();

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lets the tab row stretch to the strip's width, which the weighted layout needs when
		// shouldExpand is true.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorPaint.setColor(getResources().getColor(R.color.common_blue));
	}

	/**
	 * @param shouldExpand true: the tabs share the strip's width evenly; false: each is as wide as
	 *            its title
	 */
	public void setViewPager(ViewPager pager, boolean shouldExpand) {
		this.pager = pager;
		// Rebinding replaces the old tabs instead of adding a second row.
		tabsContainer.removeAllViews();
		int padding = DensityUtil.dip2px(getContext(), 12);
		// Tabs are made for the page count at this moment; pages added later get no tab until
		// setViewPager runs again.
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding, padding, padding);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			// Weight 1 with width 0 splits the width equally: four tabs on a 400px strip get 100px
			// each.
			tabsContainer.addView(tab, shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// Replaces any page change listener the pager had, because setOnPageChangeListener keeps
		// only one.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				markCurrent();
			}
		});
		markCurrent();
	}

	private void markCurrent() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(i == pager.getCurrentItem()
					? getResources().getColor(R.color.common_blue) : Color.DKGRAY);
		}
		// Scrolls so the current tab's left edge sits at the strip's left edge, as far as the
		// scroll range allows.
		View current = tabsContainer.getChildAt(pager.getCurrentItem());
		if (current != null) {
			smoothScrollTo(current.getLeft(), 0);
		}
		// The underline is drawn in dispatchDraw, so a redraw is requested here.
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// There is nothing to underline until setViewPager has run.
		if (pager == null) {
			return;
		}
		View current = tabsContainer.getChildAt(pager.getCurrentItem());
		// getChildAt returns null when the pager has no pages.
		if (current != null) {
			int height = DensityUtil.dip2px(getContext(), 3);
			// Spans the current tab's own left and right edges, along the bottom 3dp of the strip.
			canvas.drawRect(current.getLeft(), getHeight() - height, current.getRight(), getHeight(), indicatorPaint);
		}
	}
}
