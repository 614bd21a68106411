/*
 * Draws a filled circle inside a fixed square whose fill switches between two colors as the dot is
 * selected or cleared. The diameter comes from a constructor argument or from the raw layout_width
 * attribute, and onMeasure reports that size regardless of the parent. The selection methods call
 * invalidate so that onDraw repaints with the new paint color.
 */
package com.bribetor.jzfp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class FlowRadioView extends View {

    private int alpha = 255;
    private int radius = 0;
    private int width = 0;
    private boolean selected = false;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FlowRadioView(Context context, int num) {
        super(context);
        // num is the diameter in pixels. The radius is half of it, rounded down by integer
        // division, so 25 gives 12.
        this.width = num;
        this.radius = this.width / 2;
        paint.setARGB(alpha, 255, 255, 255);

    }

    public FlowRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if ("layout_width".equals(name)) {
                String value = attrs.getAttributeValue(i);
                // Only the first four characters are parsed, so a value such as "48.0dip" becomes
                // "48.0", giving width 48 and radius 24. The unit is dropped and the number is
                // used as pixels.
                String num = value.substring(0, Math.min(4, value.length()));
                try {
                    float parsed = Float.parseFloat(num);
                    // match_parent (-1) and wrap_content (-2) leave the width at 0.
                    if (parsed > 0) {
                        width = (int) parsed;
                        radius = width / 2;
                    }
                } catch (NumberFormatException e) {
                    // Values that are not plain numbers leave the width at 0.
                }
            }
        }

        paint.setARGB(alpha, 255, 255, 255);
    }

    public FlowRadioView(Context context, AttributeSet attrs, int defStyleAttr) {
        // This constructor never sets width or the paint color, so the view measures 0 by 0.
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(radius, radius, radius, paint);
    }


    public void setSelected() {
        selected = true;
        this.alpha = 255;
        this.paint.setARGB(this.alpha, 255, 48, 0);
        this.invalidate();
    }

    public void cancleSelected() {
        selected = false;
        this.alpha = 255;
        this.paint.setARGB(this.alpha, 255, 255, 255);
        this.invalidate();
    }

    /**
     * Overrides View.isSelected to report this class's own flag. The no-argument setSelected and
     * cancleSelected change only that flag and the color, not the View's selected state.
     */
    public boolean isSelected() {
        return selected;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both measure specs are ignored, so parent constraints never change the size.
        setMeasuredDimension(width, width);

    }
}
