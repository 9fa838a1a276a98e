/*
 * Shows one order's details. It queries the server for the order named by the injected pay_sn,
 * using the v-card query when vOrder is set, and rebuilds the tip, pay-time, address, goods,
 * price, invoice and action sections when the OrderDetail event arrives on the main thread. The
 * pending request lives in the inherited call field, which the detail handler and the matching
 * error handler both clear. The pay-time and action sections add redraw tasks to mTasks, and
 * TimerCounter ticks run them while the activity is registered, from onResume until onDestroy. A
 * ChangeState event either closes the page after a deletion or reloads the order, and a
 * PermissionModel event answers the phone-permission request started from the invoice block.
 */
package com.bratatia.car.page.order;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.R;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.helper.CopyBoardManager;
import com.bratatia.car.helper.DateUtil;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.helper.TimerCounter;
import com.bratatia.car.model.Goods;
import com.bratatia.car.model.InvoiceModel;
import com.bratatia.car.model.OrderModel;
import com.bratatia.car.model.PermissionModel;
import com.bratatia.car.model.PriceModel;
import com.bratatia.car.page.goods.GoodsDetailActivity;
import com.bratatia.car.page.holder.blocks.PayErrorHolder;
import com.bratatia.car.page.holder.blocks.PriceUI;
import com.bratatia.car.page.other.PermissionManagerActivity;
import com.bratatia.car.page.unicorn.UnicornService;
import com.bratatia.car.retype.RetTypes;
import com.syiyi.holder.H;
import com.syiyi.library.MultiStyleAdapter;
import com.syiyi.library.MultiStyleHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单详情页面
 */
@Route(path = "/order/detail")
public class OrderDetailActivity extends BaseActivity implements TimerCounter.OnTimerUpdateListener {

    /**
     * Filled by ARouter injection from the "pay_sn" extra and passed unchanged to the info or
     * vinfo query.
     */
    @Autowired(name = "pay_sn")
    public String mPaySn;
    @Autowired
    public boolean vOrder;// v卡订单
    /**
     * Redraw callbacks added by updatePayTip and updateActions; each timer tick runs every one of
     * them in the order they were added.
     */
    private List<Runnable> mTasks = new ArrayList<>();
    private OrderActionsManager mActionManager;  //统一处理订单详情的所拥有的actions,例如废弃订单,立即付款等

    /**
     * The extra keys must stay "pay_sn" and "vOrder", because the generated injector reads exactly
     * these names back into the fields.
     */
    public static void Open(String pay_sn, boolean vOrder) {
        ARouter.getInstance().build("/order/detail")
                .withString("pay_sn", pay_sn)
                .withBoolean("vOrder", vOrder)
                .navigation();
    }


    /**
     * A reused instance gets its new extras here; the new intent replaces the old one, so injecting
     * again before requesting makes the query use the new pay_sn.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        ARouter.getInstance().inject(this);
        requestData();
    }

    /**
     * Injection must come first so that requestData and the action manager see this launch's
     * mPaySn and vOrder. Registering on the bus before requesting lets the response event reach
     * handle_protocol.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        ARouter.getInstance().inject(this);
        register_bus();
        requestData();
        initActionUtil();
    }

    private void initActionUtil() {
        mActionManager = new OrderActionsManager(this, vOrder);
    }

    /**
     * Stores the request in the inherited call field, and handle_error uses needHandle to compare
     * incoming errors against it.
     */
    private void requestData() {
        if (vOrder) {
            call = Requestor.QOrder.vinfo(mPaySn);
        } else {
            call = Requestor.QOrder.info(mPaySn);
        }
    }


    /**
     * Clears call before anything else, so a later error no longer matches this request. A null
     * order returns right after that and leaves every section as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.Refund.OrderDetail orderDetail) {
        call = null;
        OrderModel.Order order = orderDetail.order();
        if (order == null) return;
        OrderModel.ReceiverInfo receiverInfo = order.receiver_info();
        List<OrderModel.OrderGoods> orderGoods = order.goods();
        OrderModel.OrderInfo orderInfo = order.order_info();
        List<Goods.Summary> summaryList = order.summary();

        updateOrderTip(orderInfo.tips());
        updatePayTip(order);
        updateAddress(receiverInfo);
        updateGoods(orderGoods, summaryList);  //显示商品列表
        updatePrice(orderInfo);    //显示费用详情
        updateInvoice(orderInfo, orderDetail.order().invoice(), orderGoods);

        // The holder passes params as (action name, order sn); the manager takes (order sn, action
        // name), as the list's call does; the counselor comes from this order at click time.
        updateActions(order, new MultiStyleHolder.OnActionListener<OrderModel.OrderInfo>() {   //actions的处理

            @Override
            public void onClick(View view, OrderModel.OrderInfo data, MultiStyleAdapter adapter, Object... params) {
                String actionName = (String) params[0];
                String orderSn = (String) params[1];
                mActionManager.onClick(orderSn, actionName, order.counselorInfo());
            }

            @Override
            public void onLongClick(View view, OrderModel.OrderInfo data, MultiStyleAdapter adapter, Object... params) {
            }
        });

    }

    /**
     * Null or empty tips hide the tip row; other tips show it again.
     */
    private void updateOrderTip(String tips) {
        if (TextUtils.isEmpty(tips)) {
            mHelper.setVisible(false, R.id.order_tip);
        } else {
            mHelper.setText(R.id.order_tip, tips);
            mHelper.setVisible(true, R.id.order_tip);
        }
    }

