/*
 * Shows the settings screen, where the logout button appears only for a logged-in account. A tap
 * sends one logout request and keeps it in call. Events that match call either complete the logout
 * or show the error, and both clear call. The bus is set up in init, before any tap can send a
 * request.
 */
package com.bratatia.car.page.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bratatia.base.base.BaseActivity;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.util.EventBusUtil;
import com.bratatia.car.R;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.business.UIEvent;
import com.bratatia.car.helper.AppState;
import com.bratatia.car.retype.RetTypes;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Settings: logging out ends the session on the server, clears the local one and tells the app.
 */
public class SettingActivity extends BaseActivity
{
	public static void open(Context context)
	{
		context.startActivity(new Intent(context, SettingActivity.class));
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_setting;
	}

	@Override
	protected void init(Bundle state)
	{
		register_bus();
		mHelper.setVisible(AppState.Account.hasLogined(), R.id.btn_logout);
		mHelper.setClick(R.id.btn_logout, v -> {
			// While a logout is pending, further taps do nothing.
			if (call == null)
				call = Requestor.Account.logout();
		});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handle_protocol(RetTypes.RetEmpty data)
	{
		if (!data.needHandle(call))
			return;
		call = null;
		// The local account is cleared before Logout is posted, so subscribers already see the
		// logged-out state; the screen then closes.
		AppState.Account.clear();
		EventBusUtil.post(new UIEvent.Logout());
		finish();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handle_protocol(RetTypes.Error error)
	{
		if (!error.needHandle(call))
			return;
		// Clearing call after an error lets the user tap logout again.
		call = null;
		ToastEx.show(error.getErrorMsg());
	}
}
