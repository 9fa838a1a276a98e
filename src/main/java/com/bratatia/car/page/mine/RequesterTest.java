/*
 * Sends one search request for the current city, then waits on the event bus for its outcome.
 * run() registers the object and stores the call in mCall. A matching result or error clears mCall
 * and shows a toast, so run() can fire again only after the previous request has finished.
 * onDestroy() drops the call and unregisters.
 */
package com.bratatia.car.page.mine;

import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.util.EventBusUtil;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.config.CityManager;
import com.bratatia.car.retype.RetTypes;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Debug helper behind the Mine tab's "搜索商品" entry: searches all cars of the current city and
 * shows how many were found.
 */
public class RequesterTest
{
	private Call mCall;

	public void run()
	{
		// A request already pending makes run() a no-op, so a repeated tap cannot start a second
		// search.
		if (mCall != null)
			return;
		EventBusUtil.register(this);
		mCall = Requestor.Search.search_overlay(0, "", "", "", "", "", "",
				CityManager.getCurrentCityId(), 1, 20);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handle_protocol(RetTypes.BlockMeta meta)
	{
		// Only events for which needHandle(mCall) is true are acted on; any other BlockMeta on the
		// bus passes by untouched.
		if (!meta.needHandle(mCall))
			return;
		mCall = null;
		ToastEx.show("搜索到" + meta.mobilePage().total_num() + "辆车");
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handle_protocol(RetTypes.Error error)
	{
		if (!error.needHandle(mCall))
			return;
		mCall = null;
		ToastEx.show(error.getErrorMsg());
	}

	public void onDestroy()
	{
		mCall = null;
		EventBusUtil.unregister(this);
	}
}
