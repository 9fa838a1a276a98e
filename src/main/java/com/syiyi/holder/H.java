package com.syiyi.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syiyi.library.MultiStyleHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Holder factory as the holder library's annotation processor would generate it: one id and
 * one name per @Holder class (name = the annotation value, else the simple class name).
 */
public final class H {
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

    private static final Map<String, Integer> NAMES = new HashMap<>();

    static {
        NAMES.put("ArticleHolder", id.ArticleHolder);
        NAMES.put("BonusHolder", id.BonusHolder);
        NAMES.put("car_brand", id.CarBrandViewHolder);
        NAMES.put("section_title", id.SectionTitleViewHolder);
        NAMES.put("city", id.CityViewHolder);
        NAMES.put("FriendHolder", id.FriendHolder);
        NAMES.put("GoodsDelableHolder", id.GoodsDelableHolder);
        NAMES.put("GoodsHideableHolder", id.GoodsHideableHolder);
        NAMES.put("GoodsHolderEX", id.GoodsHolderEX);
        NAMES.put("GoodsSelTipHolder", id.GoodsSelTipHolder);
        NAMES.put("GoodsSelableHolder", id.GoodsSelableHolder);
        NAMES.put("LimitTimeHolder", id.LimitTimeHolder);
        NAMES.put("LimitTitleHolder", id.LimitTitleHolder);
        NAMES.put("Mp3Holder", id.Mp3Holder);
        NAMES.put("PayErrorHolder", id.PayErrorHolder);
        NAMES.put("PriceCompileHolder", id.PriceCompileHolder);
        NAMES.put("ScannerHolder", id.ScannerHolder);
        NAMES.put("Address", id.OrderHolder_Address);
        NAMES.put("Invoice", id.OrderHolder_Invoice);
        NAMES.put("Price", id.OrderHolder_Price);
        NAMES.put("OrderActionsHolder", id.OrderUI_OrderActionsHolder);
        NAMES.put("OrderGoodHolder", id.OrderUI_OrderGoodHolder);
        NAMES.put("OrderStateHolder", id.OrderUI_OrderStateHolder);
    }

    public static int getIdByName(String name) {
        Integer id = NAMES.get(name);
        return id == null ? -1 : id;
    }

