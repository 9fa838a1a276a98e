/*
 * Holds the car list's filter state behind four equal-width items and reports each change through
 * one Runnable. Order and price pick from a GridFilterDialog anchored at the item. Brand and more
 * filters start activities from the host fragment, which must pass their results back through
 * onBrandSelect and onMoreFilterFinish. activeFilters turns the state into labelled chips and
 * clearFilter resets one kind, and FilterFlowView uses both. Without setHost, the more-filters
 * item does nothing, since MoreFilterActivity.open returns on a null fragment.
 */
package com.bratatia.car.page.filter.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatia.car.page.brand.ui.CarBrandSelectActivity;
import com.bratatia.car.page.filter.MoreFilterActivity;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.bratatia.car.page.block.FilterBlockListFragmentKt.REQUEST_CODE_BRAND;

/**
 * Filter bar of the car list: order, brand (18), price range, more filters (99: down payment,
 * monthly payment, car type). Price ends are in units of 10000, "0" = no lower and "51" = no upper bound.
 */
public class CarFilterBar extends LinearLayout {

    public static final String[] ORDERS = {"默认排序", "价格最低", "价格最高", "最新上架"};
    public static final String[] PRICES = {"不限", "5万以下", "5-10万", "10-15万", "15-20万", "20-30万", "30-50万", "50万以上"};
    /**
     * Parallel to PRICES: row i holds the start and end for label i, so row 0, "0"/"51", matches
     * the unbounded defaults.
     */
    private static final String[][] PRICE_RANGES = {{"0", "51"}, {"0", "5"}, {"5", "10"}, {"10", "15"},
            {"15", "20"}, {"20", "30"}, {"30", "50"}, {"50", "51"}};
    public static final String[] DOWN_PAYS = {"不限", "首付1万以下", "首付1-2万", "首付2-3万", "首付3-4万", "首付4-5万", "首付5万以上"};
    public static final String[] MON_PAYS = {"不限", "月供2千以下", "月供2-3千", "月供3-4千", "月供4-5千", "月供5千以上"};
    public static final String[] CAR_TYPES = {"不限", "轿车", "SUV", "MPV"};

    private Fragment mHost;
    private Runnable mChangeListener;
    /**
     * brandId "0", empty or null counts as no brand in activeFilters.
     */
    private String brandId = "0";
    private String brandName = "";
    private String priceStart = "0";
    private String priceEnd = "51";
    private int downPos;
    private int monPos;
    private int orderPos;
    private String carType = "";
    private String keyword = "";

