/*
 * A bottom-anchored share sheet that shares one of three kinds of content: a web-page ShareModel,
 * a Bitmap, or a bonus identified by its sn. Whichever init overload ran last picks the kind. Each
 * share button stores its channel in mShareType and then calls onClick, which checks the channel
 * and branches on the content kind. Web and image content are shared at once and the sheet closes.
 * The bonus kind sends a request and finishes in the EventBus handlers, which act only on events
 * tied to mCall. Subclasses supply only the layout.
 */
package com.bratatia.car.page.bonus;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.WindowManager;

import com.bratatia.base.base.BaseDialog;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.util.BitmapNativeUtil;
import com.bratatia.base.util.EventBusUtil;
import com.bratatia.car.R;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.model.ShareModel;
import com.bratatia.car.page.util.PayUtil;
import com.bratatia.car.page.util.ShareUtils;
import com.bratatia.car.retype.RetTypes;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public abstract class BaseShareDialog extends BaseDialog {

  @Override
  protected int windowHeight() {
    return WindowManager.LayoutParams.WRAP_CONTENT;
  }

  @Override
  protected int gravity() {
    return Gravity.BOTTOM;
  }

  @Override
  protected int animateStyle() {
    return R.style.dialog_add_cart;
  }

  @Override
  protected String getDialogTag() {
    return "ShareDialog";
  }

  private static final String TYPE_CONTENT_WEB = "type_content_web"; //web网页
  private static final String TYPE_CONTENT_IMG = "type_content_img"; //图片
  private static final String TYPE_CONTENT_BONUS_SENT = "type_content_bonus_sent"; //红包

  /**
   * Each init overload overwrites mContentType, so the last call wins. One of them must run before
   * a button is tapped, or onClick falls into the default branch.
   */
  public void init(ShareModel data) {
    mContentType = TYPE_CONTENT_WEB;
    mShareModel = data;
  }

  public void init(String typeSn) {
    mContentType = TYPE_CONTENT_BONUS_SENT;
    mTypeSn = typeSn;
  }

  public void init(Bitmap bitmap) {
    mContentType = TYPE_CONTENT_IMG;
    mBitmap = bitmap;
  }

  @Override
  protected void initView() {
    // Registration lets handle_protocol and handle_error receive the bonus-share response posted
    // on the bus.
    EventBusUtil.register(this);
    mHelper.clearText(R.id.shareFd, R.id.shareWx, R.id.shareQQ);
    mHelper.setClick
        (R.id.btn_cancel, v->{
              dismiss();
            }
        );
    mHelper.setClick
        (R.id.shareFd, v -> {
              // The channel is set before onClick so that the share call and the later bonus
              // response both read it.
              mShareType = "share_time_line";
              onClick();
            }
        );
    mHelper.setClick
        (R.id.shareWx, v -> {
          mShareType = "share_friend";
          onClick();
        }
    );
    mHelper.setClick
        (R.id.shareQQ, v -> {
          mShareType = "share_qq";
          onClick();
        });
  }


  private void onClick() {
    // Every channel except "share_qq" needs PayUtil.installWx() to return true; otherwise a toast
    // asks the user to install WeChat and nothing is shared.
    if (!PayUtil.installWx() && !"share_qq".equals(mShareType)) {
      ToastEx.show
          ("请先安装微信!");
      return;
    }

    switch (mContentType) {
      case TYPE_CONTENT_WEB:
        // A missing model only shows a toast in debug mode; the sheet stays open and nothing is
        // shared.
        if (mShareModel == null) {
          Macro.debugMode(() -> {
            ToastEx.show("存在空指针! ShareDialog!");
          });
          break;
        }
        mShareModel.setShareType(mShareType);
        ShareUtils.share(getActivity(), mShareModel, null);
        dismiss();
        break;
      case TYPE_CONTENT_IMG:
        ShareUtils.shareImg
            (getActivity(), mShareType, mBitmap, 154, 200, null);
        dismiss();
        break;
      // Unlike the other kinds, the sheet is not dismissed here; it closes only when a successful
      // response arrives.
      case TYPE_CONTENT_BONUS_SENT:
        shareBonusSent();
        break;
      default:
        Macro.debugMode(() -> {
          ToastEx.show("位置类型:" + mContentType);
        });
        break;
    }
  }

  private Call mCall;

  private void shareBonusSent() {
    // A non-null mCall means a request is still pending, so repeated taps do not send duplicate
    // requests.
    if (mCall != null) return;
    mCall = Requestor.Bonus.share_detail(mTypeSn);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void handle_protocol(RetTypes.RBonus.ShareBonusDetail rep) {
    // needHandle skips responses that belong to other calls on the bus.
    if (!rep.needHandle(mCall)) return;
    rep.setShareType(mShareType);
    ShareUtils.share(getActivity(), rep, null);
    dismiss();

    // Clearing mCall after success lets a later tap send a fresh request.
    mCall = null;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void handle_error(RetTypes.Error error) {
    if (!error.needHandle(mCall)) return;

    ToastEx.show(error.getErrorMsg());
    // On error the toast shows the server message, and resetting mCall lets the user retry while
    // the sheet stays open.
    mCall = null;
  }

  private Bitmap mBitmap; //分享的图片
  private ShareModel mShareModel;
  private String mTypeSn; //分享的红包--sn
  private String mContentType; //内容类型: web网页、图片、红包
  private String mShareType; //分享途径

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The bitmap given to init(Bitmap) is passed to BitmapNativeUtil.destroy after the base
    // teardown.
    BitmapNativeUtil.destroy(mBitmap);
  }
}