    /**
     * Only the act type "if_delete" closes the page, after a toast. Any other state change reloads
     * the order so that the sections reflect the new state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.ROrder.ChangeState changeState) {
        final String actType = changeState.act_type();
        if ("if_delete".equals(actType)) {
            ToastEx.show("删除订单成功!");
            finish();
        } else {
            requestData();
        }
    }

    /**
     * Shows only errors that needHandle ties to the current call, then clears call so the same
     * request is not reported twice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_error(RetTypes.Error error) {
        if (error.needHandle(call)) {
            ToastEx.show(error.getErrorMsg());
            call = null;
        }
    }

    /**
     * cancel_time is the last moment to pay. Once DateUtil reports it expired, the method returns
     * early and the container keeps whatever it already holds. Otherwise the container gets a
     * fresh PayErrorHolder, and a timer task redraws it with the same deadline on each tick.
     */
    private void updatePayTip(OrderModel.Order order) {
        long lastPaySecond = order.order_info().cancel_time();
        if (DateUtil.isExpire(lastPaySecond)) {
            return;
        }
        LinearLayout container = mHelper.getView(R.id.pay_tip_container);
        container.removeAllViews();
        PayErrorHolder payErrorHolder = H.createViewHolder(container, H.id.PayErrorHolder);
        payErrorHolder.setActivityOrFragment(this, null);
        payErrorHolder.clearView();
        payErrorHolder.initView(lastPaySecond);
        container.addView(payErrorHolder.getContentView());
        mTasks.add(() -> {
            payErrorHolder.clearView();
            payErrorHolder.initView(lastPaySecond);
        });
    }

    /**
     * 收货地址
     */
    private void updateAddress(OrderModel.ReceiverInfo receiverInfo) {
        // A null receiver leaves the address container untouched rather than clearing it.
        if (receiverInfo == null) {
            return;
        }
        LinearLayout container = mHelper.getView(R.id.address_container);
        container.removeAllViews();
        final OrderHolder.Address holderAddress = H.createViewHolder(container, H.id.OrderHolder_Address);
        holderAddress.setActivityOrFragment(this, null);
        holderAddress.initView(receiverInfo);
        container.addView(holderAddress.getContentView());
    }

    /**
     * 商品列表
     */
    private void updateGoods(List<OrderModel.OrderGoods> orderGoods, List<Goods.Summary> summaryList) {
        // Builds one holder per goods line. Every line except the last calls switchDetail, and the
        // last calls switchDetailLast, so for three goods indices 0 and 1 use switchDetail and
        // index 2 uses switchDetailLast. An empty list leaves the container empty.
        LinearLayout container = mHelper.getView(R.id.goods_container);
        container.removeAllViews();
        int size = orderGoods.size();
        for (int i = 0; i < size; i++) {
            OrderModel.OrderGoods orderGood = orderGoods.get(i);
            final OrderUI.OrderGoodHolder holder = H.createViewHolder(container, H.id.OrderUI_OrderGoodHolder);
            holder.setActivityOrFragment(this, null);
            holder.initView(orderGood, summaryList);
            if (i != size - 1) {
                holder.switchDetail();
            } else {
                holder.switchDetailLast();
            }
            View contentView = holder.getContentView();
            // Tapping a line opens that goods item's detail page with its goods_id and 0.
            contentView.setOnClickListener(view -> GoodsDetailActivity.Companion.open(orderGood.goods_id(), 0));
            container.addView(contentView);
        }
    }

    /**
     * 订单的费用详情
     */
    private void updatePrice(PriceModel priceModel) {
        // V-card orders hide both the price container and its divider. Other orders have the
        // "type_order" price layout inflated into the container by PriceUI.
        if (vOrder) {
            // 隐藏价格详情
            mHelper.setVisible(false, R.id.container, R.id.divider_space);
        } else {
            LinearLayout container = mHelper.getView(R.id.container);
            PriceUI.inflateView("type_order", container, priceModel);
        }
    }


