/*
 * Lists car brands under letter sections so the user can pick one, and returns the pick as the
 * activity result. init sets up the adapter, registers on the bus and stores the brand request. A
 * matching reply adds a section title row per letter followed by that letter's brands. A click on
 * a brand sets RESULT_OK with the extras and finishes.
 */
package com.bratatia.car.page.brand.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.bratatia.base.base.BaseActivity
import com.bratatia.base.exts.ToastEx
import com.bratatia.car.R
import com.bratatia.car.business.Requestor
import com.bratatia.car.model.BaseDisplayItem
import com.bratatia.car.page.brand.meta.CarBrandDisplayItem
import com.bratatia.car.page.brand.meta.SectionTitleDisplayItem
import com.bratatia.car.retype.RetTypes
import com.syiyi.library.MultiStyleAdapter
import com.syiyi.library.MultiStyleHolder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Brands under letter sections; the chosen one returns "id" (as a String) and "name".
 */
class CarBrandSelectActivity : BaseActivity() {

    companion object {
        fun open(fragment: Fragment?, requestCode: Int) {
            // A null fragment starts nothing.
            fragment?.startActivityForResult(Intent(fragment.context, CarBrandSelectActivity::class.java), requestCode)
        }

        fun openSecond(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, CarBrandSelectActivity::class.java), requestCode)
        }
    }

    private val adapter: MultiStyleAdapter<BaseDisplayItem> = MultiStyleAdapter()

    override fun getLayoutId(): Int = R.layout.activity_car_brand_select

    override fun init(savedInstanceState: Bundle?) {
        adapter.setTag("logo", true)
        adapter.setOnClickListener(object : MultiStyleHolder.OnActionListener<BaseDisplayItem> {
            override fun onClick(view: View?, item: BaseDisplayItem, multiStyleAdapter: MultiStyleAdapter<*>?, vararg objects: Any?) {
                // Only CarBrandDisplayItem rows are handled; any other item clicked here fails the
                // cast.
                val brand = (item as CarBrandDisplayItem).brand
                // The id is sent as text, so callers read it with getStringExtra.
                setResult(Activity.RESULT_OK, Intent().putExtra("id", brand.id.toString()).putExtra("name", brand.name))
                finish()
            }

            override fun onLongClick(view: View?, item: BaseDisplayItem?, multiStyleAdapter: MultiStyleAdapter<*>?, vararg objects: Any?) {
            }
        })
        val list = mHelper.getView(R.id.list) as RecyclerView
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        // Registers before the request so that its reply has a subscriber.
        register_bus()
        call = Requestor.Search.brands()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleProtocol(ret: RetTypes.Brands) {
        if (!ret.needHandle(call)) return
        call = null
        // Sorting before grouping keeps the sections in letter order, because groupBy keeps
        // first-seen order. Brands lettered B, A, B give section A, then section B with both B
        // brands in reply order.
        ret.brands().sortedBy { it.letter }.groupBy { it.letter }.forEach { (letter, brands) ->
            adapter.dataSource.add(SectionTitleDisplayItem(letter))
            brands.forEach { adapter.dataSource.add(CarBrandDisplayItem(it)) }
        }
        adapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleError(error: RetTypes.Error) {
        if (!error.needHandle(call)) return
        // On error the list stays empty and only a toast says why.
        call = null
        ToastEx.show(error.errorMsg)
    }
}
