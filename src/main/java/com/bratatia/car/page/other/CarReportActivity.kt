/*
 * Collects a car brand, a city, a name and a mobile number, and submits them as a car report
 * request, with a progress dialog shown until a result arrives. Brand and city come back from
 * picker screens through onActivityResult, using request codes 16 and 17. Text edits and those
 * picker results each call checkState, which enables submit only when all four values are present.
 * The request handle is kept in call, and the EventBus success and error handlers act only on
 * events matching it, then clear it.
 */
package com.bratatia.car.page.other

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.bratatia.base.alert.SweetAlertDialog
import com.bratatia.base.base.BaseActivity
import com.bratatia.base.exts.ToastEx
import com.bratatia.base.help.AndroidKit
import com.bratatia.base.help.ViewHelper
import com.bratatia.car.business.Requestor
import com.bratatia.car.config.CityManager
import com.bratatia.car.helper.AppState
import com.bratatia.car.model.Tags
import com.bratatia.car.page.brand.ui.CarBrandSelectActivity
import com.bratatia.car.page.city.ui.CitySelectActivity
import com.bratatia.car.retype.RetTypes
import com.yiyuangouche.daganhuo.R

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CarReportActivity : BaseActivity(){

    /**
     * "0" means no brand is chosen; checkState keeps submit disabled while brandId holds it.
     */
    private var brandId = "0"
    /**
     * -1 means no city is chosen; init replaces it with CityManager's current city, and a city
     * result lacking "id" sets 0, which checkState accepts.
     */
    private var cityId = -1
    private var brandName = ""
    private var cityName = ""

    /**
     * Kept so the success and error handlers can dismiss the dialog shown by requestData.
     */
    private var progress: SweetAlertDialog? = null

    override fun getLayoutId(): Int = com.bratatia.car.R.layout.activity_car_report

    override fun init(savedInstanceState: Bundle?) {
        // The mobile field is prefilled only for a logged-in user, from the stored phone number,
        // defaulting to empty.
        if (AppState.Account.hasLogined()) {
            mHelper.setText(R.id.tv_mobile, AndroidKit.getSharedPreferences().getString(Tags.PHONE_NUM, ""))
        }
        cityId = CityManager.getCurrentCityId()
        cityName = CityManager.getCurrentCityStr()
        findViewById<TextView>(com.bratatia.car.R.id.tv_city).text = cityName
        // Both text listeners recompute the submit state on every edit.
        mHelper.setTextChangeListener(R.id.tv_name, object : ViewHelper.OnTextChanged {
            override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {
                checkState()
            }
        }, null)
        mHelper.setTextChangeListener(R.id.tv_mobile, object : ViewHelper.OnTextChanged {
            override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {
                checkState()
            }
        }, null)
        findViewById<TextView>(com.bratatia.car.R.id.tv_brand).setOnClickListener {
            CarBrandSelectActivity.openSecond(this@CarReportActivity, 16)
        }
        findViewById<TextView>(com.bratatia.car.R.id.tv_city).setOnClickListener {
            CitySelectActivity.open(this@CarReportActivity, 17)
        }
        // Submit passes the city id as text and the raw mobile text; requestData reads the name
        // itself through getUserName.
        findViewById<Button>(com.bratatia.car.R.id.bt_submit).setOnClickListener {
            requestData(brandId, cityId.toString(), findViewById<EditText>(com.bratatia.car.R.id.tv_mobile).text.toString())
        }
        register_bus()
    }

    private fun requestData(brandId: String, cityId: String, mobile: String) {
        // Stricter than mobileOk, which only rejects blank text: a 10-digit number enables the
        // button but stops here with a toast.
        if (mobile.length != 11) {
            ToastEx.show("请输入正确的手机号!")
            return
        }
        // Cancelling the pending request first means only the newest call's events pass
        // needHandle.
        call?.cancel()
        call = Requestor.Search.reportCar(brandId, cityId, getUserName(), mobile)
        progress = SweetAlertDialog(this, 5)
        progress!!.setTitleText("数据上传中")
        progress!!.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleProtocol(ret: RetTypes.RetEmpty) {
        // Events that needHandle does not match to the current call are ignored.
        if (!ret.needHandle(call)) return
        progress?.dismiss()
        SweetAlertDialog(this, 2).apply {
            this.setTitleText("提交成功")
            setConfirmText("确定")
            setConfirmClickListener {
                finish()
            }
        }.show()
        // Clearing the handle keeps later events from being taken as this request's.
        call = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleError(error: RetTypes.Error) {
        if (!error.needHandle(call)) return
        progress?.dismiss()
        ToastEx.show("网络错误!")
        call = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker leaves the previous brand or city unchanged.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // data is asserted non-null for OK results; 16 and 17 match the codes used when
            // opening the brand and city pickers.
            16 -> onBrandSelect(data!!)
            17 -> onCitySelected(data!!)
        }
    }

    private fun onCitySelected(data: Intent) {
        cityName = data.getStringExtra("name")
        cityId = data.getIntExtra("id", 0)
        findViewById<TextView>(com.bratatia.car.R.id.tv_city).text = cityName
        checkState()
    }

    private fun onBrandSelect(data: Intent) {
        brandId = data.getStringExtra("id")
        brandName = data.getStringExtra("name")
        findViewById<TextView>(com.bratatia.car.R.id.tv_brand).text = brandName
        // A returned "0" is still stored, so submit stays disabled until another brand is picked.
        if (brandId == "0")
            ToastEx.show("您必须选择一个车型!")
        checkState()
    }

    private fun getUserName(): String = findViewById<EditText>(com.bratatia.car.R.id.tv_name).text.toString()

    private fun checkState() {
        // Example: brand "5", city 12, mobile "138" and name "a" enable submit; the 11-digit check
        // happens only on submit.
        val enable = brandId != "0" && cityId != -1 && mobileOk() && nameOk()
        findViewById<Button>(com.bratatia.car.R.id.bt_submit).isEnabled = enable
    }

    /**
     * Text that is empty or only whitespace counts as missing; nameOk applies the same rule to the
     * name field.
     */
    private fun mobileOk(): Boolean = !(TextUtils.isEmpty(findViewById<EditText>(com.bratatia.car.R.id.tv_mobile).text) || findViewById<EditText>(com.bratatia.car.R.id.tv_mobile).text.trim().isEmpty())

    private fun nameOk(): Boolean = !(TextUtils.isEmpty(findViewById<EditText>(com.bratatia.car.R.id.tv_name).text) || findViewById<EditText>(com.bratatia.car.R.id.tv_name).text.trim().isEmpty())

    companion object {
        fun open(context: Context) {
            context.startActivity(Intent(context, CarReportActivity::class.java))
        }
    }
}
