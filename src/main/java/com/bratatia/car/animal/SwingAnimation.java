package com.bratatia.car.animal;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Swings a view about a pivot: fromDegrees → toDegrees1 → toDegrees2 → fromDegrees, over one duration.
 */
public class SwingAnimation extends Animation {

    private final float mFrom;
    private final float mTo1;
    private final float mTo2;
    private final int mPivotXType;
    private final float mPivotXValue;
    private final int mPivotYType;
    private final float mPivotYValue;
    private float mPivotX;
    private float mPivotY;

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
        float degrees;
        if (t < 0.25f) {
            degrees = mFrom + (mTo1 - mFrom) * t / 0.25f;
        } else if (t < 0.75f) {
            degrees = mTo1 + (mTo2 - mTo1) * (t - 0.25f) / 0.5f;
        } else {
            degrees = mTo2 + (mFrom - mTo2) * (t - 0.75f) / 0.25f;
        }
        transformation.getMatrix().setRotate(degrees, mPivotX, mPivotY);
    }
}
