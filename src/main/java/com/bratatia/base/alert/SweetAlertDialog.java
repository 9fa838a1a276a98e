/*
 * Wraps the platform AlertDialog in a chainable style: each setter returns this, so calls can be
 * strung together before show. Button labels go through setButton with no platform listener.
 * onCreate then puts its own click listener on each button, which routes to the stored
 * OnSweetClickListener. As a result, a supplied listener leaves the dialog open unless it
 * dismisses the dialog itself.
 */
package com.bratatia.base.alert;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

/** Title with confirm (cancel once its text is set), or for type 5 a spinner; unhandled buttons dismiss. */
public class SweetAlertDialog extends AlertDialog {

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog dialog);
	}

	private OnSweetClickListener mConfirmListener;
	private OnSweetClickListener mCancelListener;

	public SweetAlertDialog(Context context, int alertType) {
		super(context);
		if (alertType == 5) {
			setView(new ProgressBar(context));
		} else {
			// Every non-spinner dialog gets a confirm button here; callers can relabel it later
			// with setConfirmText.
			setConfirmText("确定");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setting the listener on the button view replaces the handler AlertDialog installs, which
		// would otherwise dismiss the dialog after every click. It must follow super.onCreate,
		// which builds the buttons.
		getButton(BUTTON_POSITIVE).setOnClickListener(v -> click(mConfirmListener));
		getButton(BUTTON_NEGATIVE).setOnClickListener(v -> click(mCancelListener));
	}

	/**
	 * With no listener the click simply dismisses, so an unhandled button still closes the dialog;
	 * with a listener, closing is left to that listener.
	 */
	private void click(OnSweetClickListener listener) {
		if (listener != null) {
			listener.onClick(this);
		} else {
			dismiss();
		}
	}

	public SweetAlertDialog setTitleText(String text) {
		setTitle(text);
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		// A null platform listener is enough here, because the real click handling is the listener
		// onCreate attaches.
		setButton(BUTTON_POSITIVE, text, (OnClickListener) null);
		return this;
	}

	public SweetAlertDialog setCancelText(String text) {
		setButton(BUTTON_NEGATIVE, text, (OnClickListener) null);
		return this;
	}

	/**
	 * This takes effect even after show, since the click lambda reads mConfirmListener at the
	 * moment of the click.
	 */
	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		mConfirmListener = listener;
		return this;
	}

	public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
		mCancelListener = listener;
		return this;
	}
}
