package com.bratatia.car.page.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * A wave moving along the bottom of the view. Each frame tells onRate how high the wave is at its
 * x: rate from -0.5 (trough) to 0.5 (crest).
 */
public class WaveView extends View {

    public static abstract class OnPointUpRate {
        protected final int x;

        public OnPointUpRate(int x) {
            this.x = x;
        }

        public abstract void onPointUpRate(double rate);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private double mPhase;
    private OnPointUpRate mOnRate;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.argb(90, 255, 255, 255));
    }

    public OnPointUpRate getOnRate() {
        return mOnRate;
    }

    public void setOnRate(OnPointUpRate onRate) {
        mOnRate = onRate;
    }

    private double rateAt(float x) {
        return Math.sin(mPhase + 2 * Math.PI * x / Math.max(1, getWidth())) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        float amplitude = h / 10f;
        float base = h - amplitude * 1.5f;
        mPath.reset();
        mPath.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            mPath.lineTo(x, (float) (base - rateAt(x) * 2 * amplitude));
        }
        mPath.lineTo(w, h);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        if (mOnRate != null) {
            mOnRate.onPointUpRate(rateAt(mOnRate.x));
        }
        mPhase += 0.05;
        ViewCompat.postInvalidateOnAnimation(this);
    }
}