    @SuppressWarnings("unchecked")
    public static <T extends MultiStyleHolder> T createViewHolder(ViewGroup parent, int viewType) {
        View probe = new View(parent.getContext());
        switch (viewType) {
            case id.ArticleHolder:
                return (T) new com.bratatia.car.page.article.list.ArticleHolder(inflate(parent, new com.bratatia.car.page.article.list.ArticleHolder(probe).getLayoutId()));
            case id.BonusHolder:
                return (T) new com.bratatia.car.page.bonus.BonusHolder(inflate(parent, new com.bratatia.car.page.bonus.BonusHolder(probe).getLayoutId()));
            case id.CarBrandViewHolder:
                return (T) new com.bratatia.car.page.brand.holder.CarBrandViewHolder(inflate(parent, new com.bratatia.car.page.brand.holder.CarBrandViewHolder(probe).getLayoutId()));
            case id.SectionTitleViewHolder:
                return (T) new com.bratatia.car.page.brand.holder.SectionTitleViewHolder(inflate(parent, new com.bratatia.car.page.brand.holder.SectionTitleViewHolder(probe).getLayoutId()));
            case id.CityViewHolder:
                return (T) new com.bratatia.car.page.city.holder.CityViewHolder(inflate(parent, new com.bratatia.car.page.city.holder.CityViewHolder(probe).getLayoutId()));
            case id.FriendHolder:
                return (T) new com.bratatia.car.page.friend.FriendHolder(inflate(parent, new com.bratatia.car.page.friend.FriendHolder(probe).getLayoutId()));
            case id.GoodsDelableHolder:
                return (T) new com.bratatia.car.page.holder.blocks.GoodsDelableHolder(inflate(parent, new com.bratatia.car.page.holder.blocks.GoodsDelableHolder(probe).getLayoutId()));
            case id.GoodsHideableHolder:
                return (T) new com.bratatia.car.page.holder.blocks.GoodsHideableHolder(inflate(parent, new com.bratatia.car.page.holder.blocks.GoodsHideableHolder(probe).getLayoutId()));
            case id.GoodsHolderEX:
                return (T) new com.bratatia.car.page.holder.blocks.GoodsHolderEX(inflate(parent, new com.bratatia.car.page.holder.blocks.GoodsHolderEX(probe).getLayoutId()));
            case id.GoodsSelTipHolder:
                return (T) new com.bratatia.car.page.holder.blocks.GoodsSelTipHolder(inflate(parent, new com.bratatia.car.page.holder.blocks.GoodsSelTipHolder(probe).getLayoutId()));
            case id.GoodsSelableHolder:
                return (T) new com.bratatia.car.page.holder.blocks.GoodsSelableHolder(inflate(parent, new com.bratatia.car.page.holder.blocks.GoodsSelableHolder(probe).getLayoutId()));
            case id.LimitTimeHolder:
                return (T) new com.bratatia.car.page.holder.blocks.LimitTimeHolder(inflate(parent, new com.bratatia.car.page.holder.blocks.LimitTimeHolder(probe).getLayoutId()));
            case id.LimitTitleHolder:
                return (T) new com.bratatia.car.page.holder.blocks.LimitTitleHolder(inflate(parent, new com.bratatia.car.page.holder.blocks.LimitTitleHolder(probe).getLayoutId()));
            case id.Mp3Holder:
                return (T) new com.bratatia.car.page.holder.blocks.Mp3Holder(inflate(parent, new com.bratatia.car.page.holder.blocks.Mp3Holder(probe).getLayoutId()));
            case id.PayErrorHolder:
                return (T) new com.bratatia.car.page.holder.blocks.PayErrorHolder(inflate(parent, new com.bratatia.car.page.holder.blocks.PayErrorHolder(probe).getLayoutId()));
            case id.PriceCompileHolder:
                return (T) new com.bratatia.car.page.holder.blocks.PriceCompileHolder(inflate(parent, new com.bratatia.car.page.holder.blocks.PriceCompileHolder(probe).getLayoutId()));
            case id.ScannerHolder:
                return (T) new com.bratatia.car.page.holder.blocks.ScannerHolder(inflate(parent, new com.bratatia.car.page.holder.blocks.ScannerHolder(probe).getLayoutId()));
            case id.OrderHolder_Address:
                return (T) new com.bratatia.car.page.order.OrderHolder.Address(inflate(parent, new com.bratatia.car.page.order.OrderHolder.Address(probe).getLayoutId()));
            case id.OrderHolder_Invoice:
                return (T) new com.bratatia.car.page.order.OrderHolder.Invoice(inflate(parent, new com.bratatia.car.page.order.OrderHolder.Invoice(probe).getLayoutId()));
            case id.OrderHolder_Price:
                return (T) new com.bratatia.car.page.order.OrderHolder.Price(inflate(parent, new com.bratatia.car.page.order.OrderHolder.Price(probe).getLayoutId()));
            case id.OrderUI_OrderActionsHolder:
                return (T) new com.bratatia.car.page.order.OrderUI.OrderActionsHolder(inflate(parent, new com.bratatia.car.page.order.OrderUI.OrderActionsHolder(probe).getLayoutId()));
            case id.OrderUI_OrderGoodHolder:
                return (T) new com.bratatia.car.page.order.OrderUI.OrderGoodHolder(inflate(parent, new com.bratatia.car.page.order.OrderUI.OrderGoodHolder(probe).getLayoutId()));
            case id.OrderUI_OrderStateHolder:
                return (T) new com.bratatia.car.page.order.OrderUI.OrderStateHolder(inflate(parent, new com.bratatia.car.page.order.OrderUI.OrderStateHolder(probe).getLayoutId()));
            default:
                throw new IllegalArgumentException("no holder for view type " + viewType);
        }
    }

    private static View inflate(ViewGroup parent, int layout) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }
}
