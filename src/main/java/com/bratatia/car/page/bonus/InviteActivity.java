/*
 * A web screen routed at "/invite/invite" that always loads the invite-friend URL from Macro and
 * takes no extras.
 */
package com.bratatia.car.page.bonus;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.page.other.WebActivity;

@Route( path = "/invite/invite", extras = 10000)
public class InviteActivity extends WebActivity {
  public static void Open() {
    ARouter.getInstance().build("/invite/invite").navigation();
  }

  @Override
  protected String url() {
    return Macro.URL_INVITE_FRIEND();
  }

  @Override
  protected boolean needInjectRouter() {
    return false;
  }
}
