/*
 * Runs the WeChat login chain as a series of event-bus steps. auth shows a progress dialog and
 * calls PayUtil.wxLogin, and the result arrives as an InnerPoster of type UI_WXLOGINRESULT
 * carrying a code. That code becomes an access_token request, whose reply triggers user_info,
 * whose reply triggers wxAuthLogin. The LoginModel reply then reports has_mobile to the listener.
 * Each stage's Call field blocks a duplicate start and is cleared by that stage's reply or error.
 * The context must be an AccountActivity, and onDestroy must be called to leave the bus.
 */
package com.bratatia.car.page.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.util.EventBusUtil;
import com.bratatia.car.business.ProtocolType;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.business.UIEvent;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.model.InnerPoster;
import com.bratatia.car.model.Tags;
import com.bratatia.car.page.util.PayUtil;
import com.bratatia.car.retype.RetTypes;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public
class WxAuthManager
{

	private Context mContext;
	/**
	 * One pending Call for each stage of the chain: token, user info, then server login.
	 */
	private Call mCallWxToken,mCallWxUserInfo,mCallWxLogin;
	private OnWxAuthListener mWxAuthListener;
	private ProgressDialog mProgressDialog;
	 /**
	  * Registers on the bus immediately, so replies are received from construction on.
	  */
	 WxAuthManager(Context context, OnWxAuthListener wxAuthListener)
	{
		mContext=context;
		mWxAuthListener=wxAuthListener;
		register_bus();
	}
		void auth(){
			// One dialog at a time. Tapping outside cancels it, and bus event type 14 dismisses
			// it; either lets the next attempt show a new one.
			if(mProgressDialog==null&&mContext!=null){
				mProgressDialog=ProgressDialog.show(mContext,"微信","加载中，请稍后……");
				mProgressDialog.setCanceledOnTouchOutside(true);
				mProgressDialog.setOnCancelListener(dialog -> mProgressDialog=null);
			}
			// wxLogin is called even when a dialog from an earlier attempt is still showing.
			PayUtil.wxLogin();
		}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public  void receiver(UIEvent.InnerMessage innerMessage) {
		switch (innerMessage.event_type()) {
			case 14:
				if(mProgressDialog!=null&&mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
					mProgressDialog=null;
				}
				break;
		}

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void receiver(InnerPoster innerPoster) {
		ProtocolType type = innerPoster.protocolType();
		if (ProtocolType.UI_WXLOGINRESULT == type) {
			String errCode = innerPoster.params().get(Tags.ERRCODE);
			String errMsg = innerPoster.params().get(Tags.ERRMSG);
			String code = innerPoster.params().get(Tags.WXCODE);
			// errCode "0" means success; any other code with a non-empty errMsg is toasted, and an
			// empty errMsg is dropped silently.
			if ("0".equals(errCode)) {
				if(mCallWxToken==null){
					mCallWxToken=Requestor.Account.access_token(code);
				}
			} else if(!TextUtils.isEmpty(errMsg)){
				ToastEx.show(errMsg);
			}
		}
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handle_protocol(RetTypes.RAccount.WXAccessToken wxToken) {
		// No needHandle check here: any WXAccessToken event clears the pending token call and
		// continues the chain.
		mCallWxToken=null;
		if(mCallWxUserInfo!=null)
			return;
		String accessToken=wxToken.access_token(),openID=wxToken.openid();
		// A missing token or openid ends the chain, with a toast only in debug mode.
		if(TextUtils.isEmpty(accessToken)||TextUtils.isEmpty(openID)){
			Macro.debugMode(()-> ToastEx.show("accessToken和openId存在空!"));
			return;
		}
		mCallWxUserInfo= Requestor.Account.user_info(accessToken,openID);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handle_protocol(RetTypes.RAccount.WXUserInfo wxInfo){
		mCallWxUserInfo=null;
		if(mCallWxLogin!=null)
			return;
		((AccountActivity)mContext).setUserInfo(wxInfo.headimgurl(),wxInfo.nickname(),wxInfo.sex());
		mCallWxLogin= Requestor.Account.wxAuthLogin(wxInfo.toJsonString());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handle_protocol(RetTypes.RAccount.LoginModel wxLogin){
		if(wxLogin.needHandle(mCallWxLogin)){
			mCallWxLogin=null;
			if(mWxAuthListener!=null)
				mWxAuthListener.onSuccess(wxLogin.has_mobile());

		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handle_protocol(RetTypes.Error error) {
		if(error.needHandle(mCallWxToken)){
			ToastEx.show(error.getErrorMsg());
			mCallWxToken=null;
		}else if(error.needHandle(mCallWxUserInfo)){
			ToastEx.show(error.getErrorMsg());
			mCallWxUserInfo=null;
		}else if(error.needHandle(mCallWxLogin)){
			// A login error is toasted only when its code is 0; other codes just clear the pending
			// call.
			if(error.getCode()==0)
				ToastEx.show(error.getErrorMsg());
			mCallWxLogin=null;
		}
	}

	public void onDestroy(){
		// With the context null, auth no longer shows a dialog.
		mContext=null;
		unregister_bus();
	}

	private void register_bus() {
		EventBusUtil.register(this);
	}


	private void unregister_bus() {
		EventBusUtil.unregister(this);
	}

	public interface OnWxAuthListener{
		void onSuccess(boolean hasMobile);
	}

}
