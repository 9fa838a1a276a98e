/*
 * Adds the bonus group's three activity routes to the table the router passes in: /bonus/detail
 * declares a url extra, /bonus/friend declares an index extra, and /bonus/list declares none. Each
 * entry is keyed by the same path given to RouteMeta.build and names bonus as its group, which is
 * the key ARouter$$Root$$app registers this class under.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.bratatia.car.page.bonus.BonusDetailActivity;
import com.bratatia.car.page.fcode.BonusListActivity;
import com.bratatia.car.page.friend.FriendActivity;

import java.util.Map;

public class ARouter$$Group$$bonus implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/bonus/detail", RouteMeta.build(RouteType.ACTIVITY, BonusDetailActivity.class, "/bonus/detail", "bonus", new java.util.HashMap<String, Integer>(){{put("url", 8);}}, -1, 10000));
    atlas.put("/bonus/friend", RouteMeta.build(RouteType.ACTIVITY, FriendActivity.class, "/bonus/friend", "bonus", new java.util.HashMap<String, Integer>(){{put("index", 3);}}, -1, 10000));
    atlas.put("/bonus/list", RouteMeta.build(RouteType.ACTIVITY, BonusListActivity.class, "/bonus/list", "bonus", null, -1, 10000));
  }
}
