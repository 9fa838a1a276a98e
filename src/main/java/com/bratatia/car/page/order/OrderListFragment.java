/*
 * Lists the orders of one state, or the v-card orders, in a pull-to-refresh list, paging through
 * RefreshController and keeping the rows in an OrderProxy that wraps the adapter's data source.
 * onCreate reads the state and vOrder from the putArgs bundle, initView wires the list, adapter,
 * action manager and bus, and init then starts the first refresh. Only one request runs at a time
 * through mCall, which the list and error handlers clear. A pull refresh replaces the rows while a
 * load-more appends them. ChangeState and OrderDetail events go to the proxy so rows can change in
 * place, and the status layout switches to empty or error.
 */
package com.bratatia.car.page.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.bratatia.base.base.BaseFragment;
import com.bratatia.car.R;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.model.FriendModel;
import com.bratatia.car.page.refs.proxy.OrderProxy;
import com.bratatia.car.page.widget.RefreshController;
import com.bratatia.car.page.widget.StatusFrameLayout;
import com.bratatia.car.page.widget.refresh.GoogleStyleRefreshRecycleView;
import com.bratatia.car.retype.RetTypes;
import com.syiyi.library.MultiStyleAdapter;
import com.syiyi.library.MultiStyleHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static com.bratatia.car.page.widget.StatusFrameLayout.Status.EMPTY;
import static com.bratatia.car.page.widget.StatusFrameLayout.Status.ERROR;
import static com.bratatia.car.page.widget.StatusFrameLayout.Status.NORMAL;

/**
 * 订单列表界面
 */
public class OrderListFragment extends BaseFragment {

    private GoogleStyleRefreshRecycleView mRefreshLayout;
    private RefreshController mRefreshController;
    private Adapter mAdapter;
    private OrderActionsManager mActionUtil;

    private OrderProxy mOrderProxy;
    private int mOrderState;
    private StatusFrameLayout mLayout;
    private boolean vOrder;

    /**
     * Holds the OrderProxy built over this adapter's own data source so that other code can reach
     * it through getProxy.
     */
    public class Adapter extends MultiStyleAdapter<OrderProxy.ItemData> {

        private OrderProxy proxy;


        public Adapter(OrderListFragment fragment) {
            super(fragment);
        }

        public OrderProxy getProxy() {
            return proxy;
        }

        public void setProxy(OrderProxy proxy) {
            this.proxy = proxy;
        }
    }

