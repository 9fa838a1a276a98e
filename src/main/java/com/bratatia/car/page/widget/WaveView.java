/*
 * Animates a filled wave by redrawing every frame, and tells an optional OnPointUpRate the wave's
 * height at that callback's x.
 */
package com.bratatia.car.page.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

/** A moving wave; each frame tells onRate its height at x, -0.5 .. 0.5. */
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
		mPaint.setColor(0x5AFFFFFF);
	}

	public OnPointUpRate getOnRate() {
		return mOnRate;
	}

	public void setOnRate(OnPointUpRate onRate) {
		mOnRate = onRate;
	}

	private double rateAt(float x) {
		// One sine period across the view, halved to -0.5 .. 0.5; max(1, width) avoids dividing by
		// zero before layout. At phase 0, x = width/4 gives 0.5.
		return Math.sin(mPhase + 2 * Math.PI * x / Math.max(1, getWidth())) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = getHeight();
		mPath.reset();
		mPath.moveTo(0, h);
		for (int x = 0; x <= getWidth(); x += 4) {
			// Rate 0.5 gives y = 0.75h and -0.5 gives 0.95h; with h = 100 the edge moves between
			// 75 and 95.
			mPath.lineTo(x, (float) (h * (0.85 - rateAt(x) / 5)));
		}
		mPath.lineTo(getWidth(), h);
		canvas.drawPath(mPath, mPaint);
		if (mOnRate != null) {
			mOnRate.onPointUpRate(rateAt(mOnRate.x));
		}
		mPhase += 0.05;
		// onDraw asks for the next frame itself, so the wave keeps moving.
		ViewCompat.postInvalidateOnAnimation(this);
	}
}
