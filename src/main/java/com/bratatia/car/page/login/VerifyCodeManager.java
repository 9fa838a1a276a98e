package com.bratatia.car.page.login;

import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.help.ViewHelper;
import com.bratatia.car.helper.TimerCounter;

/**
 * Sends an SMS code for the mobile typed in one edit, counts 60 seconds down before another may be
 * sent, and hands mobile and code to the listener on confirm.
 */
public class VerifyCodeManager implements TimerCounter.OnTimerUpdateListener
{
	private static final int COUNT_DOWN = 60;

	private ViewHelper mHelper;
	private int mMobileId, mCodeId;
	private OnVerifyCodeListener mListener;
	private int mSecond;

	public VerifyCodeManager(ViewHelper helper, int mobileEditId, int codeEditId, int sendButtonId,
			int confirmButtonId, OnVerifyCodeListener l)
	{
		mHelper = helper;
		mMobileId = mobileEditId;
		mCodeId = codeEditId;
		mListener = l;
		helper.setClick(sendButtonId, v -> sendCode());
		helper.setClick(confirmButtonId, v -> {
			if (mListener != null)
				mListener.onConfirmed(mHelper.getEditText(mMobileId), mHelper.getEditText(mCodeId));
		});
	}

	private void sendCode()
	{
		if (mListener == null || mSecond > 0)
			return;
		String mobile = mHelper.getEditText(mMobileId);
		if (mobile.length() != 11)
		{
			ToastEx.show("请输入正确的手机号!");
			return;
		}
		if (!mListener.onGetCode(mobile))
			return;
		mSecond = COUNT_DOWN;
		mListener.onTimerChanged(mSecond);
		TimerCounter.registerTimer(this);
	}

	@Override
	public void onTimerUpdate()
	{
		if (mListener == null)
			return;
		if (--mSecond > 0)
			mListener.onTimerChanged(mSecond);
		else
			stop();
	}

	/** Ends the countdown at once, so a new code can be asked for. */
	public void stop()
	{
		TimerCounter.unRegisterTimer(this);
		mSecond = 0;
		if (mListener != null)
			mListener.onTimerReset();
	}

	public void onDestroy()
	{
		TimerCounter.unRegisterTimer(this);
		mListener = null;
	}

	public interface OnVerifyCodeListener
	{
		/** Returns false when no code request was made. */
		boolean onGetCode(String mobile);

		void onTimerChanged(int second);

		void onTimerReset();

		void onConfirmed(String mobile, String code);
	}
}