    /**
     * 发票以及售后
     */
    private void updateInvoice(final OrderModel.OrderInfo orderInfo, InvoiceModel.Invoice invoice, final List<OrderModel.OrderGoods> goods) {
        // A null invoice is passed on as an empty string, which the holder shows as its no-invoice
        // text. The last argument, !vOrder, hides the invoice rows for v-card orders. Clicks are
        // told apart by view id.
        LinearLayout container = mHelper.getView(R.id.invoice_container);
        container.removeAllViews();
        OrderHolder.Invoice invoiceHolder = H.createViewHolder(container, H.id.OrderHolder_Invoice);
        invoiceHolder.setActivityOrFragment(this, null);
        invoiceHolder.initView(invoice == null ? "" : invoice.inv_content(), orderInfo, new MultiStyleHolder.OnActionListener<OrderModel.OrderInfo>() {
            @Override
            public void onClick(View v, OrderModel.OrderInfo data, MultiStyleAdapter adapter, Object... params) {
                int id = v.getId();
                switch (id) {
                    case R.id.bt_copy:
                        // params[0] is the text read back from the order-number TextView, so the
                        // clipboard receives the label and spacing along with the order sn.
                        CopyBoardManager.copyDataToClipboard((String) params[0], OrderDetailActivity.this);
                        break;
                    case R.id.id_service_online:
                        // Uses the first goods item's image when it exists and is non-empty, and
                        // an empty string otherwise.
                        String pic = "";
                        if (goods.size() > 0 && !TextUtils.isEmpty(goods.get(0).image())) {
                            pic = goods.get(0).image();
                        }
                        openService(orderInfo.order_sn(), orderInfo.order_amount(), orderInfo.pay_cash(), pic);
                        break;
                    case R.id.id_service_bar:
                        // This activity's hashCode tags the permission request, and the
                        // PermissionModel handler checks the same hashCode so it picks up only its
                        // own answer.
                        PermissionManagerActivity.Open(Manifest.permission.CALL_PHONE, OrderDetailActivity.this.hashCode());  //打电话需要判断是否有权限
                        break;
                }
            }

            @Override
            public void onLongClick(View v, OrderModel.OrderInfo data, MultiStyleAdapter adapter, Object... params) {
            }
        }, !vOrder);
        container.addView(invoiceHolder.getContentView());
    }

    /**
     * 客服
     */
    private void openService(String orderSn, double totalPrice, double payCash, String pic) {
        UnicornService.OpenForOrderDetail(this, orderSn, totalPrice, payCash, pic);
    }

    private void updateActions(final OrderModel.Order order, MultiStyleHolder.OnActionListener listener) {
        // The container is cleared first. A null or empty action list then leaves it empty and
        // adds no timer task. Otherwise the money tips are hidden once, and a task redraws the
        // holder with the same order and listener on each tick.
        LinearLayout container = mHelper.getView(R.id.actions_container);
        container.removeAllViews();
        if (order.actions() == null || order.actions().isEmpty()) return;
        final OrderUI.OrderActionsHolder actionsHolder = H.createViewHolder(container, H.id.OrderUI_OrderActionsHolder);
        actionsHolder.setActivityOrFragment(this, null);
        actionsHolder.clearView();
        actionsHolder.hideMoneyTips();
        actionsHolder.initView(order, listener);
        container.addView(actionsHolder.getContentView());
        mTasks.add(() -> {
            actionsHolder.clearView();
            actionsHolder.initView(order, listener);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(PermissionModel permissionModel) {
        // Acts only on a CALL_PHONE result tagged with this activity's hashCode. If the permission
        // was granted it places the service call, otherwise it shows a toast asking for the
        // permission.
        if (permissionModel.needHandle(hashCode(), Manifest.permission.CALL_PHONE)) {
            if (permissionModel.granted()) {
                FunctorHelper.callService(this);
            } else {
                ToastEx.show("请授予拨打电话权限!");
            }
        }
    }

    @Override
    public void onDestroy() {
        // mActionManager is created in init, so the null check covers teardown before init has
        // run. The timer is unregistered here, which pairs with the registration in onResume.
        if (mActionManager != null)
            mActionManager.onDestroy();
        TimerCounter.unRegisterTimer(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TimerCounter.registerTimer(this);
    }

    @Override
    public void onTimerUpdate() {
        // Runs every redraw task collected by the section builders, so the pay tip and the actions
        // are redrawn on each timer tick.
        for (Runnable runnable : mTasks) {
            runnable.run();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail_ex;
    }
}
