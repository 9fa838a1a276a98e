package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.bratatia.car.page.block.FilterBlockListActivity;

import java.util.Map;

public class ARouter$$Group$$block implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/block/special", RouteMeta.build(RouteType.ACTIVITY, FilterBlockListActivity.class, "/block/special", "block", new java.util.HashMap<String, Integer>(){{put("title", 8); put("special_id", 3); put("isSpecial", 0);}}, -1, -2147483648));
  }
}
