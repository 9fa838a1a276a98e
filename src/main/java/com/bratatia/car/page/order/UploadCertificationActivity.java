/*
 * Collects a name, phone number, SMS code and Alipay account for an order, plus the contract,
 * invoice and licence images, and sends them as one upload request. Each text field writes into
 * UploadCertificateModel and then rechecks the form. The commit button is enabled only while both
 * the model and UploadImageManager accept a commit. VerifyCodeManager drives the SMS code request
 * and its countdown. Request results arrive as EventBus events on the main thread. Each handler
 * matches an event to its pending Call field, and clearing that field allows the next request of
 * that kind.
 */
package com.bratatia.car.page.order;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.base.exts.LogExKt;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.model.FriendModel;
import com.bratatia.car.model.UploadCertificateModel;
import com.bratatia.car.page.login.VerifyCodeManager;
import com.bratatia.car.retype.RetTypes;
import com.yiyuangouche.daganhuo.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@Route(path = "/order/certification", extras = 10000)
public class UploadCertificationActivity extends BaseActivity {

    private UploadCertificateModel mSimpleModel;
    private UploadImageManager mImageManager;
    private VerifyCodeManager mManager;
    private String order_sn;

    /**
     * Pending SMS code request; while it is non-null, onGetCode refuses to send another.
     */
    private Call mCallCode;
    private EvaluateCounselorManager mEvaluate;
    private FriendModel.MemberDescription counselor;

    public static void open(String order_sn, FriendModel.MemberDescription counselor) {
        ARouter.getInstance().build("/order/certification")
                .withString("order_sn", order_sn)
                .withSerializable("counselor", counselor)
                .navigation();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        order_sn = intent.getStringExtra("order_sn");
        counselor = (FriendModel.MemberDescription) intent.getSerializableExtra("counselor");
    }

    @Override
    protected int getLayoutId() {
        return com.bratatia.car.R.layout.activity_upload_certification;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Must run first because EvaluateCounselorManager below receives the counselor read from
        // the intent.
        parseIntent();

        mSimpleModel = new UploadCertificateModel();
        // Each image upload state change rechecks whether the commit button may be enabled.
        mImageManager = new UploadImageManager(this, mHelper, () -> checkCommit());
        mEvaluate = new EvaluateCounselorManager(mHelper, counselor);
        mManager = new VerifyCodeManager(mHelper, R.id.tv_mobile, com.bratatia.car.R.id.tv_code, com.bratatia.car.R.id.btn_send_code, com.bratatia.car.R.id.commit, new VerifyCodeManager.OnVerifyCodeListener() {
            @Override
            public boolean onGetCode(String phone) {
                // Returns true only when a new request is actually issued, so a second tap before
                // the first reply does nothing.
                if (mCallCode == null) {
                    mCallCode = Requestor.Account.getCode(phone);
                    return true;
                }
                return false;
            }

            @Override
            public void onTimerChanged(int time) {
                mHelper.setText(com.bratatia.car.R.id.btn_send_code, time + "秒");
                if (mHelper.isEnabled(com.bratatia.car.R.id.btn_send_code)) {
                    mHelper.setEnable(false, com.bratatia.car.R.id.btn_send_code);
                }
            }

            @Override
            public void onTimerReset() {
                mHelper.setText(com.bratatia.car.R.id.btn_send_code, "获取验证码");
                mHelper.setEnable(true, com.bratatia.car.R.id.btn_send_code);
            }

            @Override
            public void onConfirmed(String phone, String code) {
                // A confirmed code is copied into the model before committing, so the request
                // carries the values the code manager validated.
                mSimpleModel.setPhone(phone);
                mSimpleModel.setCode(code);
                commit();
            }
        });

        mHelper.setTextChangeListener(com.bratatia.car.R.id.alipay_input, (s, start, before, count) -> {
            mSimpleModel.setAliAccount(s.toString());
        }, editable -> {
            checkCommit();
        });

        mHelper.setTextChangeListener(R.id.tv_name, (s, start, before, count) -> {
            mSimpleModel.setName(s.toString());
        }, editable -> {
            checkCommit();
        });

        mHelper.setTextChangeListener(R.id.tv_mobile, (s, start, before, count) -> {
            mSimpleModel.setPhone(s.toString());
        }, editable -> {
            checkCommit();
        });

        mHelper.setTextChangeListener(com.bratatia.car.R.id.tv_code, (s, start, before, count) -> {
            mSimpleModel.setCode(s.toString());
        }, editable -> {
            checkCommit();
        });

        mHelper.setClick(com.bratatia.car.R.id.commit, view -> {
            commit();
        });

        // Runs once with empty fields, so the button starts disabled.
        checkCommit();

        register_bus();
    }

    private void commit() {
        // Passing true makes the image manager toast the reason for a refusal; the call check
        // drops repeated taps while an upload is still pending.
        if (canCommit(true) && call == null) {
            call = Requestor.QOrder.uploadCertification(new UploadDataWrapper(order_sn, mSimpleModel, mImageManager, mEvaluate));
        }
    }

    private void checkCommit() {
        mHelper.setEnable(canCommit(false), com.bratatia.car.R.id.commit);
    }

    private boolean canCommit(boolean toast) {
        return mSimpleModel.canCommit() && mImageManager.canCommit(toast);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.RAccount.GetCode code) {
        // Clearing mCallCode after a matched reply lets the user request another code.
        if (code.needHandle(mCallCode)) {
            mCallCode = null;
            ToastEx.show("短信已发送,请注意查收!");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.RetEmpty ret) {
        if (ret.needHandle(call)) {
            call = null;
            ToastEx.show("上传成功!");
            mHelper.setVisible(true, com.bratatia.car.R.id.commit_success);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.Error ret) {
        // An Error event may belong to either request, so it is matched against the SMS call first
        // and then the upload call. For SMS failures, an empty message falls back to a default
        // text and the countdown is stopped.
        if (ret.needHandle(mCallCode)) {
            mCallCode = null;
            String msg = ret.getErrorMsg();
            if (msg.isEmpty()) {
                msg = "抱歉，短信发送失败...";
            }
            if (mManager != null) {
                mManager.stop();
            }
            ToastEx.show(msg);
        } else if (ret.needHandle(call)) {
            call = null;
            ToastEx.show(ret.getErrorMsg());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photo picker and preview results are handed to the image manager, which knows which view
        // opened them.
        if (mImageManager != null) {
            mImageManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the managers drop view references, so late callbacks do not touch the destroyed
        // screen.
        if (mManager != null) {
            mManager.onDestroy();
        }
        if (mImageManager != null) {
            mImageManager.onDestroy();
        }
    }

    public static void log(String content) {
        LogExKt.log("上传图片模块----->", "content----->" + content);
    }
}
