/*
 * When ARouter injects an OrderDetailActivity, copies the launching intent's "pay_sn" string extra
 * into mPaySn and its "vOrder" boolean extra into vOrder, keeping the current vOrder value when
 * that extra is absent.
 */
package com.bratatia.car.page.order;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

// Generated code. Do not modify!
public class OrderDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OrderDetailActivity substitute = (OrderDetailActivity)target;
    substitute.mPaySn = substitute.getIntent().getStringExtra("pay_sn");
    substitute.vOrder = substitute.getIntent().getBooleanExtra("vOrder", substitute.vOrder);
  }
}
