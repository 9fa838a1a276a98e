/*
 * Lists one kind of friend relation, chosen by the friend_type argument, and lets the user follow
 * or unfollow a member. requestData sends the list request, and setData takes the matching reply
 * into the block list and posts the total as a tab-count event. A FriendSubscribe event from a row
 * leads to a follow or unfollow request, after a confirm dialog when unfollowing. The empty reply
 * to that request flips the member's subscribed flag and redraws the row. Replies arrive on the
 * event bus, so each handler checks the reply against the call this fragment sent before acting.
 */
package com.bratatia.car.page.friend;

import android.os.Bundle;
import android.text.TextUtils;

import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.business.UIEvent;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.model.ContentItem;
import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.model.FriendModel;
import com.bratatia.car.page.block.BlockListFragment;
import com.bratatia.car.page.block.BlockUtils;
import com.bratatia.car.retype.RetTypes;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class FriendFragmentEx extends BlockListFragment {

  /**
   * Type 1 requests subscribers, 2 followers and 3 kins. The type also selects the count event and
   * is stored as an adapter tag that the rows read.
   */
  private int mFragmentType;

  // 关注/取消关注
  private boolean mSubscribe;
  private Call mCallBtnSub;
  private int mMemberId;

  public static Bundle putArgs(int type) {
    Bundle args = new Bundle();
    args.putInt("friend_type", type);
    return args;
  }

  @Override
  protected boolean needLazyLoad() {
    return false;
  }

  @Override
  protected void parseBundleData(Bundle bundle) {
    mFragmentType = bundle.getInt("friend_type");
  }

  @Override
  protected void configTags() {
    getMAdapter().setTag("friend_fragment_type", mFragmentType);
  }

  @Override
  protected void requestData(int page, int pageSize) {
    // Skips while a list request is still held in mCall; a type other than 1 to 3 sends nothing.
    if (null != mCall) {
      return;
    }
    switch (mFragmentType) {
      case 1:
        mCall = Requestor.Friend.subscribers(page, pageSize);
        break;
      case 2:
        mCall = Requestor.Friend.followers(page, pageSize);
        break;
      case 3:
        mCall = Requestor.Friend.kins(page, pageSize);
        break;
    }
  }

  @SuppressWarnings("unused")
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void handle_ui(UIEvent.FriendSubscribe event) {
    // Every fragment instance stores the member and state, but only the one whose type matches the
    // tapped row's tab acts. A member who is currently followed needs confirmation before
    // unfollowing, and cancelling the dialog does nothing.
    mMemberId = event.member_id();
    mSubscribe = event.subscribe();
    if (event.fragment_type() == mFragmentType) {
      if (mSubscribe) {
        FunctorHelper.createDialog(getContext(), event.nick_name(), "\u53d6\u6d88\u5173\u6ce8\u8be5\u597d\u53cb?",
            (dialog, which) -> onSubscribed(), (dialog, which)-> {});
      }
      else {
        onSubscribed();
      }
    }
  }

  private void onSubscribed() {
    // Only one follow or unfollow request at a time. mCallBtnSub is cleared by the reply or the
    // error that matches it.
    if (null != mCallBtnSub) {
      return;
    }
    if (mSubscribe) {
      mCallBtnSub = Requestor.Friend.unsubscribe(mMemberId);
    }
    else {
      mCallBtnSub = Requestor.Friend.subscribe(mMemberId);
    }
  }

  @SuppressWarnings("unused")
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void handle_protocol(RetTypes.Friend.Kins data) {
    setData(data);
  }

  @SuppressWarnings("unused")
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void handle_protocol(RetTypes.Friend.Subscriber data) {
    setData(data);
  }

  @SuppressWarnings("unused")
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void handle_protocol(RetTypes.Friend.Follower data) {
    setData(data);
  }

  private void setData(RetTypes.Friend.FriendBaseModel data) {
    // Drops replies that belong to another fragment's list call.
    if (!data.needHandle(mCall)) {
      return;
    }
    super.handleProtocol(BlockUtils.transFromFriendMetaToSpecialBlock(data));
    refreshTabTitleNum(data.count());
  }

  private void refreshTabTitleNum(int num) {
    switch (mFragmentType) {
      case 1:
        post_event(new UIEvent.Subscriber(num));
        break;
      case 2:
        post_event(new UIEvent.Follower(num));
        break;
      case 3:
        post_event(new UIEvent.Kins(num));
        break;
    }
  }

  @SuppressWarnings("unused")
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void handle_protocol(RetTypes.RetEmpty data) {
    // Other requests also reply RetEmpty; only this fragment's follow call changes the row.
    if (!data.needHandle(mCallBtnSub)) {
      return;
    }
    editItem();
    mCallBtnSub = null;
  }

  @SuppressWarnings("unused")
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void handle_protocol(RetTypes.Error error) {
    // Every error goes to the base handler, but the toast and the clearing of mCallBtnSub happen
    // only for this fragment's follow call.
    super.handleError(error);
    if (error.needHandle(mCallBtnSub)) {
      ToastEx.show(error.getErrorMsg());
      mCallBtnSub = null;
    }
  }

  private void editItem() {
    int findPos = findPosByEditMemberId();
    if (findPos == -1) {
      return;
    }
    FriendModel.MemberDescription desc = getMRepository().getBlockMeta().mem_desc(mMemberId);
    if (desc == null) {
      Macro.debugMode(() -> ToastEx.show("FriendFragmentEx中没有找到description:" + mMemberId));
      return;
    }
    // The flag becomes the opposite of the state at the tap: a followed member (mSubscribe true)
    // is stored as not followed once the unfollow succeeds.
    desc.setSubscribed(!mSubscribe);
    // The index into the data source is passed straight to notifyItemChanged.
    getMAdapter().notifyItemChanged(findPos);
  }

  /**
   * Only the first matching row is redrawn; -1 means the member is not in the list or the list is
   * empty.
   */
  private int findPosByEditMemberId() {
    List<DisplayItem> items = getMRepository().getDataSource();
    if (items == null || items.isEmpty()) {
      return -1;
    }

    for (int i = 0; i < items.size(); i++) {
      DisplayItem display = items.get(i);
      ContentItem contentItem = display.getContentItem();
      if (needEditFriendHolder(contentItem.showType(), contentItem.showData())) {
        return i;
      }
    }

    return -1;
  }

  private boolean needEditFriendHolder(String showType, String member_id) {
    // The row's showData is compared as text with the decimal form of mMemberId, so 42 matches
    // "42" but not "042".
    return TextUtils.equals(showType, "friend")
        && TextUtils.equals(String.valueOf(mMemberId), member_id);
  }
}
