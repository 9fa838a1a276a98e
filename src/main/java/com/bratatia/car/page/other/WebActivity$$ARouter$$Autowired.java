/*
 * Fills WebActivity's routed fields from its launch intent: title and url as string extras, and
 * scroll as a boolean that keeps its current value when the extra is absent. ARouter calls it when
 * WebActivity.parseData injects.
 */
package com.bratatia.car.page.other;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WebActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WebActivity substitute = (WebActivity)target;
    substitute.title = substitute.getIntent().getStringExtra("title");
    substitute.url = substitute.getIntent().getStringExtra("url");
    substitute.scroll = substitute.getIntent().getBooleanExtra("scroll", substitute.scroll);
  }
}
