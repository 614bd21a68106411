/*
 * Extends ScrollView with its own drag handling, which moves the content with the finger and can
 * be switched off with setCanScroll. onInterceptTouchEvent and onTouchEvent share lastX and lastY.
 * Each down event records the press point, and each move measures motion since the previous event
 * rather than since the press.
 */
package com.bribetor.jzfp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * 自定义ScrollView
 */
public class IndexScrollView extends ScrollView {

    /**
     * When false, moves are neither intercepted nor scrolled.
     */
    private boolean canScroll = true;
    private VelocityTracker mVelocityTracker;
    //创建滚动辅助类
    private Scroller mScoller;

    public IndexScrollView(Context context) {
        super(context);
        // 初始化
        mScoller = new Scroller(getContext());
    }

    public IndexScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScoller = new Scroller(getContext());
    }

    public IndexScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    private int lastX = 0;
    private int lastY = 0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Called so ScrollView can update its own touch state; its result is discarded and
        // replaced by flag.
        super.onInterceptTouchEvent(ev);
        boolean flag = false;
        //得到当前的坐标
        int currentX = (int) ev.getX();
        int currentY = (int) ev.getY();
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                int dealtX = Math.abs(currentX - lastX);       //计算偏移量
                int dealtY = Math.abs(currentY - lastY);
                lastX = currentX;
                lastY = currentY;
                /**
                 * 只允许上下滑动
                 */
                if (dealtY > dealtX && canScroll) {
                    if (dealtY > 15) {
                        flag = true;
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                lastX = currentX;
                lastY = currentY;
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //得到当前的坐标
        int currentX = (int) ev.getX();
        int currentY = (int) ev.getY();
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                // The deltas are the negated finger motion. Moving the finger down 20 px gives
                // dealtY -20, and scrollBy then shifts the content to follow the finger.
                int dealtX = -(currentX - lastX);       //计算偏移量
                int dealtY = lastY - currentY;
                lastX = currentX;
                lastY = currentY;
                if (canScroll) {
                    this.scrollBy(dealtX, dealtY);
                } else {
                    // Returning false leaves the move unconsumed.
                    return false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                lastX = currentX;
                lastY = currentY;

                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        // super.onTouchEvent is never called, so ScrollView's own drag handling does not run here.
        return true;
    }


}
