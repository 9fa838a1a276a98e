/*
 * Builds a DialogFragment from a layout id and sizes its window on every start. The window is full
 * width, takes its height from windowHeight, is placed by gravity and is animated with
 * animateStyle; subclasses may override all three. getDialogTag supplies the fragment tag, by
 * default the simple class name, which show uses when it adds the fragment.
 */
package com.bratatia.base.base;

import android.os.Bundle;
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

/** A full-width dialog of getLayoutId(); initView runs each time the view is built. */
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

	protected int animateStyle() {
		return 0;
	}

	protected String getDialogTag() {
		return getClass().getSimpleName();
	}

	/** Ignored while showing (the instance is reused). */
	public void show(FragmentActivity activity) {
		// isAdded stays true from show until the fragment is removed. A second call on the same
		// instance is therefore skipped instead of adding the fragment twice, which the fragment
		// manager rejects.
		if (!isAdded()) {
			show(activity.getSupportFragmentManager(), getDialogTag());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), container, false);
		// mHelper is rebuilt around each newly inflated view, so a later show never looks up views
		// from an earlier, destroyed one.
		mHelper = new ViewHelper(view);
		initView();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The dialog and its window exist by onStart, so the size, gravity and animation are
		// applied here on every start.
		Window window = getDialog().getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, windowHeight());
		window.setGravity(gravity());
		window.setWindowAnimations(animateStyle());
	}

	@Override
	public void onDestroy() {
		// Unregistering is safe to call even if register was never called, because EventBusUtil
		// checks registration first.
		EventBusUtil.unregister(this);
		super.onDestroy();
	}
}
