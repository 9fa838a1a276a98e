/*
 * Registers the goods group's one activity route, /goods/goods to GoodsDetailActivity, declaring
 * goodsId and cityId extras. Its last build argument is Integer.MIN_VALUE, where nine of the
 * fourteen routes in these groups pass 10000.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.bratatia.car.page.goods.GoodsDetailActivity;

import java.util.Map;

public class ARouter$$Group$$goods implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/goods/goods", RouteMeta.build(RouteType.ACTIVITY, GoodsDetailActivity.class, "/goods/goods", "goods", new java.util.HashMap<String, Integer>(){{put("goodsId", 3); put("cityId", 3);}}, -1, -2147483648));
  }
}
