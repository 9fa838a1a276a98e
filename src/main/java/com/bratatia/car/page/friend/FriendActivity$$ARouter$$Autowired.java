/*
 * Fills FriendActivity.index from the launching intent's "index" int extra and keeps the field's
 * current value when the extra is absent. ARouter runs inject when the activity calls
 * ARouter.getInstance().inject(this).
 */
package com.bratatia.car.page.friend;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FriendActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FriendActivity substitute = (FriendActivity)target;
    substitute.index = substitute.getIntent().getIntExtra("index", substitute.index);
  }
}
