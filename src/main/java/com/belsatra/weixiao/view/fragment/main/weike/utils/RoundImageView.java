/*
 * An ImageView that clips what it draws to a circle or a rounded rectangle. onDraw builds a clip
 * path from the view's current size and type, then lets ImageView draw inside it. In circle mode,
 * onMeasure also squares the view to its shorter side. The corner radius is kept in pixels and
 * converted from dp by setBorderRadius.
 */
package com.belsatra.weixiao.view.fragment.main.weike.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * 圆形或圆角的 ImageView（课程封面）：setType(TYPE_CIRCLE / TYPE_ROUND)，圆角半径 setBorderRadius（dp）。
 */
public class RoundImageView extends ImageView {

    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    /**
     * Default corner radius in dp; each constructor converts it to pixels.
     */
    private static final int BORDER_RADIUS_DEFAULT = 10;

    private int type = TYPE_CIRCLE;
    private int mBorderRadius;
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();

    public RoundImageView(Context context) {
        super(context);
        mBorderRadius = dp2px(BORDER_RADIUS_DEFAULT);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderRadius = dp2px(BORDER_RADIUS_DEFAULT);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mBorderRadius = dp2px(BORDER_RADIUS_DEFAULT);
    }

    private int dp2px(int dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, getResources().getDisplayMetrics());
    }

    /** 圆角半径，单位 dp */
    public void setBorderRadius(int borderRadius) {
        // Compared in pixels, so two dp values that round to the same pixel count skip the redraw.
        int pxVal = dp2px(borderRadius);
        if (mBorderRadius != pxVal) {
            mBorderRadius = pxVal;
            invalidate();
        }
    }

    /** TYPE_CIRCLE(0) 圆形，TYPE_ROUND(1) 圆角矩形；其他值按圆形 */
    public void setType(int type) {
        if (this.type != type) {
            // Any unknown value is stored as TYPE_CIRCLE.
            this.type = (type != TYPE_ROUND && type != TYPE_CIRCLE) ? TYPE_CIRCLE : type;
            if (this.type == TYPE_CIRCLE) {
                // Circle mode squares the measured size in onMeasure, so it asks for a new layout.
                requestLayout();
            }
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (type == TYPE_CIRCLE) {
            // Example: a measured 200 x 120 becomes 120 x 120.
            int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(size, size);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClipPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        if (type == TYPE_ROUND) {
            mClipPath.addRoundRect(mRect, mBorderRadius, mBorderRadius, Path.Direction.CW);
        } else {
            // Half the shorter side, centred, so a view that is not square still gets a full
            // circle.
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        }
        // Restoring the saved count removes the clip so later drawing is not confined to the path.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
