/*
 * Registers the invite group's single route, /invite/invite, which opens InviteActivity as an
 * activity route with no declared extras, keyed by that same path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.bratatia.car.page.bonus.InviteActivity;

import java.util.Map;

public class ARouter$$Group$$invite implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/invite/invite", RouteMeta.build(RouteType.ACTIVITY, InviteActivity.class, "/invite/invite", "invite", null, -1, 10000));
  }
}
