/*
 * Login screen with two paths, both of which require the host activity to be an AccountActivity.
 * Entering a phone number stores it on the host and switches the host to the
 * "account_login_verify" state. The WeChat button starts a WxAuthManager. Its callback either
 * finishes login or switches to "account_bind_mobile", depending on whether the account already
 * has a mobile.
 */
package com.bratatia.car.page.login;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.bratatia.base.base.BaseFragment;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.help.AndroidKit;
import com.bratatia.car.R;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.helper.Macro;

public class LoginFragment extends BaseFragment
{
	private WxAuthManager mManager;

	public static LoginFragment newInstance()
	{
		return new LoginFragment();
	}

	@Override
	protected void initView(Bundle state)
	{
		mHelper.setClick(R.id.login_wx, v-> jumpToWx());
		mHelper.setClick(R.id.bt_next, v->{
			// getActivity is null once the fragment is detached, and the cast below would fail.
			if (getActivity() == null)
				return;
			if (!AndroidKit.isNetworkAvailable())
			{
				ToastEx.show("请先连接网络!");
				return;
			}
			String phoneNumber = mHelper.getEditText(R.id.et_phone);
			// Only the length is checked: exactly 11 characters passes, whatever they are.
			if (phoneNumber.length() != 11)
			{
				ToastEx.show("请输入正确的手机号!");
				return;
			}
			AccountActivity accountActivity = (AccountActivity) getActivity();
			// The number is set on the host before the state change.
			accountActivity.mPhone = phoneNumber;
			accountActivity.changeState("account_login_verify");
		});
		// hasMobile true finishes login using the host's need2Main flag; false moves to the
		// bind-mobile state.
		mManager=new WxAuthManager(getContext(),hasMobile->{
			if(hasMobile){
				AccountActivity acc = (AccountActivity) getActivity();
				if(acc!=null)
				FunctorHelper.loginFinish(getActivity(), acc.need2Main);
			}else
				jumpFrag("account_bind_mobile");
		});
		// The un_use view is made visible only in debug mode.
		Macro.debugMode(()-> mHelper.setVisible(true,R.id.un_use));
	}

	private void jumpFrag(String state)
	{
		if(getActivity()!=null) {
			AccountActivity acc = (AccountActivity) getActivity();
			acc.changeState(state);
		}
	}

	private void jumpToWx(){
		if (mManager != null)
			mManager.auth();
	}


	@Override
	public void onDestroy()
	{
		// Releases the manager's context and removes it from the event bus.
		if (mManager != null)
			mManager.onDestroy();
		super.onDestroy();
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_login_ex;
	}

	@Override
	protected void init(@Nullable Bundle bundle) {

	}


}
