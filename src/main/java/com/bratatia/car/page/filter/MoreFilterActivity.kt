/*
 * Shows one single-choice grid of text cells for each of CarFilterBar's DOWN_PAYS, MON_PAYS and
 * CAR_TYPES lists, starting from the positions and type passed in. Each cell's click writes its
 * index into down, mon or type through the lambda given to fill. The confirm button returns all
 * three values and finishes.
 */
package com.bratatia.car.page.filter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import com.bratatia.base.base.BaseActivity
import com.bratatia.car.R
import com.bratatia.car.page.filter.view.CarFilterBar

/**
 * More filters of the car list: down payment, monthly payment and car type; answers with
 * "pay_down", "pay_mon" (positions) and "car_type" ("" = any).
 */
class MoreFilterActivity : BaseActivity() {

    /**
     * Selected indexes into the three lists; 0 is the first entry of each.
     */
    private var down = 0
    private var mon = 0
    private var type = 0

    companion object {
        @JvmStatic
        fun open(fragment: Fragment?, requestCode: Int, payDown: Int, payMon: Int, carType: String) {
            // A null fragment opens nothing.
            val host = fragment ?: return
            host.startActivityForResult(Intent(host.context, MoreFilterActivity::class.java)
                    .putExtra("pay_down", payDown).putExtra("pay_mon", payMon).putExtra("car_type", carType), requestCode)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_more_filter

    override fun init(savedInstanceState: Bundle?) {
        down = intent.getIntExtra("pay_down", 0)
        mon = intent.getIntExtra("pay_mon", 0)
        // indexOf gives -1 for a missing extra, "" or an unknown name, which maxOf turns into 0;
        // "SUV" gives 2.
        type = maxOf(0, CarFilterBar.CAR_TYPES.indexOf(intent.getStringExtra("car_type")))
        fill(R.id.grid_down, CarFilterBar.DOWN_PAYS, down) { down = it }
        fill(R.id.grid_mon, CarFilterBar.MON_PAYS, mon) { mon = it }
        fill(R.id.grid_type, CarFilterBar.CAR_TYPES, type) { type = it }
        mHelper.setClick(R.id.btn_ok) {
            setResult(Activity.RESULT_OK, Intent().putExtra("pay_down", down).putExtra("pay_mon", mon)
                    .putExtra("car_type", if (type == 0) "" else CarFilterBar.CAR_TYPES[type]))
            finish()
        }
    }

    private fun fill(gridId: Int, items: Array<String>, selected: Int, pick: (Int) -> Unit) {
        val grid = mHelper.getView(gridId) as ViewGroup
        items.forEachIndexed { i, text ->
            val item = TextView(this)
            item.text = text
            item.gravity = Gravity.CENTER
            item.setTextColor(ContextCompat.getColorStateList(this, R.color.filter_text))
            // This is only the initial mark; later taps move it with the loop below.
            item.isSelected = i == selected
            item.setOnClickListener {
                // Marks only the tapped cell, so each grid stays single-choice.
                for (c in 0 until grid.childCount) grid.getChildAt(c).isSelected = c == i
                pick(i)
            }
            grid.addView(item)
        }
    }
}
