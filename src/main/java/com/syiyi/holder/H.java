/*
 * Maps list row types to holder classes in both directions a multi-style list needs. getIdByName
 * turns a registered name into an int view type, and createViewHolder turns that view type back
 * into a holder instance. The static block fills two maps through put: NAMES from name to id, and
 * TYPES from id to class. Each registration therefore links one name, one id and one class.
 * Holders are built by reflection through a public View constructor, first to read the layout id
 * and then on the inflated layout.
 */
package com.syiyi.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syiyi.library.MultiStyleHolder;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Holder factory as the holder library's annotation processor would generate it: one id and
 * one name per @Holder class (name = the annotation value, else the simple class name).
 */
public final class H {
    /**
     * View-type ids, which must all be distinct. TYPES is keyed by them, so a repeated id would
     * let the later put replace the earlier class.
     */
    public static final class id {
        public static final int ArticleHolder = 10033;
        public static final int BonusHolder = 10000;
        public static final int CarBrandViewHolder = 10001;
        public static final int SectionTitleViewHolder = 10004;
        public static final int CityViewHolder = 10005;
        public static final int FriendHolder = 10008;
        public static final int GoodsDelableHolder = 10009;
        public static final int GoodsHideableHolder = 10010;
        public static final int GoodsHolderEX = 10011;
        public static final int GoodsSelTipHolder = 10012;
        public static final int GoodsSelableHolder = 10013;
        public static final int LimitTimeHolder = 10014;
        public static final int LimitTitleHolder = 10015;
        public static final int Mp3Holder = 10016;
        public static final int PayErrorHolder = 10039;
        public static final int PriceCompileHolder = 10017;
        public static final int ScannerHolder = 10018;
        public static final int OrderHolder_Address = 10007;
        public static final int OrderHolder_Invoice = 10006;
        public static final int OrderHolder_Price = 10019;
        public static final int OrderUI_OrderActionsHolder = 10003;
        public static final int OrderUI_OrderGoodHolder = 10002;
        public static final int OrderUI_OrderStateHolder = 10020;
    }

    /**
     * Must stay above the static block. Static initializers run in text order, so these maps exist
     * before put is first called; moved below the block, put would hit null.
     */
    private static final Map<String, Integer> NAMES = new HashMap<>();
    private static final Map<Integer, Class<? extends MultiStyleHolder>> TYPES = new HashMap<>();

    static {
        put("ArticleHolder", id.ArticleHolder, com.bratatia.car.page.article.list.ArticleHolder.class);
        put("BonusHolder", id.BonusHolder, com.bratatia.car.page.bonus.BonusHolder.class);
        // Some names differ from the class name: getIdByName("car_brand") gives 10001, while
        // getIdByName("CarBrandViewHolder") gives -1.
        put("car_brand", id.CarBrandViewHolder, com.bratatia.car.page.brand.holder.CarBrandViewHolder.class);
        put("section_title", id.SectionTitleViewHolder, com.bratatia.car.page.brand.holder.SectionTitleViewHolder.class);
        put("city", id.CityViewHolder, com.bratatia.car.page.city.holder.CityViewHolder.class);
        put("FriendHolder", id.FriendHolder, com.bratatia.car.page.friend.FriendHolder.class);
        put("GoodsDelableHolder", id.GoodsDelableHolder, com.bratatia.car.page.holder.blocks.GoodsDelableHolder.class);
        put("GoodsHideableHolder", id.GoodsHideableHolder, com.bratatia.car.page.holder.blocks.GoodsHideableHolder.class);
        put("GoodsHolderEX", id.GoodsHolderEX, com.bratatia.car.page.holder.blocks.GoodsHolderEX.class);
        put("GoodsSelTipHolder", id.GoodsSelTipHolder, com.bratatia.car.page.holder.blocks.GoodsSelTipHolder.class);
        put("GoodsSelableHolder", id.GoodsSelableHolder, com.bratatia.car.page.holder.blocks.GoodsSelableHolder.class);
        put("LimitTimeHolder", id.LimitTimeHolder, com.bratatia.car.page.holder.blocks.LimitTimeHolder.class);
        put("LimitTitleHolder", id.LimitTitleHolder, com.bratatia.car.page.holder.blocks.LimitTitleHolder.class);
        put("Mp3Holder", id.Mp3Holder, com.bratatia.car.page.holder.blocks.Mp3Holder.class);
        put("PayErrorHolder", id.PayErrorHolder, com.bratatia.car.page.holder.blocks.PayErrorHolder.class);
        put("PriceCompileHolder", id.PriceCompileHolder, com.bratatia.car.page.holder.blocks.PriceCompileHolder.class);
        put("ScannerHolder", id.ScannerHolder, com.bratatia.car.page.holder.blocks.ScannerHolder.class);
        // Nested holders register under their own simple name, so "Address" maps to
        // OrderHolder.Address. Another holder with the same simple name would overwrite this NAMES
        // entry.
        put("Address", id.OrderHolder_Address, com.bratatia.car.page.order.OrderHolder.Address.class);
        put("Invoice", id.OrderHolder_Invoice, com.bratatia.car.page.order.OrderHolder.Invoice.class);
        put("Price", id.OrderHolder_Price, com.bratatia.car.page.order.OrderHolder.Price.class);
        put("OrderActionsHolder", id.OrderUI_OrderActionsHolder, com.bratatia.car.page.order.OrderUI.OrderActionsHolder.class);
        put("OrderGoodHolder", id.OrderUI_OrderGoodHolder, com.bratatia.car.page.order.OrderUI.OrderGoodHolder.class);
        put("OrderStateHolder", id.OrderUI_OrderStateHolder, com.bratatia.car.page.order.OrderUI.OrderStateHolder.class);
    }

    /**
     * Writes both maps. A repeated name keeps only the last id, and a repeated id keeps only the
     * last class.
     */
    private static void put(String name, int id, Class<? extends MultiStyleHolder> type) {
        NAMES.put(name, id);
        TYPES.put(id, type);
    }

    public static int getIdByName(String name) {
        Integer id = NAMES.get(name);
        // Unknown or null names give -1 instead of throwing, so callers must check for -1 before
        // using the result as a view type.
        return id == null ? -1 : id;
    }

    /** Builds the holder of viewType on a view inflated from the layout the holder names. */
    @SuppressWarnings("unchecked")
    public static <T extends MultiStyleHolder> T createViewHolder(ViewGroup parent, int viewType) {
        Class<? extends MultiStyleHolder> type = TYPES.get(viewType);
        // An id not registered in the static block fails here rather than building some other
        // holder.
        if (type == null) throw new IllegalArgumentException("no holder for view type " + viewType);
        try {
            // Every registered holder needs a public constructor taking a single View. If one is
            // missing, the failure surfaces as the IllegalStateException below.
            Constructor<? extends MultiStyleHolder> make = type.getConstructor(View.class);
            // This throwaway holder, built on a blank View, exists only to read getLayoutId, so
            // that method must not depend on any child views.
            int layout = make.newInstance(new View(parent.getContext())).getLayoutId();
            // The layout is inflated with the parent supplying its layout params but is not
            // attached, leaving attachment to the caller. The cast to T is unchecked, so the
            // caller's T must match the class registered for viewType.
            return (T) make.newInstance(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        } catch (ReflectiveOperationException e) {
            // Reflection failures, including a constructor that throws, are rethrown unchecked
            // with the cause kept.
            throw new IllegalStateException(e);
        }
    }
}
