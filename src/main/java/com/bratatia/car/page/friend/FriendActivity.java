/*
 * Hosts two FriendFragmentEx tabs, one of type 1 (subscribers) and one of type 2 (followers), and
 * opens on the tab given by the routed index extra. The fragments post their list totals as events
 * on the event bus, and the handlers here pass each total to TabViewPagerManager for the tab
 * titles.
 */
package com.bratatia.car.page.friend;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.car.R;
import com.bratatia.car.business.UIEvent;
import com.bratatia.car.model.TabViewPagerModel;
import com.bratatia.car.page.util.TabViewPagerManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/bonus/friend", extras = 10000)
public class FriendActivity extends BaseActivity {

  public static void Open() {
    // Always opens on the first tab.
    ARouter.getInstance().build("/bonus/friend").withInt("index", 0).navigation();
  }

  private TabViewPagerManager mTabManager;
  public static final int TAB_NUM = 2;
  @Autowired public int index;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_my_friend;
  }

  @Override
  protected void init(Bundle savedInstanceState) {
    // Injection must run before the tabs are built, because setCurrentTab reads index.
    ARouter.getInstance().inject(this);
    initCustomTabs();
    register_bus();
  }

  private void initCustomTabs() {
    mTabManager = new TabViewPagerManager(mHelper, null);
    List<TabViewPagerModel> data = new ArrayList<>();
    data.add(new TabViewPagerModel("\u5173\u6ce8", FriendFragmentEx.class, FriendFragmentEx.putArgs(1)));
    data.add(new TabViewPagerModel("\u7c89\u4e1d", FriendFragmentEx.class, FriendFragmentEx.putArgs(2)));
    mTabManager.setData(data);
    mTabManager.initFriendCustomView();
    mTabManager.setCurrentTab(index);
  }

  @SuppressWarnings("unused")
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void handle_protocol(UIEvent.Kins event) {
    // Only type 3 fragments post this event, and neither tab built here is of that type.
    mTabManager.setFriendKinsNum(event.num);
  }

  @SuppressWarnings("unused")
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void handle_protocol(UIEvent.Subscriber event) {
    mTabManager.setFriendSubscriberNum(event.num);
  }

  @SuppressWarnings("unused")
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void handle_protocol(UIEvent.Follower event) {
    mTabManager.setFriendFollowerNum(event.num);
  }

  @Override
  protected void onDestroy() {
    // mTabManager stays null if init never ran.
    if (null != mTabManager) {
      mTabManager.onDestroy();
    }
    super.onDestroy();
  }
}