    /**
     * The keys "OrderState" and "vOrder" must match the ones onCreate reads back.
     */
    public static Bundle putArgs(int orderState, boolean vOrder) {
        Bundle bundle = new Bundle();
        bundle.putInt("OrderState", orderState);
        bundle.putBoolean("vOrder",vOrder);
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mOrderState stays 0 and vOrder stays false.
        if (getArguments() != null) {
            mOrderState = getArguments().getInt("OrderState");
            vOrder      = getArguments().getBoolean("vOrder");
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mLayout = mHelper.getView(R.id.root_view);
        mHelper.setText(com.yiyuangouche.daganhuo.R.id.tv_empty, "暂无订单");
        // Retry calls autoRefresh(200) on the controller that configPullToRefresh creates, the
        // same call init uses for the first load.
        mLayout.setReTry(() -> mRefreshController.autoRefresh(200));

        // mRefreshLayout must be set before configPullToRefresh, which builds the controller
        // around it.
        mRefreshLayout = mHelper.getView(com.yiyuangouche.daganhuo.R.id.list);
        configPullToRefresh();
        initActionUtil();
        mRefreshLayout.getListLayout().setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new Adapter(this);
        mOrderProxy = new OrderProxy(mAdapter.getDataSource());
        mOrderProxy.setVOrder(vOrder);
        mAdapter.setProxy(mOrderProxy);
        mAdapter.setOnClickListener(new MultiStyleHolder.OnActionListener<OrderProxy.ItemData>() {
            @Override
            public void onClick(View view, OrderProxy.ItemData data, MultiStyleAdapter adapter, Object... params) {
                // List clicks carry (order sn, act type) and sometimes a counselor as a third
                // parameter; with fewer than three parameters the counselor stays null.
                String orderSN = (String) params[0];
                String act_type = (String) params[1];
                FriendModel.MemberDescription counselor = null;
                if (params.length > 2) {
                    counselor = (FriendModel.MemberDescription) params[2];
                }
                mActionUtil.onClick(orderSN, act_type, counselor);
            }

            @Override
            public void onLongClick(View view, OrderProxy.ItemData data, MultiStyleAdapter adapter, Object... params) {

            }
        });
        mRefreshLayout.getListLayout().setAdapter(mAdapter);

        register_bus();
    }


    private void initActionUtil() {
        mActionUtil = new OrderActionsManager(getContext(),vOrder);
    }

    private void configPullToRefresh() {
        mRefreshController = new RefreshController(mRefreshLayout);
        mRefreshController.setRefreshListener(new RefreshController.OnAdapterRefreshListener() {
            @Override
            public void onRefreshBegin() {
                // A pull refresh always asks for page 1 with a page size of 10. A load-more uses
                // the page index and size supplied by the controller.
                requestData(1, 10);
            }

            @Override
            public void onLoadMoreBegin(int pageIndex, int pageSize) {
                requestData(pageIndex, pageSize);
            }
        });
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mRefreshController.autoRefresh(200);
    }

    protected void requestData(int page, int pageSize) {
        // While a request is pending, any new request is dropped, so a refresh and a load-more
        // never run together. The v-card list ignores mOrderState.
        if (mCall != null) {
            return;
        }
        if(vOrder){
            mCall = Requestor.QOrder.vList(page,pageSize);
        } else {
            mCall = Requestor.QOrder.list(mOrderState, page, pageSize);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.ROrder.ListEx retm) {
        // Responses that needHandle does not tie to mCall are ignored.
        if (!retm.needHandle(mCall)) {
            return;
        }
        // mobile_page goes to the controller, which uses it for its paging state.
        mRefreshController.onRefreshComplete(retm.mobile_page());
        mIsDataLoaded = true;
        mLayout.switchStatus(NORMAL);
        // Status is set to NORMAL first. On a pull refresh the old rows are cleared and an empty
        // result switches to EMPTY, while a load-more only appends rows.
        if (mRefreshController.isPullRefresh()) {
            mOrderProxy.clear();
            if (retm.orders().size() == 0) {
                mLayout.switchStatus(EMPTY);
            }
        }
        mOrderProxy.addData(retm.orders());
        mAdapter.notifyDataSetChanged();
        mCall = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.ROrder.ChangeState changeState) {
        // Passes this tab's order state along with the change, so the proxy can update or drop
        // rows for this tab. checkEmpty then covers a list that is now empty.
        mOrderProxy.handle_actions(changeState, mOrderState);
        mAdapter.notifyDataSetChanged();
        checkEmpty();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.Refund.OrderDetail detail) {
        mOrderProxy.handle_actions(detail.order(), mOrderState);
        mAdapter.notifyDataSetChanged();
        checkEmpty();
    }

    private void checkEmpty() {
        // Only ever switches to EMPTY; a non-empty list leaves the current status unchanged.
        if (mOrderProxy.isEmpty()) {
            mLayout.switchStatus(EMPTY);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_error(RetTypes.Error error) {
        // Only a failed pull refresh shows the ERROR status, so a failed load-more keeps the rows
        // already shown. onRefreshComplete(null) still ends the controller's refresh.
        if (error.needHandle(mCall)) {
            if (mRefreshController.isPullRefresh()) {
                mLayout.switchStatus(ERROR);
            }
            mCall = null;
            mRefreshController.onRefreshComplete(null);
        }
    }

    @Override
    public void onDestroy() {
        if (mActionUtil != null) {
            mActionUtil.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_list;
    }
}
