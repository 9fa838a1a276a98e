/*
 * Expands each order into its row models and edits those rows in the list it is given, which is
 * the adapter's own list. addData appends rows, and the two handle_actions overloads drop or
 * replace an order's rows. remove() finds rows by order sn. Changes go straight into the shared
 * list, so the caller has to notify its adapter.
 */
package com.bratatia.car.page.refs.proxy;

import com.bratatia.car.model.OrderModel;
import com.bratatia.car.retype.RetTypes;
import com.syiyi.library.MultiViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns orders into list rows (state, goods lines, actions) inside the adapter's own list.
 */
public class OrderProxy {

    public static class ItemData implements MultiViewModel {

        /**
         * The holder's class name picks the view: getViewTypeName returns it, while getViewTypeId
         * is always 0.
         */
        private final String holder;
        private final OrderModel.Order order;
        private final OrderModel.OrderGoods goods;
        private final boolean vOrder;

        ItemData(String holder, OrderModel.Order order, OrderModel.OrderGoods goods, boolean vOrder) {
            this.holder = holder;
            this.order = order;
            this.goods = goods;
            this.vOrder = vOrder;
        }

        public OrderModel.Order order() {
            return order;
        }

        public OrderModel.OrderGoods goods() {
            return goods;
        }

        public boolean vOrder() {
            return vOrder;
        }

        String orderSn() {
            return order.order_info().order_sn();
        }

        @Override
        public int getViewTypeId() {
            return 0;
        }

        @Override
        public String getViewTypeName() {
            return holder;
        }
    }

    private final List<ItemData> mData;
    /**
     * The flag is copied into each row when rows() builds it, so it must be set before addData to
     * reach new rows.
     */
    private boolean vOrder;

    public OrderProxy(List<ItemData> dataSource) {
        mData = dataSource;
    }

    public void setVOrder(boolean vOrder) {
        this.vOrder = vOrder;
    }

    public void clear() {
        mData.clear();
    }

    public void addData(List<OrderModel.Order> orders) {
        for (OrderModel.Order order : orders) {
            mData.addAll(rows(order));
        }
    }

    /**
     * A deleted order leaves the list; other changes arrive as the order's new detail.
     */
    public void handle_actions(RetTypes.ROrder.ChangeState cs, int orderState) {
        // Other actions are left alone here; the order's refreshed detail then arrives through the
        // other overload.
        if ("if_delete".equals(cs.act_type())) {
            remove(cs.order_sn());
        }
    }

    /**
     * Redraws a listed order in place; it leaves a tab whose state it no longer has (0 = all).
     */
    public void handle_actions(OrderModel.Order order, int orderState) {
        int pos = remove(order.order_info().order_sn());
        // An order that wasn't listed is not added. In tab 1, an order now in state 4 loses its
        // rows for good, while in tab 0 it returns at the same position.
        if (pos >= 0 && (orderState == 0 || order.order_info().order_state() == orderState)) {
            mData.addAll(pos, rows(order));
        }
    }

    public boolean isEmpty() {
        return mData.isEmpty();
    }

    private List<ItemData> rows(OrderModel.Order order) {
        List<ItemData> rows = new ArrayList<>();
        rows.add(new ItemData("OrderStateHolder", order, null, vOrder));
        for (OrderModel.OrderGoods goods : order.goods()) {
            rows.add(new ItemData("OrderGoodHolder", order, goods, vOrder));
        }
        // The actions row exists only for an order that has at least one action.
        if (order.actions() != null && !order.actions().isEmpty()) {
            rows.add(new ItemData("OrderActionsHolder", order, null, vOrder));
        }
        return rows;
    }

    /**
     * Removes the rows of the order; answers where they were, or -1.
     */
    private int remove(String orderSn) {
        int first = -1;
        // Going from the end keeps the unvisited indices stable while removing, and first ends at
        // the lowest index removed. Rows at 3, 4 and 5 are removed as 5, 4, 3, and remove returns
        // 3.
        for (int i = mData.size() - 1; i >= 0; i--) {
            if (mData.get(i).orderSn().equals(orderSn)) {
                mData.remove(i);
                first = i;
            }
        }
        return first;
    }
}
