/*
 * Wraps a block, and optionally one of its entries, as a row for the multi-style list. showType()
 * falls back to the block's type when there is no entry. getViewTypeName() maps that type through
 * holderName(), and BaseDisplayItem turns the name into a view type id via H. Several show types
 * share one holder, and an unknown type gives null.
 */
package com.bratatia.car.model;

/**
 * One list row: a ContentItem of a block, or (contentItem null) the header row of the block.
 */
public class DisplayItem extends BaseDisplayItem {

    private SpecialBlock block;
    private ContentItem contentItem;

    public DisplayItem(SpecialBlock block, ContentItem contentItem) {
        this.block = block;
        this.contentItem = contentItem;
    }

    public SpecialBlock getBlock() { return block; }
    public ContentItem getContentItem() { return contentItem; }
    /**
     * Needs block to be non-null whenever contentItem is null; a header row built with a null
     * block throws here.
     */
    public String showType() { return contentItem == null ? block.blockType() : contentItem.showType(); }

    @Override
    public String getViewTypeName() { return holderName(showType()); }

    /**
     * Holder (view-type) name of a show type, null when no holder shows it.
     */
    public static String holderName(String showType) {
        if (showType == null) return null;
        switch (showType) {
            case "goods": return "GoodsHolderEX";
            // "home_group" and "home_limit" fall through to the same holder, so both give the same
            // view type.
            case "home_group":
            case "home_limit": return "LimitTitleHolder";
            case "limit_goods": return "LimitTimeHolder";
            case "car_filter": return "PriceCompileHolder";
            case "mp3": return "Mp3Holder";
            case "store_goods": return "GoodsHideableHolder";
            case "store_goods_own": return "GoodsDelableHolder";
            case "goods_selable": return "GoodsSelableHolder";
            case "goods_sel_tip": return "GoodsSelTipHolder";
            case "visitor": return "ScannerHolder";
            case "friend": return "FriendHolder";
            case "article":
            case "article_cached": return "ArticleHolder";
            case "bonus_received":
            case "bonus_sent": return "BonusHolder";
            default: return null;
        }
    }
}
