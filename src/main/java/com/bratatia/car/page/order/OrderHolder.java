/*
 * Groups three view holders for order screens. Address fills the receiver block, Invoice fills the
 * invoice, order-number, order-time and service rows and forwards their clicks, and Price only
 * names its layout and the texts it clears. Each holder leaves renderView empty, so it is filled
 * by calling its own initView directly; OrderDetailActivity does this for Address and Invoice
 * after creating them through H.createViewHolder. Resource ids come from two R classes: the
 * imported com.yiyuangouche.daganhuo.R and the fully qualified com.bratatia.car.R.
 */
package com.bratatia.car.page.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.model.OrderModel;
import com.bratatia.car.page.widget.ItemDivider;
import com.syiyi.annotation.Holder;
import com.syiyi.library.MultiStyleAdapter;
import com.syiyi.library.MultiStyleHolder;
import com.yiyuangouche.daganhuo.R;

import java.util.List;

public class OrderHolder {

    @Holder
    public static class Address extends ViewHolderWithHelper<Object> {

        public Address(View view) {
            super(view);
        }

        @Override
        public void renderView(MultiStyleAdapter adapter, Object data, List<Object> payloads, MultiStyleHolder.OnActionListener<Object> listener) {

        }

        @Override
        public void clearView() {
            // Resets visibility the same way initView does, then empties the name, phone and
            // address texts.
            switchVisible();
            mHelper.clearText(R.id.tv_name, com.bratatia.car.R.id.tv_phone, com.bratatia.car.R.id.tv_address);
        }

        public void initView(OrderModel.ReceiverInfo info) {
            // A null receiver returns without touching any view.
            if (info == null) {
                return;
            }
            switchVisible();
            mHelper.setText(R.id.tv_name, info.reciver_name());
            mHelper.setText(com.bratatia.car.R.id.tv_phone, info.phone());
            mHelper.setText(com.bratatia.car.R.id.tv_address, info.address());
        }

        private void switchVisible() {
            // Used by both clearView and initView, so the block always shows without the forward
            // arrow and with the bottom divider.
            mHelper.setVisible(false, com.bratatia.car.R.id.iv_forward);
            mHelper.setVisible(true, com.bratatia.car.R.id.address_bottom_divider);
        }

        @Override
        public int getLayoutId() {
            return com.bratatia.car.R.layout.widget_pay_address;
        }
    }

    @Holder
    public static class Invoice extends ViewHolderWithHelper<OrderModel.OrderInfo> {

        @Override
        public void renderView(MultiStyleAdapter adapter, OrderModel.OrderInfo data, List<Object> payloads, MultiStyleHolder.OnActionListener<OrderModel.OrderInfo> listener) {

        }

        public Invoice(View view) {
            super(view);
        }

        @Override
        public void clearView() {
            // Clears the three texts and also the click handlers of the copy, phone and
            // online-service rows.
            mHelper.clearText(com.bratatia.car.R.id.tv_invoice_content, com.bratatia.car.R.id.tv_order_sn, com.bratatia.car.R.id.tv_order_time);
            mHelper.clearClick(com.bratatia.car.R.id.bt_copy, com.bratatia.car.R.id.id_service_bar, com.bratatia.car.R.id.id_service_online);
        }

        /**
         * showInvoice false hides the invoice title, content and order-sn divider; true shows them
         * with inv_content, or the no-invoice text when it is empty.
         */
        public void initView(String inv_content, final OrderModel.OrderInfo info, final MultiStyleHolder.OnActionListener<OrderModel.OrderInfo> listener, final boolean showInvoice) {
            if(showInvoice){
                mHelper.setVisible(true, com.bratatia.car.R.id.tv_invoice_title, com.bratatia.car.R.id.tv_invoice_content,  com.bratatia.car.R.id.divider_order_sn);
                mHelper.setText(com.bratatia.car.R.id.tv_invoice_content, TextUtils.isEmpty(inv_content) ? "不需要发票" : inv_content);
            } else {
                mHelper.setVisible(false, com.bratatia.car.R.id.tv_invoice_title, com.bratatia.car.R.id.tv_invoice_content,  com.bratatia.car.R.id.divider_order_sn);
            }

            // The order-number row is the label, two blanks from FunctorHelper.addBlank(2), then
            // order_sn. The time row formats add_time with realTimeLongPrecise.
            mHelper.setText(com.bratatia.car.R.id.tv_order_sn, "订单编号:" + FunctorHelper.addBlank(2) + info.order_sn());
            mHelper.setText(com.bratatia.car.R.id.tv_order_time, "下单时间:" + FunctorHelper.addBlank(2) + FunctorHelper.realTimeLongPrecise(info.add_time()));
            ItemDivider bar = mHelper.getView(com.bratatia.car.R.id.id_service_bar);
            // The phone service row shows the app's mobile number from FunctorHelper on its right
            // side.
            bar.setTitleRight(FunctorHelper.getAppMobile(mContext));
            // With a null listener the three rows keep whatever click handlers they already had.
            if (listener != null) {
                TextView tvOrderSn = mHelper.getView(com.bratatia.car.R.id.tv_order_sn);
                // Read back from the TextView after setText, so orderSn holds the whole displayed
                // text, label and blanks included, not the bare order sn. All three rows pass it
                // as params[0], and the listener tells them apart by view id.
                final String orderSn = tvOrderSn.getText().toString();
                mHelper.setClick(com.bratatia.car.R.id.bt_copy, v -> {
                    listener.onClick(v, info, null, orderSn);
                });
                mHelper.setClick(com.bratatia.car.R.id.id_service_bar, v -> {
                    listener.onClick(v, info, null, orderSn);
                });
                mHelper.setClick(com.bratatia.car.R.id.id_service_online, v -> {
                    listener.onClick(v, info, null, orderSn);
                });
            }
        }

        @Override
        public int getLayoutId() {
            return com.bratatia.car.R.layout.widget_order_invoice;
        }
    }

    @Holder
    public static class Price extends ViewHolderWithHelper<Object> {

        @Override
        public void renderView(MultiStyleAdapter adapter, Object data, List<Object> payloads, MultiStyleHolder.OnActionListener<Object> listener) {

        }

        public Price(View view) {
            super(view);
        }

        @Override
        public void clearView() {
            // Clears the six price-detail texts: total title, goods amount, freight, full-discount
            // title and amount, and pay cash.
            mHelper.clearText(com.bratatia.car.R.id.tv_total_title, com.bratatia.car.R.id.tv_goods_amount, com.bratatia.car.R.id.tv_freight, com.bratatia.car.R.id.tv_full_title, com.bratatia.car.R.id.tv_full_discount, com.bratatia.car.R.id.tv_pay_cash);
        }

        @Override
        public int getLayoutId() {
            return com.bratatia.car.R.layout.widget_order_price_detail;
        }
    }

}
