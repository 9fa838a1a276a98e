/*
 * Groups the types of an order reply. Order bundles the order info, receiver, goods lines,
 * summaries, invoice, counselor and allowed actions. OrderInfo extends PriceModel, so the price
 * breakdown and the order fields come from one object. All fields are read through accessors, with
 * no setters.
 */
package com.bratatia.car.model;

import java.util.List;

public class OrderModel {

    public static class Order {
        private OrderInfo order_info;
        private ReceiverInfo receiver_info;
        private List<OrderGoods> goods;
        /**
         * Uses the listing type Goods.Summary, which is separate from the OrderGoods lines above.
         */
        private List<Goods.Summary> summary;
        private InvoiceModel.Invoice invoice;
        private FriendModel.MemberDescription counselor_info;
        private List<String> actions;

        public OrderInfo order_info() { return order_info; }
        public ReceiverInfo receiver_info() { return receiver_info; }
        public List<OrderGoods> goods() { return goods; }
        public List<Goods.Summary> summary() { return summary; }
        public InvoiceModel.Invoice invoice() { return invoice; }
        public FriendModel.MemberDescription counselorInfo() { return counselor_info; }

        /**
         * Act types the order allows: if_pay, if_cancel, if_delete, if_receive, if_upload, if_detail.
         */
        public List<String> actions() { return actions; }
    }

    /**
     * order_state: 1 unpaid, 2 paid (awaiting receipt), 3 received (awaiting certification),
     * 4 finished, 5 cancelled. Times in seconds.
     */
    public static class OrderInfo extends PriceModel {
        private String order_sn;
        /**
         * Compare this against the codes in the class comment; values outside 1 to 5 have no
         * listed meaning.
         */
        private int order_state;
        private String state_desc, tips;
        /**
         * Both times are in seconds, so multiply by 1000 before passing them to Java's millisecond
         * APIs.
         */
        private long cancel_time, add_time;
        /**
         * Kept alongside PriceModel's goods_amount and pay_cash; this class does not relate the
         * three values.
         */
        private double order_amount;

        public String order_sn() { return order_sn; }
        public int order_state() { return order_state; }
        public String state_desc() { return state_desc; }
        public String tips() { return tips; }
        public long cancel_time() { return cancel_time; }
        public long add_time() { return add_time; }
        public double order_amount() { return order_amount; }
    }

    public static class ReceiverInfo {
        private String reciver_name, phone;
        private String address;

        public String reciver_name() { return reciver_name; }
        public String phone() { return phone; }
        public String address() { return address; }
    }

    /**
     * One goods line of the order: its id, name and image address.
     */
    public static class OrderGoods {
        private int goods_id;
        private String goods_name, image;

        public int goods_id() { return goods_id; }
        public String goods_name() { return goods_name; }
        public String image() { return image; }
    }
}
