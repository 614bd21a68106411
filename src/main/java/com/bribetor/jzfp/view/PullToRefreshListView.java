/*
 * A ListView that adds a non-clickable text header in its constructor and watches raw touch events
 * for a downward pull that starts at the top of the list. It calls the listener once the pull
 * passes PULL_DISTANCE and is released. The header text tracks three states: pull, release and
 * refreshing. A refresh stays locked until onRefreshComplete is called.
 */
package com.bribetor.jzfp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with one header row: pulling the list down from its top past the header's height and
 * letting go calls the OnRefreshListener; onRefreshComplete puts the header back. Data rows start
 * at position 1.
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * Compared with the difference in MotionEvent Y, so it is in pixels.
	 */
	private static final int PULL_DISTANCE = 80;

	private TextView header;
	private OnRefreshListener refreshListener;
	/**
	 * -1 means that no pull is armed for the current gesture.
	 */
	private float startY = -1;
	private boolean ready, refreshing;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 10, 0, 10);
		header.setText("下拉刷新");
		addHeaderView(header, null, false);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setText("下拉刷新");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Arms a pull only when position 0 (the header) is the first visible row. A gesture
			// that starts lower down is ignored until the next ACTION_DOWN.
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY >= 0 && !refreshing) {
				// Recomputed on every move, so pulling back up under the distance disarms it. For
				// example, a down at y=10 and a move to y=200 gives 190 > 80, so the pull is
				// ready.
				ready = ev.getY() - startY > PULL_DISTANCE;
				header.setText(ready ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// refreshing blocks a second call until onRefreshComplete. A missing listener means
			// that nothing fires.
			if (ready && !refreshing && refreshListener != null) {
				refreshing = true;
				header.setText("正在刷新...");
				refreshListener.onRefresh();
			}
			// Always reset, so the next gesture has to start from ACTION_DOWN again.
			ready = false;
			startY = -1;
			break;
		}
		// Always passed on, so normal scrolling still works during a pull.
		return super.onTouchEvent(ev);
	}
}
