/*
 * Registers the requestor group's single route, /requestor/type, opening RequestorActivity as an
 * activity route with no declared extras, stored under that same path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.bratatia.car.page.other.RequestorActivity;

import java.util.Map;

public class ARouter$$Group$$requestor implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/requestor/type", RouteMeta.build(RouteType.ACTIVITY, RequestorActivity.class, "/requestor/type", "requestor", null, -1, 10000));
  }
}
