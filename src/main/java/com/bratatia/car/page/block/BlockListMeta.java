/*
 * Holds the lookup data of a block list page; rows carry only ids, and holders find their details
 * here by id. BlockListRepository replaces the whole object on a refresh and calls merge on a
 * load-more. merge appends the later page's lists. Because last searches from the end, the newest
 * entry for an id wins.
 */
package com.bratatia.car.page.block;

import com.bratatia.car.business.Result;
import com.bratatia.car.model.BonusModel;
import com.bratatia.car.model.FriendModel;
import com.bratatia.car.model.Goods;
import com.bratatia.car.model.PriceCMPModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Data a list page looks its rows up in (rows carry ids only). Later pages are merged in; a
 * lookup prefers the newest entry.
 */
public class BlockListMeta extends Result {
    private List<Goods.Summary> summaries;
    private Map<String, String> goods_price;
    private List<Goods.Groupbuy> groupbuys;
    private List<Goods.Limitime> limitimes;
    private List<FriendModel.MemberDescription> mem_descs;
    private PriceCMPModel car_filter;
    private List<Article> articles;
    private List<Visitor> visitors;
    private List<BonusModel> bonuses;
    /**
     * Created lazily by their getters; merge goes through the getters before it touches these
     * fields.
     */
    private List<Integer> hidden_goods, selected_goods;

    public Goods.Summary summary(int goodsId) { return last(summaries, x -> x.goods_id() == goodsId); }

    /** The sale price text of a goods in a sale block, or null. */
    public String goods_price_str(int goodsId) {
        // Keys are goods ids as text, so id 12 is looked up as "12". A missing map or key gives
        // null.
        return goods_price == null ? null : goods_price.get(String.valueOf(goodsId));
    }
    public Goods.Groupbuy groupbuy(int actId) { return last(groupbuys, x -> x.act_id() == actId); }
    public Goods.Limitime limitime(int actId) { return last(limitimes, x -> x.act_id() == actId); }
    public FriendModel.MemberDescription mem_desc(int memberId) {
        return last(mem_descs, x -> x.member_id() == memberId);
    }
    public void setMem_descs(List<FriendModel.MemberDescription> descs) { mem_descs = descs; }
    public PriceCMPModel carFilterModel() { return car_filter; }

    /** Stores a choice made on the price-compare card (type_price, type_down_pay, type_mon_pay). */
    public void setChangedFilter(String type, String value) {
        // Does nothing when the page carried no filter model.
        if (car_filter != null) car_filter.setDefaultData(type, value);
    }
    public Article article(int specialId) { return last(articles, x -> x.special_id == specialId); }
    public Visitor visitor(int uid) { return last(visitors, x -> x.uid == uid); }
    /**
     * A null sn argument matches nothing, but an entry whose sn is null throws when it is
     * compared.
     */
    public BonusModel bonus(String sn) { return last(bonuses, x -> x.sn().equals(sn)); }

    /** Goods ids hidden in the store (editable list). */
    public List<Integer> hidden_goods() {
        if (hidden_goods == null) hidden_goods = new ArrayList<>();
        return hidden_goods;
    }

    /** Goods ids selected for the store (editable list). */
    public List<Integer> selected_goods() {
        if (selected_goods == null) selected_goods = new ArrayList<>();
        return selected_goods;
    }

    /** Adds the data of a further page. */
    public void merge(BlockListMeta other) {
        // A null page leaves everything as it was.
        if (other == null) return;
        // join builds new lists, so the lists held before the merge are not modified.
        summaries = join(summaries, other.summaries);
        groupbuys = join(groupbuys, other.groupbuys);
        limitimes = join(limitimes, other.limitimes);
        mem_descs = join(mem_descs, other.mem_descs);
        articles = join(articles, other.articles);
        visitors = join(visitors, other.visitors);
        bonuses = join(bonuses, other.bonuses);
        // Later prices overwrite earlier ones with the same key. When this page had no prices, the
        // other page's map is taken as it is, so both objects then share it.
        if (other.goods_price != null) {
            if (goods_price == null) goods_price = other.goods_price;
            else goods_price.putAll(other.goods_price);
        }
        // Only the first filter model is kept; later pages' models are dropped once one exists.
        if (car_filter == null) car_filter = other.car_filter;
        // Each id is added once, in arrival order; for example, [3,5] merged with [5,7] gives
        // [3,5,7].
        for (Integer id : other.hidden_goods())
            if (!hidden_goods().contains(id)) hidden_goods.add(id);
        for (Integer id : other.selected_goods())
            if (!selected_goods().contains(id)) selected_goods.add(id);
    }

    private interface Match<T> {
        boolean is(T item);
    }

    /** The newest entry that matches, or null. */
    private static <T> T last(List<T> list, Match<T> match) {
        // Searches from the end, so with summaries [A(id 1), B(id 1)] the lookup for id 1 returns
        // B, the later entry.
        if (list != null)
            for (int i = list.size() - 1; i >= 0; i--)
                if (match.is(list.get(i))) return list.get(i);
        return null;
    }

    private static <T> List<T> join(List<T> mine, List<T> more) {
        if (more == null) return mine;
        // Copies mine before adding. When mine is null and more is not, the result is a fresh copy
        // of more.
        List<T> all = mine == null ? new ArrayList<>() : new ArrayList<>(mine);
        all.addAll(more);
        return all;
    }

    public static class Article {
        private int special_id;
        private String title, content;
        private String author, img_url;
        private int support_num;
        private boolean supported;
        private int comment_num;

        /** Flips the like of the member and the count with it. */
        public void changeSupport() {
            // The flag flips first and the count follows it: 10 unliked becomes 11 liked, and
            // flipping again gives 10.
            supported = !supported;
            support_num += supported ? 1 : -1;
        }

        public int support_num() { return support_num; }
        public boolean supported() { return supported; }
        public String title() { return title; }
        public String content() { return content; }
        public String author() { return author; }
        public String img_url() { return img_url; }
        public int comment_num() { return comment_num; }
    }

    /** A visitor of the store; last_time in seconds. */
    public static class Visitor {
        private int uid;
        private String avatar, nickname;
        private int clicks;
        private long last_time;

        public String avatar() { return avatar; }
        public String nickname() { return nickname; }
        public int clicks() { return clicks; }
        public long last_time() { return last_time; }
    }
}
