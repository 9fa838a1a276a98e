/*
 * Builds the three kinds of order rows, which OrderProxy names per row. OrderStateHolder shows the
 * order sn and state, OrderGoodHolder shows one goods line, and OrderActionsHolder shows a button
 * for each action. In the list, taps go to the adapter's OnActionListener. The detail screen
 * instead calls the public initView methods and passes its own listener.
 */
package com.bratatia.car.page.order;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.car.R;
import com.bratatia.car.helper.DateUtil;
import com.bratatia.car.model.Goods;
import com.bratatia.car.model.OrderModel;
import com.bratatia.car.page.refs.proxy.OrderProxy;
import com.syiyi.annotation.Holder;
import com.syiyi.library.MultiStyleAdapter;
import com.syiyi.library.MultiStyleHolder;

import java.util.List;

/**
 * Order rows: shared by the order list (renderView) and the order detail (initView).
 */
public class OrderUI {

    /** A listed order's sn and state; a tap opens the detail. */
    @Holder
    public static class OrderStateHolder extends ViewHolderWithHelper<OrderProxy.ItemData> {

        public OrderStateHolder(View view) {
            super(view);
        }

        @Override
        public void renderView(MultiStyleAdapter adapter, OrderProxy.ItemData item, List<Object> payloads, MultiStyleHolder.OnActionListener<OrderProxy.ItemData> listener) {
            OrderModel.OrderInfo info = item.order().order_info();
            mHelper.setText(R.id.tv_order_sn, "订单编号: " + info.order_sn());
            mHelper.setText(R.id.tv_order_state, info.state_desc());
            // Tapping the row sends the order sn with "if_detail", the same action the goods rows
            // send.
            mHelper.setClick(0, v -> listener.onClick(v, item, adapter, info.order_sn(), "if_detail"));
        }

        @Override
        public void clearView() {
        }

        @Override
        public int getLayoutId() {
            return R.layout.holder_order_state;
        }
    }

    @Holder
    public static class OrderGoodHolder extends ViewHolderWithHelper<OrderProxy.ItemData> {

        public OrderGoodHolder(View view) {
            super(view);
        }

        @Override
        public void renderView(MultiStyleAdapter adapter, OrderProxy.ItemData item, List<Object> payloads, MultiStyleHolder.OnActionListener<OrderProxy.ItemData> listener) {
            initView(item.goods(), item.order().summary());
            // In the list, every goods row is bound without the divider. switchDetail() is for a
            // caller that places more lines under it.
            switchDetailLast();
            String orderSn = item.order().order_info().order_sn();
            mHelper.setClick(0, v -> listener.onClick(v, item, adapter, orderSn, "if_detail"));
        }

        /** Brand and spec come from the summary of the same goods. */
        public void initView(OrderModel.OrderGoods good, List<Goods.Summary> summaries) {
            mHelper.setImage(R.id.iv_goods, good.image());
            mHelper.setText(R.id.tv_goods_name, good.goods_name());
            // Without summaries, the spec text is left unchanged.
            if (summaries == null) return;
            for (Goods.Summary summary : summaries) {
                // The spec is set only for a summary with the same goods_id; if several match, the
                // last one wins.
                if (summary.goods_id() == good.goods_id()) {
                    mHelper.setText(R.id.tv_goods_spec, summary.brand_name() + " " + summary.spec());
                }
            }
        }

        /** A line followed by another one ends with a divider. */
        public void switchDetail() {
            mHelper.setVisible(true, R.id.goods_divider);
        }

        public void switchDetailLast() {
            mHelper.setVisible(false, R.id.goods_divider);
        }

        @Override
        public void clearView() {
        }

        @Override
        public int getLayoutId() {
            return R.layout.holder_order_goods;
        }
    }

    /**
     * The buttons of an order's actions. The detail gets (action, order sn) through initView; a
     * list row gives (order sn, action, counselor).
     */
    @Holder
    public static class OrderActionsHolder extends ViewHolderWithHelper<OrderProxy.ItemData> {

        private interface OnAct {
            void onAct(View v, String actType);
        }

        public OrderActionsHolder(View view) {
            super(view);
        }

        @Override
        public void renderView(MultiStyleAdapter adapter, OrderProxy.ItemData item, List<Object> payloads, MultiStyleHolder.OnActionListener<OrderProxy.ItemData> listener) {
            // Holders are reused, so old buttons are removed first; otherwise each rebind would
            // append another set.
            clearView();
            OrderModel.Order order = item.order();
            // The total is hidden for V-card rows. An amount of 1234.5 shows as "合计: ¥1234.50".
            mHelper.setVisible(!item.vOrder(), R.id.tv_money_tips);
            mHelper.setText(R.id.tv_money_tips, String.format("合计: ¥%.2f", order.order_info().order_amount()));
            // The extra arguments arrive as (order sn, action, counselor), the order
            // OrderActionsManager.onClick takes.
            addActions(order, (v, act) -> listener.onClick(v, item, adapter, order.order_info().order_sn(), act, order.counselorInfo()));
        }

        public void hideMoneyTips() {
            mHelper.setVisible(false, R.id.tv_money_tips);
        }

        public void initView(OrderModel.Order order, MultiStyleHolder.OnActionListener listener) {
            OrderModel.OrderInfo info = order.order_info();
            // Here the OrderInfo itself is the item, there is no adapter, and the arguments are
            // (action, order sn).
            addActions(order, (v, act) -> listener.onClick(v, info, null, act, info.order_sn()));
        }

        /** The pay button counts down to cancel_time; "if_detail" is a tap on the order. */
        private void addActions(OrderModel.Order order, OnAct onAct) {
            LinearLayout layout = mHelper.getView(R.id.actions_layout);
            long cancelTime = order.order_info().cancel_time();
            for (String act : order.actions()) {
                String name = actName(act);
                // Actions with no label, including "if_detail", produce no button. A pay action
                // whose cancel_time has passed is dropped as well.
                if (name == null || ("if_pay".equals(act) && DateUtil.isExpire(cancelTime))) continue;
                // The remaining time is read once while binding, so the label stays fixed until
                // the row is bound again.
                if ("if_pay".equals(act)) name += " " + DateUtil.getRemainTime(cancelTime);
                // Inflating with the layout as parent but without attaching keeps the button's
                // layout params, and addView then attaches it.
                TextView button = (TextView) LayoutInflater.from(layout.getContext()).inflate(R.layout.holder_order_action_button, layout, false);
                button.setText(name);
                button.setOnClickListener(v -> onAct.onAct(v, act));
                layout.addView(button);
            }
        }

        private static String actName(String act) {
            switch (act) {
                case "if_pay":
                    return "立即支付";
                case "if_cancel":
                    return "取消订单";
                case "if_delete":
                    return "删除订单";
                case "if_receive":
                    return "确认收车";
                case "if_upload":
                    return "上传购车凭证";
            }
            return null;
        }

        @Override
        public void clearView() {
            ((LinearLayout) mHelper.getView(R.id.actions_layout)).removeAllViews();
        }

        @Override
        public int getLayoutId() {
            return R.layout.holder_order_actions;
        }
    }
}
