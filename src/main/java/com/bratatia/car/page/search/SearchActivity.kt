/*
 * Lets the user enter a search word. The search button trims the input and either warns that it is
 * empty or returns it as the "word" extra with RESULT_OK. open() starts the screen for a result
 * from a Fragment.
 */
package com.bratatia.car.page.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import com.bratatia.base.base.BaseActivity
import com.bratatia.base.exts.ToastEx
import com.bratatia.car.R

/**
 * Asks for a search word and returns it as "word".
 */
class SearchActivity : BaseActivity() {

    companion object {
        fun open(fragment: Fragment, requestCode: Int) {
            fragment.startActivityForResult(Intent(fragment.context, SearchActivity::class.java), requestCode)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_search

    override fun init(savedInstanceState: Bundle?) {
        mHelper.setClick(R.id.btn_search) {
            // Because of the trim, input of only spaces counts as empty.
            val word = mHelper.getEditText(R.id.et_search).trim()
            if (word.isEmpty()) {
                ToastEx.show("请输入搜索内容")
            } else {
                setResult(Activity.RESULT_OK, Intent().putExtra("word", word))
                finish()
            }
        }
    }
}
