/*
 * Rotates a view through three legs and back to its start angle, with the pivot resolved against
 * the view's real size. initialize must run before applyTransformation, because until then both
 * pivot fields are zero and the rotation would turn about the top-left corner.
 */
package com.bratatia.car.animal;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/** fromDegrees → toDegrees1 → toDegrees2 → fromDegrees about the pivot. */
public class SwingAnimation extends Animation {

	private final float mFrom, mTo1, mTo2, mPivotXValue, mPivotYValue;
	private final int mPivotXType, mPivotYType;
	private float mPivotX, mPivotY;

	public SwingAnimation(float fromDegrees, float toDegrees1, float toDegrees2, int pivotXType, float pivotXValue,
						  int pivotYType, float pivotYValue) {
		mFrom = fromDegrees;
		mTo1 = toDegrees1;
		mTo2 = toDegrees2;
		mPivotXType = pivotXType;
		mPivotXValue = pivotXValue;
		mPivotYType = pivotYType;
		mPivotYValue = pivotYValue;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mPivotX = resolveSize(mPivotXType, mPivotXValue, width, parentWidth);
		mPivotY = resolveSize(mPivotYType, mPivotYValue, height, parentHeight);
	}

	@Override
	protected void applyTransformation(float t, Transformation transformation) {
		// The first quarter of the time runs from→to1, the middle half to1→to2, the last quarter
		// to2→from; e.g. t=0.5 with to1=10, to2=-10 gives 10 + (-20)*(0.25*2) = 0 degrees.
		float degrees = t < 0.25f ? mFrom + (mTo1 - mFrom) * t * 4
				: t < 0.75f ? mTo1 + (mTo2 - mTo1) * (t - 0.25f) * 2
				: mTo2 + (mFrom - mTo2) * (t - 0.75f) * 4;
		// setRotate replaces the matrix instead of adding to it, so each frame's angle is
		// absolute.
		transformation.getMatrix().setRotate(degrees, mPivotX, mPivotY);
	}
}
