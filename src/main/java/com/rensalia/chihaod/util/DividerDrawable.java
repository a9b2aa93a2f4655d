/*
 * Drawable that marks the wheel's selected row by drawing two full-width horizontal lines at the y
 * positions returned by getSelectedAreaBorder, using the wheel's paint.
 */
package com.rensalia.chihaod.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

class DividerDrawable extends Drawable {
    final WheelView wheelView;
    DividerDrawable(WheelView wheelView){
        this.wheelView = wheelView;
    }

    /**
     * Alpha and color filters are ignored; the lines always use the wheel's paint as it is.
     */
    @Override
    public void setAlpha(int alpha) {

    }
    @Override
    public void setColorFilter(ColorFilter cf) {

    }
    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
    @Override
    public void draw(Canvas canvas) {
        canvas.drawLine(0, wheelView.getSelectedAreaBorder()[0], wheelView.viewWidth, wheelView.getSelectedAreaBorder()[0], wheelView.paint);
        canvas.drawLine(0, wheelView.getSelectedAreaBorder()[1], wheelView.viewWidth, wheelView.getSelectedAreaBorder()[1], wheelView.paint);
    }
}
