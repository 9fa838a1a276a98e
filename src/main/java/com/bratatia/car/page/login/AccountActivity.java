/*
 * Hosts the login steps in R.id.account_container and, when destroyed, either reports a failed
 * login or resumes the route that required it. Open stores that route in a static field before
 * starting the activity. onDestroy takes and clears it, posting LoginStatus(false) if no account
 * is logged in and navigating the route otherwise. changeState pushes each step on the back stack
 * under its state name. VerifyFragment sends its code and login requests through Requestor and
 * matches each event-bus reply to its own pending call.
 */
package com.bratatia.car.page.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.base.base.BaseFragment;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.util.EventBusUtil;
import com.bratatia.car.R;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.helper.AppState;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.page.widget.ToolBarEx;
import com.bratatia.car.retype.RetTypes;
import com.bratatia.car.webService.model.LoginStatus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Login screen: LoginFragment first, then by state name "account_login_verify" (SMS code for
 * mPhone, then login) or "account_bind_mobile". Back asks the fragment, then leaves the state.
 */
public class AccountActivity extends BaseActivity
{
	/**
	 * VerifyFragment shows this number and sends the code to it, so it must be set before
	 * changeState opens that step.
	 */
	public String mPhone;
	/** Whether the main screen opens after login. */
	public boolean need2Main;

	/** The route that asked for the login; it is navigated again once logged in. */
	private static Postcard sNext;

	public static void Open(Context context, Postcard next)
	{
		// The field is static, so a second Open before the screen closes replaces the route;
		// onDestroy clears it.
		sNext = next;
		Intent intent = new Intent(context, AccountActivity.class);
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_account;
	}

	@Override
	protected void init(Bundle state)
	{
		mHelper.<ToolBarEx>getView(R.id.toolbar_ex).setBackListener(v -> onBackPressed());
		// This runs only on a fresh start; after recreation the fragment manager restores the
		// current step and its back stack.
		if (state == null)
			getSupportFragmentManager().beginTransaction()
					.add(R.id.account_container, LoginFragment.newInstance()).commit();
	}

	public void changeState(String state)
	{
		Fragment fragment = "account_bind_mobile".equals(state) ? BindMobileFragment.newInstance(true)
				: new VerifyFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.account_container, fragment)
				.addToBackStack(state).commit();
	}

	/** Shows the WeChat profile the login goes on with. */
	public void setUserInfo(String avatar, String nick, int sex)
	{
		mHelper.setVisible(true, R.id.wx_user);
		mHelper.setImage(R.id.iv_wx_avatar, avatar, 0.5f);
		mHelper.setText(R.id.tv_wx_nick, nick);
		// WeChat's sex: 1 male, 2 female.
		mHelper.setSelect(sex != 2, R.id.sex);
	}

	@Override
	public void onBackPressed()
	{
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.account_container);
		// A fragment that is not a BaseFragment, or that returns false, lets the default pop or
		// finish run.
		if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPressed())
			return;
		super.onBackPressed();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Taking and clearing the route first means it is navigated at most once.
		Postcard next = sNext;
		sNext = null;
		// Leaving without a login, back included, posts LoginStatus(false).
		if (!AppState.Account.hasLogined())
			EventBusUtil.post(new LoginStatus(false));
		else if (next != null)
			// ARouter keeps the interceptor's interruption as the tag and would interrupt it again.
			next.setTag(null).navigation();
	}

	/** The "account_login_verify" state: sends an SMS code to mPhone and logs in with it. */
	public static class VerifyFragment extends BaseFragment
	{
		/**
		 * Each call is non-null while its request is pending, and until its reply or error clears
		 * it, a repeat request is refused.
		 */
		private Call mCallCode, mCallLogin;
		private VerifyCodeManager mManager;

		@Override
		protected int getLayoutId()
		{
			return R.layout.fragment_bind_mobile;
		}

		@Override
		protected void initView(Bundle state)
		{
			mHelper.setText(R.id.tv_mobile, ((AccountActivity) getActivity()).mPhone);
			// With the field disabled, the user cannot change the number taken from the activity.
			mHelper.setEnable(false, R.id.tv_mobile);
			mManager = new VerifyCodeManager(mHelper, R.id.tv_mobile, R.id.tv_code, R.id.btn_send_code,
					R.id.btn_login, new VerifyCodeManager.OnVerifyCodeListener()
			{
				@Override
				public boolean onGetCode(String mobile)
				{
					// Returning false makes VerifyCodeManager skip the countdown.
					if (mCallCode != null)
						return false;
					mCallCode = Requestor.Account.getCode(mobile);
					return true;
				}

				@Override
				public void onTimerChanged(int second)
				{
					mHelper.setText(R.id.btn_send_code, second + "秒");
					mHelper.setEnable(false, R.id.btn_send_code);
				}

				@Override
				public void onTimerReset()
				{
					mHelper.setText(R.id.btn_send_code, "重新发送");
					mHelper.setEnable(true, R.id.btn_send_code);
				}

				@Override
				public void onConfirmed(String mobile, String code)
				{
					if (mCallLogin == null)
						mCallLogin = Requestor.Account.login(mobile, code);
				}
			});
		}

		@Override
		protected void init(Bundle state)
		{
			register_bus();
			// The number was confirmed on the step before, so the code is sent at once.
			mHelper.getView(R.id.btn_send_code).performClick();
		}

		@Subscribe(threadMode = ThreadMode.MAIN)
		public void handle_protocol(RetTypes.RAccount.GetCode data)
		{
			if (!data.needHandle(mCallCode))
				return;
			// Clearing the call lets a resend go through after the countdown.
			mCallCode = null;
			ToastEx.show("短信已发送,请注意查收!");
		}

		@Subscribe(threadMode = ThreadMode.MAIN)
		public void handle_protocol(RetTypes.RAccount.LoginModel login)
		{
			if (!login.needHandle(mCallLogin) || getActivity() == null)
				return;
			mCallLogin = null;
			FunctorHelper.loginFinish(getActivity(), ((AccountActivity) getActivity()).need2Main);
		}

		@Subscribe(threadMode = ThreadMode.MAIN)
		public void handle_protocol(RetTypes.Error error)
		{
			// A login error is matched first; a code error also stops the countdown so a new code
			// can be asked for at once.
			if (error.needHandle(mCallLogin))
			{
				mCallLogin = null;
				ToastEx.show(error.getErrorMsg());
			}
			else if (error.needHandle(mCallCode))
			{
				mCallCode = null;
				mManager.stop();
				ToastEx.show(error.getErrorMsg());
			}
		}

		@Override
		public void onDestroy()
		{
			// Stops the timer and drops the listener so later ticks touch no views of this
			// fragment.
			if (mManager != null)
				mManager.onDestroy();
			super.onDestroy();
		}
	}
}
