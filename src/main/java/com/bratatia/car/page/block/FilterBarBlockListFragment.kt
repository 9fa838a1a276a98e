/*
 * Shows a paged list of car blocks in one of two modes chosen by the "isSpecial" argument: a fixed
 * special list fetched by specialId, or a search whose query is built from the current
 * CarFilterBar state. Bundle arguments are parsed into fields, then init builds the filter bar and
 * a FilterFlowView header, copies the parsed values into the bar, and only then lets the base
 * class continue. configApi turns the bar's selections into the search request for each page. The
 * share request's result and errors arrive through EventBus and are acted on only when they match
 * the pending mCallShare call. City, brand, search and more-filter screens report back through
 * onActivityResult.
 */
package com.bratatia.car.page.block

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bratatia.base.base.BaseActivity
import com.bratatia.base.exts.ToastEx
import com.bratatia.base.util.DeviceUtil
import com.bratatia.car.R
import com.bratatia.car.animal.SwingAnimation
import com.bratatia.car.business.Requestor
import com.bratatia.car.config.CityManager
import com.bratatia.car.helper.Macro
import com.bratatia.car.page.bonus.ShareDialog
import com.bratatia.car.page.city.ui.CitySelectActivity
import com.bratatia.car.page.filter.view.CarFilterBar
import com.bratatia.car.page.filter.view.FilterFlowView
import com.bratatia.car.page.other.WebActivity
import com.bratatia.car.page.search.SearchActivity
import com.bratatia.car.retype.RetTypes

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call

class FilterBarBlockListFragment : BlockListFragment() {

    /**
     * Set in parseBundleData to true whenever any argument is present, and read by makeToolBar to
     * show and wire the back button.
     */
    private var isNeedBack: Boolean = false
    private var title: String? = ""
    /**
     * Starts from CityManager in init, is replaced by a city picked in the city screen, and is
     * sent with both request types and stored on the adapter as the "cityId" tag.
     */
    var cityId: Int = 0
    private var isSpecial: Boolean = false
    private var specialId: Int = 0
    private var keyword: String? = null
    private lateinit var filterFlowView : FilterFlowView
    private lateinit var filterBar : CarFilterBar
    private var brandId : Int = 0
    private var brandName : String? = ""
    /**
     * pay_down and pay_mon are selection positions for the filter bar, not amounts; configApi maps
     * each position to a range string.
     */
    private var pay_down : Int = 0
    private var pay_mon : Int = 0
    /**
     * Price bounds are whole-number strings that configApi multiplies by 10000; "0" as the start
     * and "51" as the end mean that side of the range is open.
     */
    private var price_start: String? = null
    private var price_end: String? = null
    /**
     * Holds the share request while it is pending, so the EventBus handlers can tell its result
     * apart from other calls; cleared once a result or an error for it has been handled.
     */
    private var mCallShare: Call<String>? = null