    public CarFilterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Order is absent from activeFilters, so a new order fires the change listener but yields
        // no chip.
        addItem("排序", v -> pick(v, ORDERS, orderPos, pos -> orderPos = pos));
        addItem("品牌", v -> CarBrandSelectActivity.Companion.open(mHost, REQUEST_CODE_BRAND));
        // A pick copies both ends of the chosen row; when the current ends match no row, pricePos
        // gives -1.
        addItem("价格", v -> pick(v, PRICES, pricePos(), pos -> {
            priceStart = PRICE_RANGES[pos][0];
            priceEnd = PRICE_RANGES[pos][1];
        }));
        // The current positions and type are passed so the activity opens with them selected.
        addItem("筛选", v -> MoreFilterActivity.open(mHost, 99, downPos, monPos, carType));
    }

    private void addItem(String text, OnClickListener l) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setOnClickListener(l);
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    private void pick(View anchor, String[] items, int selected, GridFilterDialog.OnItemSelectedListener set) {
        GridFilterDialog.createWindow(getContext(), anchor, Arrays.asList(items), selected, pos -> {
            // A negative position, or the one already selected, changes nothing and fires no
            // listener; with price at -1, every row counts as new.
            if (pos < 0 || pos == selected) return;
            set.onItemSelected(pos);
            changed();
        });
    }

    private int pricePos() {
        // Linear match on both ends; e.g. "10"/"15" gives 3.
        for (int i = 0; i < PRICE_RANGES.length; i++)
            if (PRICE_RANGES[i][0].equals(priceStart) && PRICE_RANGES[i][1].equals(priceEnd)) return i;
        return -1;
    }

    private void changed() { if (mChangeListener != null) mChangeListener.run(); }

    void setOnChangeListener(Runnable l) { mChangeListener = l; }

    /**
     * The filters in force, kind → label (chips of FilterFlowView).
     */
    Map<String, String> activeFilters() {
        // LinkedHashMap keeps insertion order, so chips read in the order brand, price, down, mon,
        // type, keyword.
        Map<String, String> filters = new LinkedHashMap<>();
        if (!"0".equals(brandId) && !TextUtils.isEmpty(brandId)) filters.put("brand", brandName);
        if (!"0".equals(priceStart) || !"51".equals(priceEnd)) {
            // e.g. 0/5 gives "5万以下", 50/51 gives "50万以上" and 10/15 gives "10-15万".
            filters.put("price", "0".equals(priceStart) ? priceEnd + "万以下"
                    : "51".equals(priceEnd) ? priceStart + "万以上" : priceStart + "-" + priceEnd + "万");
        }
        if (downPos > 0) filters.put("down", DOWN_PAYS[downPos]);
        if (monPos > 0) filters.put("mon", MON_PAYS[monPos]);
        if (!TextUtils.isEmpty(carType)) filters.put("type", carType);
        if (!TextUtils.isEmpty(keyword)) filters.put("keyword", keyword);
        return filters;
    }

    void clearFilter(String kind) {
        // An unknown kind resets nothing but still fires the change listener.
        switch (kind) {
            case "brand":
                brandId = "0";
                brandName = "";
                break;
            case "price":
                priceStart = "0";
                priceEnd = "51";
                break;
            case "down":
                downPos = 0;
                break;
            case "mon":
                monPos = 0;
                break;
            case "type":
                carType = "";
                break;
            case "keyword":
                keyword = "";
                break;
        }
        changed();
    }

    public void setHost(Fragment host) { mHost = host; }

    public void onBrandSelect(Intent data) {
        // A missing "id" leaves brandId null, which activeFilters treats as no brand since
        // TextUtils.isEmpty(null) is true.
        brandId = data.getStringExtra("id");
        brandName = data.getStringExtra("name");
        changed();
    }

    public void onSearchSelect(String word) {
        keyword = word == null ? "" : word;
        changed();
    }

    public void onMoreFilterFinish(Intent data) {
        // Missing extras fall back to position 0 and "", clearing those filters.
        downPos = data.getIntExtra("pay_down", 0);
        monPos = data.getIntExtra("pay_mon", 0);
        String type = data.getStringExtra("car_type");
        carType = type == null ? "" : type;
        changed();
    }

    /**
     * The setters below change state without calling the listener, so chips catch up only on the
     * next refresh.
     */
    public void setBrandId(String brandId) { this.brandId = brandId; }
    public void setBrandName(String brandName) { this.brandName = brandName; }
    public String getBrandId() { return brandId; }
    public void setPriceRangeStart(String start) { priceStart = start; }
    public void setPriceRangeEnd(String end) { priceEnd = end; }
    public String getPriceRangeStart() { return priceStart; }
    public String getPriceRangeEnd() { return priceEnd; }
    public void setDownPaymentSelectedPos(int pos) { downPos = pos; }
    public int getDownPaymentSelectedPos() { return downPos; }
    public void setMonthlyPaymentSelectedPos(int pos) { monPos = pos; }
    public int getMonthlyPaymentSelectedPos() { return monPos; }
    public int getOrderSelectedPos() { return orderPos; }
    public String getCarTypeSelected() { return carType; }
    public void setKeyword(String keyword) { this.keyword = keyword; }
    public String getKeyword() { return keyword; }
}
