/*
 * Gives each activity a fixed start-up order in onCreate: the optional fullscreen flag, then the
 * layout, then a ViewHelper over the content, then the two subclass hooks. onDestroy unregisters
 * from the event bus whether or not register_bus was ever called. EventBusUtil allows this because
 * it checks registration before acting.
 */
package com.bratatia.base.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.bratatia.base.help.ViewHelper;
import com.bratatia.base.util.EventBusUtil;

import retrofit2.Call;

/** Layout getLayoutId() (none for 0), mHelper, afterSetContentView, init. */
public abstract class BaseActivity extends AppCompatActivity {

	protected ViewHelper mHelper;
	protected Call call;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (needFullScreen()) {
			// The flag is added before setContentView, so the window is already fullscreen when
			// the layout is first attached.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		int layoutId = getLayoutId();
		if (layoutId != 0) {
			setContentView(layoutId);
		}
		// With a layout, the helper searches android.R.id.content. With layout 0 it searches the
		// whole decor view, so views a subclass adds itself can still be found by id.
		mHelper = new ViewHelper(layoutId != 0 ? findViewById(android.R.id.content) : getWindow().getDecorView());
		// Both hooks run after mHelper exists, so either can use it, and afterSetContentView
		// always runs before init.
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

	protected void register_bus() {
		EventBusUtil.register(this);
	}

	public void hideSoftInput() {
		// When nothing has focus, the decor view's window token is used instead, so the hide
		// request still targets this window.
		View focus = getCurrentFocus();
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow((focus != null ? focus : getWindow().getDecorView()).getWindowToken(), 0);
	}

	@Override
	protected void onDestroy() {
		EventBusUtil.unregister(this);
		super.onDestroy();
	}
}
