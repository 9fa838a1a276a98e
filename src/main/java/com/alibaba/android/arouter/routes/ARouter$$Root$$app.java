/*
 * Maps each of the ten group names to the class that fills that group's routes, so the router can
 * find a group's loader by name. Each key matches the first segment of every path in that class
 * and the group argument of its RouteMeta.build calls. For example, "order" leads to
 * ARouter$$Group$$order, whose paths all begin /order/.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("account", ARouter$$Group$$account.class);
    routes.put("block", ARouter$$Group$$block.class);
    routes.put("bonus", ARouter$$Group$$bonus.class);
    routes.put("favourite", ARouter$$Group$$favourite.class);
    routes.put("goods", ARouter$$Group$$goods.class);
    routes.put("invite", ARouter$$Group$$invite.class);
    routes.put("main", ARouter$$Group$$main.class);
    routes.put("order", ARouter$$Group$$order.class);
    routes.put("requestor", ARouter$$Group$$requestor.class);
    routes.put("web", ARouter$$Group$$web.class);
  }
}
