/*
 * Shows a list of cities under a parent ID and reports the one the user taps to the hosting
 * CitySelectActivity. The parent ID travels in the fragment arguments and, together with the list
 * adapter, is handed to a CityRepository built during init. A tap stores the chosen item on the
 * adapter, redraws the list and forwards the item to the activity. A back press or a click on the
 * left view removes the fragment with a slide animation.
 */
package com.bratatia.car.page.city.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.bratatia.base.base.BaseFragment
import com.bratatia.car.model.BaseDisplayItem
import com.bratatia.car.page.city.meta.CityDisplayItem
import com.bratatia.car.page.city.meta.CityRepository
import com.syiyi.library.MultiStyleAdapter
import com.syiyi.library.MultiStyleHolder
import com.yiyuangouche.daganhuo.R

class CitySecondSelectFragment : BaseFragment() {

    companion object {
        /**
         * Stores parentID under "id", the key init reads back; a fragment created without this has
         * null arguments and init throws.
         */
        fun newInstance(parentID: Int): CitySecondSelectFragment {
            val bundle = Bundle()
            bundle.putInt("id", parentID)
            val fragment = CitySecondSelectFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    lateinit var mRepository: CityRepository

    override fun initView(savedInstanceState: Bundle?) {
        userVisibleHint = true
    }

    override fun init(savedInstanceState: Bundle?) {
        val adapter: MultiStyleAdapter<BaseDisplayItem> = MultiStyleAdapter()
        adapter.setOnClickListener(object : MultiStyleHolder.OnActionListener<BaseDisplayItem> {
            override fun onClick(view: View?, baseDisplayItem: BaseDisplayItem, multiStyleAdapter: MultiStyleAdapter<*>?, vararg objects: Any?) {
                val cityItem = baseDisplayItem as CityDisplayItem
                // Puts the tapped item on the adapter under "model" before redrawing every row, so
                // all holders are rebound after the tag changes.
                adapter.setTag("model", baseDisplayItem)
                adapter.notifyDataSetChanged()
                onCitySelected(cityItem)
            }

            override fun onLongClick(view: View?, baseDisplayItem: BaseDisplayItem?, multiStyleAdapter: MultiStyleAdapter<*>?, vararg objects: Any?) {

            }
        })
        val mRecyclerView = mHelper.getView(R.id.list) as RecyclerView
        mRecyclerView.layoutManager = LinearLayoutManager(context,RecyclerView.VERTICAL,false)
        mRecyclerView.adapter = adapter
        val parentID = arguments!!.getInt("id")
        // mRepository is lateinit, so reading it before init has run throws.
        mRepository = CityRepository(adapter, parentID)
        mHelper.setClick(com.bratatia.car.R.id.left,object : View.OnClickListener{
            override fun onClick(v: View?) {
                hide()
            }
        })
    }

    private fun onCitySelected(item: CityDisplayItem) {
        // Skips forwarding when detached; the cast throws ClassCastException if the host is not a
        // CitySelectActivity.
        if (activity != null) {
            (activity as CitySelectActivity).onCitySelected(item)
        }
    }

    private fun hide() {
        // activity!! throws if hide runs after the fragment is detached.
        val ft = activity!!.supportFragmentManager.beginTransaction()
        ft.setCustomAnimations(com.bratatia.car.R.anim.fragment_slide_in_from_right, com.bratatia.car.R.anim.fragment_slide_out_from_left)
                .remove(this)
                .commit()
    }

    override fun onBackPressed(): Boolean {
        // Returns true after starting the removal, so the back press counts as handled here.
        hide()
        return true
    }

    override fun getLayoutId(): Int {
        return com.bratatia.car.R.layout.fragment_second_select
    }
}
