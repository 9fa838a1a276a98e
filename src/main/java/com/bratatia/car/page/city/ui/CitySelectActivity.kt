/*
 * One adapter is built in init and filled by a CityRepository for parent 0. Its click listener
 * tags the adapter with the tapped item under "model", then replaces R.id.container with the
 * second-level fragment for that city's id. onCitySelected is the only place a result is set, and
 * back presses go to the fragment in the container before the activity.
 */
package com.bratatia.car.page.city.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.bratatia.base.base.BaseActivity
import com.bratatia.base.base.BaseFragment
import com.bratatia.car.R
import com.bratatia.car.model.BaseDisplayItem
import com.bratatia.car.page.city.meta.CityDisplayItem
import com.bratatia.car.page.city.meta.CityRepository
import com.syiyi.library.MultiStyleAdapter
import com.syiyi.library.MultiStyleHolder

/**
 * First-level cities; a tap slides in its second-level cities, whose choice returns "name" and
 * "id" to the caller.
 */
class CitySelectActivity : BaseActivity() {

    companion object {
        fun open(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, CitySelectActivity::class.java), requestCode)
        }

        fun open(fragment: Fragment, requestCode: Int) {
            fragment.startActivityForResult(Intent(fragment.context, CitySelectActivity::class.java), requestCode)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_city_select

    override fun init(savedInstanceState: Bundle?) {
        val adapter: MultiStyleAdapter<BaseDisplayItem> = MultiStyleAdapter()
        adapter.setOnClickListener(object : MultiStyleHolder.OnActionListener<BaseDisplayItem> {
            override fun onClick(view: View?, item: BaseDisplayItem, multiStyleAdapter: MultiStyleAdapter<*>?, vararg objects: Any?) {
                adapter.setTag("model", item)
                adapter.notifyDataSetChanged()
                // No back-stack entry is added, so tapping another city replaces the earlier
                // second level outright, and system back depends on onBackPressed below.
                supportFragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.fragment_slide_in_from_right, R.anim.fragment_slide_out_from_left)
                        .replace(R.id.container, CitySecondSelectFragment.newInstance((item as CityDisplayItem).city.id))
                        .commit()
            }

            override fun onLongClick(view: View?, item: BaseDisplayItem?, multiStyleAdapter: MultiStyleAdapter<*>?, vararg objects: Any?) {
            }
        })
        val list = mHelper.getView(R.id.list) as RecyclerView
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        // The repository is not kept; it fills this adapter once the city list arrives.
        CityRepository(adapter, 0)
    }

    fun onCitySelected(item: CityDisplayItem) {
        // Both extras come from the chosen item's City, so the caller must read them under these
        // keys in onActivityResult.
        setResult(Activity.RESULT_OK, Intent().putExtra("name", item.city.name).putExtra("id", item.city.id))
        finish()
    }

    override fun onBackPressed() {
        // An open second level closes first.
        val second = supportFragmentManager.findFragmentById(R.id.container) as BaseFragment?
        if (second == null || !second.onBackPressed()) {
            // With no fragment in the container, or one that declines, the activity closes without
            // calling setResult, so the caller gets RESULT_CANCELED.
            super.onBackPressed()
        }
    }
}
