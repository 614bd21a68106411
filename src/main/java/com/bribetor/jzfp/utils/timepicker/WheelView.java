/*
 * Keeps one current index and a fractional drag offset. Drawing places the rows around the view's
 * centre, shifted by that offset. While dragging, each half row of movement becomes one
 * setCurrentItem step, which clamps the index and notifies listeners. Lifting the finger drops the
 * offset, so the rows snap back into place.
 */
package com.bribetor.jzfp.utils.timepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮：显示adapter中的各项，居中的一项为当前项，上下拖动切换
 */
public class WheelView extends View {

	/** 可见的行数 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem = 0;
	/**
	 * Twice the text size, fixed in the constructor.
	 */
	private int itemHeight;
	private float lastY;
	/** 手指拖动中尚未换算成整行的偏移 */
	private float scrollOffset = 0;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
		itemHeight = (int) (paint.getTextSize() * 2);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// A shorter new adapter pulls the index to its last item and notifies listeners; an empty
		// one leaves the index as it was.
		if (currentItem >= adapter.getItemsCount()) {
			setCurrentItem(adapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 设置当前项，超出范围的取最近的一项；有变化时通知监听者 */
	public void setCurrentItem(int index) {
		// Ignored with no adapter or no items, so an index set before setAdapter has no effect.
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		// Listeners fire only on a real change, after currentItem already holds the new value.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int length = adapter == null ? -1 : adapter.getMaximumLength();
		// Text size times the widest label length gives the width, with 4 characters when that
		// length is unknown.
		int width = (int) (paint.getTextSize() * (length > 0 ? length : 4)) + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		// 当前项所在的横条
		paint.setColor(Color.parseColor("#DDEEFF"));
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
		if (adapter == null) {
			return;
		}
		// Half of ascent plus descent; subtracting it centres the glyphs on the row's middle
		// instead of sitting them on the baseline.
		float textOffset = (paint.descent() + paint.ascent()) / 2;
		// With 5 visible rows this runs from −3 to 3, one extra row on each side, so rows sliding
		// in during a drag are drawn.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			String text = index >= 0 && index < adapter.getItemsCount() ? adapter.getItem(index) : null;
			if (text != null) {
				paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
				canvas.drawText(text, getWidth() / 2f, centerY + i * itemHeight + scrollOffset - textOffset, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null) {
				// Keeps a parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			// 向下拖动显示前面的项，向上拖动显示后面的项
			while (scrollOffset > itemHeight / 2f && currentItem > 0) {
				// Each pass uses up one row: with itemHeight 60, a 100 px drag downward steps back
				// twice, 100 to 40 to −20.
				setCurrentItem(currentItem - 1);
				scrollOffset -= itemHeight;
			}
			while (scrollOffset < -itemHeight / 2f && currentItem < adapter.getItemsCount() - 1) {
				setCurrentItem(currentItem + 1);
				scrollOffset += itemHeight;
			}
			// At either end the leftover offset is capped at half a row, so the list cannot be
			// dragged past its first or last item.
			scrollOffset = Math.max(-itemHeight / 2f, Math.min(scrollOffset, itemHeight / 2f));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release drops any partial offset so the current row sits centred again.
			scrollOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
