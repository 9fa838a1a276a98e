package com.bratatia.car.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's API server database: the in-memory store of BackendServer, seeded from
 * stubs/resources/backend_seed.json. Relative times in the seed ("start", "end", "add", "cancel",
 * "last", bonus "time") are seconds from the moment of seeding; reset() turns them into absolute
 * seconds. Tests read and change these public fields directly.
 */
public class BackendState {
    public JsonArray cities;
    public JsonArray brands;
    public List<Car> cars;
    public List<Sale> sales;
    public List<Special> specials;
    public List<Article> articles;
    public List<Member> members;
    public List<Bonus> bonuses;
    public List<Order> orders;
    public List<Msg> messages;
    public Map<String, String> configs;
    public JsonObject car_filter;
    public Mp3 mp3;
    public String splash_image;
    public String splash_schema;
    /** system.update answers need_update when this exceeds the app's version code. */
    public int latest_version;

    public List<Map<String, String>> reports = new ArrayList<>();
    public Map<String, String> smsCodes = new HashMap<>();
    public Map<String, Integer> sessions = new HashMap<>();
    public Map<String, String> wxTokens = new HashMap<>();
    public Map<String, byte[]> files = new HashMap<>();

    public static class Car {
        public int goods_id, brand_id, price, down_payment, monthly_pay, storage, salenum;
        public String name, car_type, spec, store_mark;
        public List<Integer> city_ids = new ArrayList<>();
    }

    public static class Sale {
        public int act_id;
        public String kind, name;
        public long start, end;
        public List<Integer> goods;
        public Map<String, String> prices;
    }

    public static class Special {
        public int id;
        public String title;
        public List<Integer> goods;
    }

    public static class Article {
        public int special_id, author_id, comment_num;
        public String title, content;
        public List<Integer> support = new ArrayList<>();
    }

    public static class Member {
        public int member_id, sex, points, merit;
        public long birthday;
        public String mobile, nickname, avatar, openid, desc;
        public boolean show_store;
        public List<Integer> follows = new ArrayList<>(), favorites = new ArrayList<>(),
                store_own = new ArrayList<>(), store_push = new ArrayList<>(), hidden = new ArrayList<>();
        public List<Visit> visitors = new ArrayList<>();
    }

    public static class Visit {
        public int uid, clicks;
        public long last;
    }

    public static class Bonus {
        public String sn, title, state;
        public double amount;
        public int from, to;
        public long time;
        public boolean seen;
    }

    public static class Order {
        public String order_sn, invoice, full_title;
        public int member_id, state, counselor_id;
        public boolean v_order;
        public long add, cancel;
        public double freight, full_discount;
        public List<Line> goods;
        public JsonObject receiver;
        public JsonObject certification;
    }

    public static class Line {
        public int goods_id, num;
        public double price;
    }

    public static class Msg {
        public int id, member_id;
    }

    public static class Mp3 {
        public String title, file, playtime;
    }

    public Member member(int id) {
        for (Member m : members) if (m.member_id == id) return m;
        return null;
    }

    public Car car(int id) {
        for (Car c : cars) if (c.goods_id == id) return c;
        return null;
    }

    public Order order(String sn) {
        for (Order o : orders) if (o.order_sn.equals(sn)) return o;
        return null;
    }

    public Bonus bonus(String sn) {
        for (Bonus b : bonuses) if (b.sn.equals(sn)) return b;
        return null;
    }

    public Article article(int id) {
        for (Article a : articles) if (a.special_id == id) return a;
        return null;
    }

    void toAbsolute(long now) {
        for (Sale s : sales) {
            s.start += now;
            s.end += now;
        }
        for (Order o : orders) {
            o.add += now;
            if (o.cancel != 0) o.cancel += now;
        }
        for (Bonus b : bonuses) b.time += now;
        for (Member m : members) for (Visit v : m.visitors) v.last += now;
    }
}
