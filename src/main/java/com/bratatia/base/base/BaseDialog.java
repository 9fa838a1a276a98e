package com.bratatia.base.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bratatia.base.help.ViewHelper;
import com.bratatia.base.util.EventBusUtil;

/**
 * A dialog of getLayoutId(), full width, with the height, gravity and window animation its
 * subclass names. initView runs each time the view is built.
 */
public abstract class BaseDialog extends DialogFragment {

    protected ViewHelper mHelper;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected int windowHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    protected int gravity() {
        return Gravity.CENTER;
    }

    /** Window animation style, 0 for none. */
    protected int animateStyle() {
        return 0;
    }

    protected String getDialogTag() {
        return getClass().getSimpleName();
    }

    public void show(FragmentActivity activity) {
        // The same instance is shown again later; while it is showing, a second show is ignored.
        if (isAdded()) {
            return;
        }
        show(activity.getSupportFragmentManager(), getDialogTag());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        mHelper = new ViewHelper(view);
        initView();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, windowHeight());
            window.setGravity(gravity());
            if (animateStyle() != 0) {
                window.setWindowAnimations(animateStyle());
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBusUtil.unregister(this);
        super.onDestroy();
    }
}
