/*
 * Registers the web group's one activity route, /web/web to WebActivity, which declares title, url
 * and scroll extras; title and url share one numeric code and scroll has another.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.bratatia.car.page.other.WebActivity;

import java.util.Map;

public class ARouter$$Group$$web implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/web/web", RouteMeta.build(RouteType.ACTIVITY, WebActivity.class, "/web/web", "web", new java.util.HashMap<String, Integer>(){{put("title", 8); put("url", 8); put("scroll", 0);}}, -1, -2147483648));
  }
}
