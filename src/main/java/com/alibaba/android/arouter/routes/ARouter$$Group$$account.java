/*
 * Registers the account group's one route with the router: the path /account/personal opens
 * PersonalActivity as an activity route. It declares no extras (a null map) and is stored in the
 * table under that same path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.bratatia.car.page.mine.PersonalActivity;

import java.util.Map;

public class ARouter$$Group$$account implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/account/personal", RouteMeta.build(RouteType.ACTIVITY, PersonalActivity.class, "/account/personal", "account", null, -1, 10000));
  }
}
