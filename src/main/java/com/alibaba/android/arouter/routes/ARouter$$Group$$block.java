/*
 * Fills the block group's part of the router's path table with one activity route, /block/special
 * to FilterBlockListActivity. The route declares ten extra keys, from title and special_id through
 * to keyword, each paired with a numeric code in an inline HashMap.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.bratatia.car.page.block.FilterBlockListActivity;

import java.util.Map;

public class ARouter$$Group$$block implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/block/special", RouteMeta.build(RouteType.ACTIVITY, FilterBlockListActivity.class, "/block/special", "block", new java.util.HashMap<String, Integer>(){{put("title", 8); put("special_id", 3); put("isSpecial", 0); put("brand_id", 3); put("brand_name", 8); put("price_start", 8); put("price_end", 8); put("pay_down", 3); put("pay_mon", 3); put("keyword", 8);}}, -1, -2147483648));
  }
}