    companion object {
        /**
         * Argument keys: "special_id", "title", "isSpecial", "keyword",
         * "brand_id", "brand_name", "pay_down", "pay_mon", "price_start", "price_end".
         */
        fun newInstance(args: Bundle) : FilterBarBlockListFragment {
            val fragment = FilterBarBlockListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun parseBundleData(bundle: Bundle?) {
        try {
            if (bundle != null) {
                // Any argument at all counts, so a fragment opened with arguments gets a back
                // button and one opened with an empty bundle does not.
                isNeedBack   = !bundle.isEmpty
                title        = bundle.getString("title")
                isSpecial    = bundle.getBoolean("isSpecial")
                specialId    = bundle.getInt("special_id")
                brandId      = bundle.getInt("brand_id")
                pay_down     = bundle.getInt("pay_down")
                pay_mon      = bundle.getInt("pay_mon")
                price_start  = bundle.getString("price_start")
                price_end    = bundle.getString("price_end")
                // Caps the upper price at the open-ended value: "60" becomes "51", "30" is kept,
                // and a non-numeric value such as "abc" also becomes "51".
                if (price_end != null) {
                    try {
                        if (Integer.parseInt(price_end) > 51) {
                            price_end = "51"
                        }
                    } catch (ex: Exception) {
                        price_end = "51"
                    }
                }
                keyword      = bundle.getString("keyword")
                brandName    = bundle.getString("brand_name")

            }
        } catch (ex: Exception) {
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)


        mAdapter.setTag("SPECIAL_ID", specialId)
        mAdapter.setTag("FLOW_BG_GRAY", true)
    }


    override fun init(savedInstanceState: Bundle?) {

        // Order matters: filterBar is lateinit and assigned only in configFilterView, so
        // initFilterParams must come after it or it throws UninitializedPropertyAccessException;
        // super.init runs once the filter state is in place.
        cityId = CityManager.getCurrentCityId()
        mAdapter.setTag("cityId", cityId)
        mHelper.configDefaultToolBar(R.id.toolBar, activity)

        configFilterView()
        initFilterParams()
        super.init(savedInstanceState)
    }

    private fun initFilterParams() {
        // The brand is applied only when both the id is non-zero and the name is non-empty.
        if (brandId != 0 && !TextUtils.isEmpty(brandName)) {
            filterBar.setBrandId(brandId.toString())
            filterBar.setBrandName(brandName!!)
        }

        price_start?.let {
            filterBar.setPriceRangeStart(it)
        }
        price_end?.let {
            filterBar.setPriceRangeEnd(it)
        }

        filterBar.setDownPaymentSelectedPos(pay_down)
        filterBar.setMonthlyPaymentSelectedPos(pay_mon)

        if (!TextUtils.isEmpty(keyword)) {
            filterBar.setKeyword(keyword!!)
        }
        // Called after every parameter has been pushed into the bar.
        filterFlowView.refresh()
    }

    private fun configFilterView() {
        filterBar = mHelper.getView(R.id.filterBar) as CarFilterBar
        if (!isSpecial) {
            filterBar.setVisibility(View.VISIBLE)
        }
        filterBar.setHost(this)


        // Built in code, not inflated: 8 dp child spacing, 12 dp row spacing and padding, full
        // width, then added as a header of the list.
        filterFlowView = FilterFlowView(context, null)
        filterFlowView.setMinChildSpacing(DeviceUtil.dp2px(filterFlowView.context, 8f))
        filterFlowView.setChildSpacing(DeviceUtil.dp2px(filterFlowView.context, 8f))
        filterFlowView.setRowSpacing(DeviceUtil.dp2px(filterFlowView.context, 12f))
        filterFlowView.setChildSpacingForLastRow(-65537)
        filterFlowView.setPadding(DeviceUtil.dp2px(filterFlowView.context, 12f),
                DeviceUtil.dp2px(filterFlowView.context, 12f),
                DeviceUtil.dp2px(filterFlowView.context, 12f),
                DeviceUtil.dp2px(filterFlowView.context, 12f))

        filterFlowView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)

        filterFlowView.setFilterBar(filterBar)
        // Any change reported by the flow view restarts the list from its first page.
        filterFlowView.setListener { initRefresh() }
        mRefreshLayout!!.listLayout.addHeaderView(filterFlowView)
    }

    override fun configApi(curr_page: Int, page_size: Int): Call<*>? {
        // Special mode ignores the filter bar and requests only by specialId and city.
        return if (isSpecial)
            Requestor.Search.special(specialId, curr_page, page_size, cityId)
        else {

            // The bar's strings are scaled by 10000, so "10" becomes 100000; a non-numeric string
            // makes parseInt throw here.
            val price_start : Int = Integer.parseInt(filterBar.getPriceRangeStart()) * 10000
            val price_end : Int = Integer.parseInt(filterBar.getPriceRangeEnd()) * 10000
            // Four cases, e.g. start "10" and end "30" give "100000,300000", start "0" and end
            // "30" give ",300000", start "10" and end "51" give "100000", and start "0" with end
            // "51" give "" so no price filter is sent.
            var price_range: String = if (filterBar.getPriceRangeStart() != "0"
                    && filterBar.getPriceRangeEnd() != "51")
                price_start.toString() + "," +  price_end.toString()
            else if (filterBar.getPriceRangeStart() == "0"
                    && filterBar.getPriceRangeEnd() != "51")
                "," +  price_end.toString()
            else if (filterBar.getPriceRangeStart() != "0"
                    && filterBar.getPriceRangeEnd() == "51")
                price_start.toString()
            else
                ""

            // Position 0 or any unlisted position sends "" for no filter; a leading comma gives
            // only an upper bound and a lone number only a lower bound, so position 1 is ",2000"
            // and position 5 is "5000".
            var monthly_pay = when(filterBar.getMonthlyPaymentSelectedPos()) {
                1 -> ",2000"
                2 -> "2000,3000"
                3 -> "3000,4000"
                4 -> "4000,5000"
                5 -> "5000"
                else -> ""
            }

            // Same format as the monthly payment, with six positions from ",10000" up to "50000".
            var down_pay = when(filterBar.getDownPaymentSelectedPos()) {
                1 -> ",10000"
                2 -> "10000,20000"
                3 -> "20000,30000"
                4 -> "30000,40000"
                5 -> "40000,50000"
                6 -> "50000"
                else -> ""
            }

            val orderBy : Int = filterBar.getOrderSelectedPos()
            var keyword : String  = filterBar.getKeyword()
            val brandId = filterBar.getBrandId()

            Requestor.Search.search_overlay(
                    orderBy,
                    keyword,
                    brandId,
                    price_range,
                    monthly_pay,
                    down_pay,
                    filterBar.getCarTypeSelected(),
                    cityId,
                    curr_page, page_size)
        }
    }

    /**
     * The list always scrolls to the top, but the count toast appears only in normal mode when a
     * result is present.
     */
    override fun onInitDataOver(ret: RetTypes.BlockMeta?) {
        scrollToTop()
        if (ret != null && !isSpecial) {
            toastCount(ret.mobilePage().total_num())
        }
    }

    @SuppressLint("SetTextI18n")
    private fun toastCount(num: Int) {
        val tv = mHelper.getView(R.id.tv_toast) as TextView
        tv.text = "${num}辆车可以参与比价哦"
        tv.visibility = View.VISIBLE
        // Fades in over 200 ms; the fade-out is posted 1200 ms after this starts.
        tv.animate().alpha(1f).setDuration(200).start()
        // Fades in over 200 ms; 1200 ms after that starts, it fades out and is removed from layout.
        mHelper.postDelay(object : Runnable {
            override fun run() {
                tv.animate().alpha(0f).setDuration(200).withEndAction { tv.visibility = View.GONE }.start()
            }
        }, 1200)
    }

    override fun setTopButton() {
        super.setTopButton()
        configBonus()
    }

    /**
     * Hidden first so special mode never shows the bonus icon; normal mode shows it, opens a web
     * page on tap and starts the swing.
     */
    private fun configBonus() {
        mHelper.setVisible(false, R.id.iv_bonus)
        if (!isSpecial) {
            mHelper.setVisible(true, R.id.iv_bonus)
            mHelper.setClick(R.id.iv_bonus, object : View.OnClickListener {
                override fun onClick(v: View) {
                    WebActivity.open("抽奖", Macro.URL_SHARE_BONUS())
                }
            })
            // degree is shared by every swing, so each finished swing shrinks the next by 2:
            // amplitudes run 15, 13, 11, then 9 hits the limit and is reset to 15, repeating
            // without end at 1000 ms each.
            var degree: Float = 15f
            fun swing() {
                val anim = SwingAnimation(0f, degree, -degree,
                        Animation.RELATIVE_TO_SELF, 0.5F,
                        Animation.RELATIVE_TO_SELF, 0f)
                anim.setDuration(1000)
                anim.fillAfter = false
                anim.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {
                    }

                    override fun onAnimationStart(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        degree -= 2
                        if (degree <= 10)
                            degree = 15f
                        swing()
                    }
                })
                (mHelper.getView(R.id.iv_bonus) as ImageView).startAnimation(anim)
            }
            swing()
        }
    }

    override fun makeToolBar() {
        mHelper.inflateView(mHelper.getView(R.id.toolBar) as ViewGroup,
                R.layout.toolbar_car_filter, true)
        // The back button closes the host activity and is shown only when arguments were passed.
        mHelper.setVisible(isNeedBack, R.id.btn_back)
        if (isNeedBack) {
            mHelper.setClick(R.id.btn_back, object : View.OnClickListener {
                override fun onClick(v: View) {
                    activity!!.finish()
                }
            })
        }
        // Exactly one container is visible: the title with a share button in special mode, or the
        // city and search buttons otherwise.
        mHelper.setVisible(isSpecial, R.id.special_container)
        mHelper.setVisible(!isSpecial, R.id.normal_container)
        if (isSpecial) {
            mHelper.setText(R.id.title, title)
            configShareOption()
        }
        else {
            mHelper.setText(R.id.btn_city, CityManager.getCurrentCityStr())
            mHelper.setClick(R.id.btn_city, object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Matched in onActivityResult to receive the chosen city's "name" and "id".
                    CitySelectActivity.open(this@FilterBarBlockListFragment, REQUEST_CODE_CITY)
                }
            })
            mHelper.setClick(R.id.btn_search, object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Matched in onActivityResult to receive the chosen search "word".
                    SearchActivity.open(this@FilterBarBlockListFragment, REQUEST_CODE_SEARCH)
                }
            })
        }
        mHelper.configDefaultToolBar(R.id.toolBar, activity)
    }

    private fun configShareOption() {
        mHelper.setImage(R.id.iv_menu, R.drawable.toolbar_share_icon_black)
        mHelper.setClick(R.id.iv_menu, object : View.OnClickListener {
            override fun onClick(v: View) {
                // Only stores the call; its result reaches handleProtocol or handleError through
                // EventBus.
                mCallShare = Requestor.Bonus.share_info("special", specialId.toString())
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleProtocol(ret: RetTypes.RBonus.ShareInfo) {
        // Results for other calls carry through here and are ignored.
        if (!ret.needHandle(mCallShare))
            return

        mCallShare = null
        val dialog = ShareDialog()
        dialog.init(ret)
        // The hosting context is cast to BaseActivity, so any other host throws
        // ClassCastException.
        dialog.show(context as BaseActivity)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun handleError(error: RetTypes.Error) {
        super.handleError(error)

        // The base class handles every error first; the extra toast appears only for an error
        // matched to the pending share call.
        if (error.needHandle(mCallShare)) {
            ToastEx.show(error.getErrorMsg())
            mCallShare = null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            when(requestCode) {
                REQUEST_CODE_CITY -> {
                    // data is dereferenced with !!, so an OK result without an intent throws; a
                    // missing "id" extra leaves cityId as 0 before the list is reloaded.
                    val cityName = data!!.getStringExtra("name")
                    cityId = data.getIntExtra("id", 0)
                    mAdapter.setTag("cityId", cityId)
                    mHelper.setText(R.id.btn_city, cityName)
                    refresh()
                }

                REQUEST_CODE_BRAND -> {
                    // The whole result intent goes to the filter bar, which reads the brand from
                    // it.
                    filterBar.onBrandSelect(data)
                }

                REQUEST_CODE_SEARCH -> {
                    val word = data!!.getStringExtra("word")
                    filterBar.onSearchSelect(word)
                }

                // The result for request code 99 is handed to the filter bar's onMoreFilterFinish.
                99 -> {
                    filterBar.onMoreFilterFinish(data)
                }
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_filter_bar_block_list
    }

    override fun needSpecialTabManager(): Boolean {
        return true
    }
}
