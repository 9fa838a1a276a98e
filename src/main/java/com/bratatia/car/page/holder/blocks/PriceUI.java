/*
 * Fills a container with a price breakdown for the given type, and only "type_order" draws
 * anything. That type gets an OrderHolder.Price created through H, with its text views filled from
 * the model's titles and amounts and its content view added. Any other type leaves the container
 * empty.
 */
package com.bratatia.car.page.holder.blocks;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatia.car.R;
import com.bratatia.car.model.PriceModel;
import com.bratatia.car.page.order.OrderHolder;
import com.syiyi.holder.H;

/**
 * Price breakdowns; "type_order" is an order's (OrderHolder.Price).
 */
public class PriceUI {

    public static void inflateView(String type, LinearLayout container, PriceModel model) {
        container.removeAllViews();
        if (!"type_order".equals(type)) return;
        OrderHolder.Price holder = H.createViewHolder(container, H.id.OrderHolder_Price);
        holder.clearView();
        View view = holder.getContentView();
        setText(view, R.id.tv_total_title, model.total_title());
        setText(view, R.id.tv_goods_amount, money(model.goods_amount()));
        setText(view, R.id.tv_freight, money(model.freight()));
        setText(view, R.id.tv_full_title, model.full_title());
        // Shown with a leading minus, e.g. 20 gives "-¥20.00".
        setText(view, R.id.tv_full_discount, "-" + money(model.full_discount()));
        setText(view, R.id.tv_pay_cash, money(model.pay_cash()));
        container.addView(view);
    }

    private static String money(double amount) {
        // Two decimals in the default locale with no grouping, e.g. 1234.5 gives "¥1234.50".
        return String.format("¥%.2f", amount);
    }

    private static void setText(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }
}
