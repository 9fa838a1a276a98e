/*
 * Registers the favourite group's one route: /favourite/list opens FavoriteListActivity as an
 * activity route with no declared extras, keyed in the table by that same path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.bratatia.car.page.favourite.list.FavoriteListActivity;

import java.util.Map;

public class ARouter$$Group$$favourite implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/favourite/list", RouteMeta.build(RouteType.ACTIVITY, FavoriteListActivity.class, "/favourite/list", "favourite", null, -1, 10000));
  }
}
