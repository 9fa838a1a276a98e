/*
 * Profile editor that works on a UserInfo loaded from local storage. Nickname, sex and birthday
 * changes are written straight into mUserInfo and shown on screen. All of them are sent in one
 * edit request when back is pressed, and a RetEmpty reply for that request finishes the activity.
 * The avatar goes separately: ImagePickerUtil picks and uploads an image, exchangeIcon sends the
 * uploaded URL, and the Avatar reply updates both the view and mUserInfo. The mCallExchangeIcon
 * and call fields each block duplicate requests and are cleared by their reply or error.
 */
package com.bratatia.car.page.mine;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.R;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.page.util.ImagePickerUtil;
import com.bratatia.car.page.widget.BirthdayWheelDialogEx;
import com.bratatia.car.page.widget.ItemDivider;
import com.bratatia.car.page.widget.ToolBarEx;
import com.bratatia.car.retype.RetTypes;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 修改个人信息
 */

@Route(path = "/account/personal",extras = 10000)
public class PersonalActivity extends BaseActivity
{
	/**
	 * Working copy that every edit mutates; it is the source for the edit request.
	 */
	private RetTypes.RAccount.UserInfo mUserInfo;
	private Call mCallExchangeIcon;
	private ImagePickerUtil mPickUtil;
	/**
	 * The URL last given to FunctorHelper.setAvatar is passed back in, and its return value
	 * replaces it.
	 */
	private String mPreAvatar;
	private EditText mEtNick;
	private ItemDivider mIdBirth,mIdSex,mIdPhone;

	public static void open()
	{
		ARouter.getInstance()
				.build("/account/personal")
				.navigation();
	}

	@Override
	protected void init(Bundle state)
	{
		register_bus();
		// The default avatar is set before the saved info is loaded.
		setAvatar(null);
		mHelper.<ToolBarEx>getView(R.id.toolbar_ex).setBackListener(v->onBackPressed());
		mEtNick = mHelper.getView(R.id.et_member_nick);
		mIdSex = mHelper.getView(R.id.id_sex);
		mIdBirth=mHelper.getView(R.id.id_birthday);
		mIdPhone = mHelper.getView(R.id.id_phone);
		mHelper.setVisible(false, R.id.member_id);

		mHelper.setClick(R.id.id_sex, v->changeSex());
		mHelper.setClick(R.id.id_birthday, v->changeBirthday());
		// Every keystroke writes the full nickname into mUserInfo.
		mHelper.setTextChangeListener(R.id.et_member_nick, (s, start, before, count) -> changeNickName(s.toString()), null);
		mHelper.setClick(R.id.rl_head, v->changeAvatar());

		mUserInfo = RetTypes.RAccount.UserInfo.getUserInfoFromLocalSaved();
		refreshInfo();
	}

	private void uploadInfo()
	{
		String nickName = mUserInfo.nickname();
		int sex=mUserInfo.sex();
		// The displayed yyyy-MM-dd birthday is converted back into a timestamp for the request.
		long birthday=FunctorHelper.getTimestamp(mUserInfo.format_birth(),"yyyy-MM-dd");
		// Nothing is sent while an earlier edit request is pending.
		if(call!=null)
			return;
		call = Requestor.Account.edit(nickName,sex,birthday);
	}

	private void refreshInfo()
	{
		setAvatar(mUserInfo.avatar());
		mEtNick.setText(mUserInfo.nickname());
		// Puts the cursor at the end of the nickname, or at 0 when the nickname is null.
		mEtNick.setSelection(mUserInfo.nickname() == null ? 0 : mUserInfo.nickname().length());
		mIdBirth.setTitleRight(mUserInfo.format_birth());
		mIdSex.setTitleRight(mUserInfo.format_sex());
		mIdPhone.setTitleRight(mUserInfo.phone());
	}

	private void setAvatar(String avatarUrl)
	{
		mPreAvatar = FunctorHelper.setAvatar(mHelper, R.id.iv_head, avatarUrl, mPreAvatar);
	}

	private void changeAvatar()
	{
		if (mPickUtil == null)
		{
			// The picker is created on first use and reused afterwards; only the upload callback
			// acts.
			mPickUtil = new ImagePickerUtil(this,new ImagePickerUtil.OnImagePickedListener() {
				@Override
				public void onPhotoPicked(String path) {

				}

				@Override
				public void onError(String errorMessage) {

				}

				@Override
				public void onUploadSuccess(String imgUrl) {
					// Ignores a new upload result while an icon change is pending.
					if(mCallExchangeIcon!=null)
						return;
					mCallExchangeIcon=Requestor.Account.exchangeIcon(imgUrl);
				}
			});

		}
		mPickUtil.setDelTempFile(true);
		mPickUtil.setCropSquare(true);
		mPickUtil.pickPhoto(1);
	}

	private void changeNickName(String nickName)
	{
		mUserInfo.setNickName(nickName);
	}

	private void changeSex()
	{
		// The model is updated first, then the label is redrawn from format_sex.
		mUserInfo.changeSex();
		mIdSex.setTitleRight(mUserInfo.format_sex());
	}

	private void changeBirthday(){
		BirthdayWheelDialogEx wheelDialog=new BirthdayWheelDialogEx(this);
		wheelDialog.setOnResultListener(data->{
			// The dialog's value is divided by 1000 before storing, for example 946684800000
			// becomes 946684800.
			long then=data/1000L;
			String timeShort= FunctorHelper.realTimeShort(then);
			mIdBirth.setTitleRight(timeShort);
			mUserInfo.setBirthday(then);
		});
		// A positive stored birthday is multiplied back by 1000 to preset the wheel; otherwise the
		// dialog keeps its default date.
		if (mUserInfo.birthday() > 0)
			wheelDialog.setDateNow(mUserInfo.birthday()*1000L, "生日选择");
		wheelDialog.show();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handle_protocol(RetTypes.RetEmpty data)
	{
		// A successful edit closes the screen.
		if (data.needHandle(call))
		{
			call = null;
			finish();
		}
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_bspersonal;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(mPickUtil!=null)
			mPickUtil.handleIntentResult(requestCode,resultCode,data);
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handle_protocol(RetTypes.RAccount.Avatar protocol){
		if(!protocol.needHandle(mCallExchangeIcon))
			return;
		// The returned avatar URL updates both the view and the working copy.
		String avatarData=protocol.member_avatar();
		setAvatar(avatarData);
		mUserInfo.setAvatar(avatarData);
		mCallExchangeIcon=null;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handle_protocol(RetTypes.Error error)
	{
		// Checks the avatar request first, then the edit request.
		if (error.needHandle(mCallExchangeIcon))
		{
			mCallExchangeIcon = null;
			ToastEx.show(error.getErrorMsg());
		}
		else if (error.needHandle(call))
		{
			call = null;
			ToastEx.show(error.getErrorMsg());
			// A failed edit still closes the screen after the toast.
			finish();
		}
	}

	@Override
	public void onBackPressed()
	{
		// The edit request is issued before default back handling; the reply or error then
		// finishes the activity.
		uploadInfo();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy()
	{
		if(mPickUtil!=null){
			// Lets the picker release its resources before the activity is destroyed.
			mPickUtil.onDestroy();
		}
		super.onDestroy();
	}
}
