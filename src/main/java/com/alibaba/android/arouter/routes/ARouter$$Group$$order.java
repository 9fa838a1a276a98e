/*
 * Adds the order group's three activity routes to the router's table. /order/detail opens
 * OrderDetailActivity with pay_sn and vOrder, /order/certification opens
 * UploadCertificationActivity with order_sn and counselor, and /order/tabs opens OrderTabsActivity
 * with index and vOrder. vOrder carries the same numeric code on both routes that declare it, and
 * only /order/detail ends with Integer.MIN_VALUE instead of 10000.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.bratatia.car.page.order.OrderDetailActivity;
import com.bratatia.car.page.order.OrderTabsActivity;
import com.bratatia.car.page.order.UploadCertificationActivity;

import java.util.Map;

public class ARouter$$Group$$order implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/order/detail", RouteMeta.build(RouteType.ACTIVITY, OrderDetailActivity.class, "/order/detail", "order", new java.util.HashMap<String, Integer>(){{put("pay_sn", 8); put("vOrder", 0);}}, -1, -2147483648));
    atlas.put("/order/certification", RouteMeta.build(RouteType.ACTIVITY, UploadCertificationActivity.class, "/order/certification", "order", new java.util.HashMap<String, Integer>(){{put("order_sn", 8); put("counselor", 9);}}, -1, 10000));
    atlas.put("/order/tabs", RouteMeta.build(RouteType.ACTIVITY, OrderTabsActivity.class, "/order/tabs", "order", new java.util.HashMap<String, Integer>(){{put("index", 3); put("vOrder", 0);}}, -1, 10000));
  }
}
