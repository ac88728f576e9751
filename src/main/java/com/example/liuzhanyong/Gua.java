package com.example.liuzhanyong;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度视图：显示后在视图中心画一个按百分比扫过的圆环
 */
public class Gua extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mPercent;
    private int mRadius;
    private int mStrokeWidth;
    private boolean mShow;

    public Gua(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
    }

    // 设置扫过的百分比、圆环半径和线宽（像素）
    public void setTargetPercent(int percent, int radius, int strokeWidth) {
        mPercent = percent;
        mRadius = radius;
        mStrokeWidth = strokeWidth;
    }

    // 设置是否显示并重绘
    public void setShow(boolean show) {
        mShow = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mShow) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mPaint.setStrokeWidth(mStrokeWidth);
        mOval.set(cx - mRadius, cy - mRadius, cx + mRadius, cy + mRadius);
        canvas.drawArc(mOval, -90, 360f * mPercent / 100, false, mPaint);
    }
}
