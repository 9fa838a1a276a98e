/*
 * Registers the main group's one activity route, /main/index to MainActivity. It declares three
 * extras, index, adv_schema and push_action, each with a numeric code, and passes
 * Integer.MIN_VALUE as its final build argument.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.bratatia.car.page.main.MainActivity;

import java.util.Map;

public class ARouter$$Group$$main implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/main/index", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/main/index", "main", new java.util.HashMap<String, Integer>(){{put("index", 3); put("adv_schema", 8); put("push_action", 8);}}, -1, -2147483648));
  }
}
