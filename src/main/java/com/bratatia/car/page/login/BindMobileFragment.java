/*
 * Binds a mobile number to the current account by SMS verification code. A VerifyCodeManager
 * drives the phone field, code field, send button and confirm button, and its listener issues the
 * code and bind requests through Requestor. Replies come back over the event bus as typed results
 * or errors, and each handler acts only when the event's needHandle matches the stored Call. Each
 * Call field also blocks a second request while one is pending, and is cleared when its reply or
 * error arrives. The bus is registered in init, before any request can be made.
 */
package com.bratatia.car.page.login;

import android.os.Bundle;

import com.bratatia.base.base.BaseFragment;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.retype.RetTypes;
import com.yiyuangouche.daganhuo.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class BindMobileFragment extends BaseFragment
{
	/**
	 * Each field is non-null while its request is outstanding; it blocks duplicates and identifies
	 * which bus replies belong here.
	 */
	private Call mCallCode,mCallBindMobile;
	private VerifyCodeManager mManager;

	public static BindMobileFragment newInstance(boolean bindMobile)
	{
		Bundle args = new Bundle();
		args.putBoolean("BindMobile", bindMobile);
		BindMobileFragment fragment = new BindMobileFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getLayoutId()
	{
		return com.bratatia.car.R.layout.fragment_bind_mobile;
	}

	@Override
	protected void init(Bundle state)
	{
		register_bus();
	}

	@Override
	protected void initView(Bundle state)
	{
		mManager = new VerifyCodeManager(mHelper, R.id.tv_mobile, com.bratatia.car.R.id.tv_code,
				com.bratatia.car.R.id.btn_send_code,com.bratatia.car.R.id.btn_login, new VerifyCodeManager.OnVerifyCodeListener()
		{
			@Override
			public boolean onGetCode(String mobileNumber)
			{
				// Returns false and sends nothing while a code request is pending; returns true
				// only after a new request is issued.
				if(mCallCode!=null)
					return false;
				mCallCode = Requestor.Account.getCode(mobileNumber);
				return true;
			}

			@Override
			public void onTimerChanged(int second)
			{
				// Each tick shows the remaining seconds, for example 42 becomes "42秒"; the button
				// is disabled only if it is still enabled.
				mHelper.setText(com.bratatia.car.R.id.btn_send_code, second+"秒");
				if(mHelper.isEnabled(com.bratatia.car.R.id.btn_send_code)){
					mHelper.setEnable(false,com.bratatia.car.R.id.btn_send_code);
				}
			}

			@Override
			public void onTimerReset()
			{
				mHelper.setText(com.bratatia.car.R.id.btn_send_code, "发送验证码");
				mHelper.setEnable(true,com.bratatia.car.R.id.btn_send_code);
			}

			@Override
			public void onConfirmed(String mobileNumber, String code)
			{
				if(mCallBindMobile!=null)
					return ;
				mCallBindMobile=Requestor.Account.wxBindMobile(mobileNumber,code);
			}
		});

	}

		@Subscribe(threadMode = ThreadMode.MAIN)
		public void handle_protocol(RetTypes.RAccount.GetCode data)
		{
			// Events that belong to another request are ignored.
			if (!data.needHandle(mCallCode))
				return;
			mCallCode = null;
			ToastEx.show("短信已发送,请注意查收!");
		}

		@Subscribe(threadMode = ThreadMode.MAIN)
		public void handle_protocol(RetTypes.RAccount.LoginModel register)
		{
			if(register.needHandle(mCallBindMobile)){
				mCallBindMobile=null;
				// An account with has_author finishes login with false; otherwise the fragment
				// steps back.
				if(register.has_author()){
					FunctorHelper.loginFinish(getActivity(),false);
				}else{
					onBackPressed();
				}
			}
		}

		@Subscribe(threadMode = ThreadMode.MAIN)
		public void handle_protocol(RetTypes.Error error)
		{
			// An error is matched against the bind request first, then the code request; an error
			// matching neither is ignored.
			if (error.needHandle(mCallBindMobile))
			{
				mCallBindMobile = null;
				ToastEx.show(error.getErrorMsg());
				// Code 10007 adds a second toast after the server's own message.
				if (error.getCode() == 10007)
					ToastEx.show("验证码错误!");
			}
			else if (error.needHandle(mCallCode))
			{
				mCallCode = null;
				String message=error.getErrorMsg();
				// An empty server message is replaced by a fallback text, and the manager is
				// stopped before the toast.
				if (message.isEmpty())
					message="抱歉，短信发送失败...";
				if(mManager!=null){
					mManager.stop();
				}
				ToastEx.show(message);
			}
		}


	@Override
	public void onDestroy()
	{
		// The manager is null if initView never ran.
		if (mManager != null)
		{
			mManager.onDestroy();
		}
		super.onDestroy();
	}

}
