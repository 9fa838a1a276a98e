package com.bratatia.base.base;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.bratatia.base.help.ViewHelper;
import com.bratatia.base.util.EventBusUtil;

import retrofit2.Call;

/**
 * onCreate: full screen if asked, the layout of getLayoutId() (none for 0), mHelper on the content,
 * afterSetContentView, then init.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected ViewHelper mHelper;
    /** The request this screen waits for; replies are matched to it. */
    protected Call call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (needFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        mHelper = new ViewHelper(layoutId != 0 ? findViewById(android.R.id.content) : getWindow().getDecorView());
        afterSetContentView(savedInstanceState);
        init(savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected abstract void init(Bundle savedInstanceState);

    protected boolean needFullScreen() {
        return false;
    }

    protected void afterSetContentView(Bundle savedInstanceState) {
    }

    /** Registers this activity's @Subscribe methods until onDestroy. */
    protected void register_bus() {
        EventBusUtil.register(this);
    }

    public void hideSoftInput() {
        View focus = getCurrentFocus();
        IBinder token = (focus != null ? focus : getWindow().getDecorView()).getWindowToken();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(token, 0);
    }

    @Override
    protected void onDestroy() {
        EventBusUtil.unregister(this);
        super.onDestroy();
    }
}
