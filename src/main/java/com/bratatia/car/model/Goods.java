/*
 * Groups the car listing summary, a timed sale event and its Limitime subtype, which adds no
 * fields of its own.
 */
package com.bratatia.car.model;

public class Goods {

    /** A car as listed; prices are display texts. */
    public static class Summary {
        private int goods_id;
        private String name, brand_name;
        private String image_url, goods_marketprice;
        private String pay_tip, store_mark;
        private String spec, market_price_tip;
        private int storage, salenum;

        public int goods_id() { return goods_id; }
        public String name() { return name; }
        public String brand_name() { return brand_name; }
        public String image_url() { return image_url; }
        public String getGoods_marketprice() { return goods_marketprice; }
        public String getPayTip() { return pay_tip; }
        public String store_mark() { return store_mark; }
        public String spec() { return spec; }
        public String marketPriceTip() { return market_price_tip; }
        public int storage() { return storage; }
        public int salenum() { return salenum; }

        /** Sold share in percent. */
        public int progress() {
            // Storage plus sales makes the total; for example, storage 30 and salenum 10 give
            // 10*100/40 = 25.
            int total = storage + salenum;
            // A zero total returns 0 instead of dividing by zero. Integer division truncates, so 1
            // sold out of 3 gives 33.
            return total == 0 ? 0 : salenum * 100 / total;
        }

        /**
         * In stock means storage is strictly above zero; zero or negative storage counts as none.
         */
        public boolean has_storage() { return storage > 0; }
    }

    /** A sale event; times in seconds. */
    public static class Groupbuy {
        private int act_id;
        private String name;
        private long start_time, end_time;

        public int act_id() { return act_id; }
        public String name() { return name; }
        public long start_time() { return start_time; }
        public long end_time() { return end_time; }
    }

    /**
     * A separate type that keeps Groupbuy's fields and accessors unchanged.
     */
    public static class Limitime extends Groupbuy {
    }
}
