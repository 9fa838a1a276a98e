/*
 * A web screen routed at "/bonus/detail" that loads whatever URL the caller passes and uses its
 * own bonus-detail layout.
 */
package com.bratatia.car.page.bonus;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.car.R;
import com.bratatia.car.page.other.WebActivity;

@Route(path = "/bonus/detail", extras = 10000)
public class BonusDetailActivity extends WebActivity {

  public static void Open(String url) {
    ARouter.getInstance()
        .build("/bonus/detail")
        .withString("url", url)
        .navigation();
  }

  @Autowired
  public String url;

  @Override
  protected String url() {
    return url;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_web_bonus_detail;
  }

}
