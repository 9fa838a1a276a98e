/*
 * Renders a car filter panel with price, down-payment, monthly-payment and brand fields read from
 * the PriceCMPModel in the block meta. Each of the first three fields opens a GridFilterDialog
 * anchored under itself, and mShowingType records which one is open. Picking a new value stores it
 * through setChangedFilter and redraws this item. The brand goes through CarBrandSelectActivity
 * and comes back in onActivityResult. Tapping the go container opens FilterBlockListActivity with
 * the current selections, and IMargin gives the panel 16dp side margins.
 */
package com.bratatia.car.page.holder.blocks;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.base.util.DeviceUtil;
import com.bratatia.car.R;
import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.model.PriceCMPModel;
import com.bratatia.car.page.block.BlockAdapter;
import com.bratatia.car.page.block.BlockListMeta;
import com.bratatia.car.page.block.BlockListRepository;
import com.bratatia.car.page.block.FilterBlockListActivity;
import com.bratatia.car.page.brand.ui.CarBrandSelectActivity;
import com.bratatia.car.page.filter.view.GridFilterDialog;
import com.bratatia.car.page.holder.OnActivityResultCallBack;
import com.bratatia.car.page.refs.decoration.IMargin;
import com.syiyi.annotation.Holder;
import com.syiyi.library.MultiStyleAdapter;
import com.syiyi.library.MultiStyleHolder;

import java.util.List;

@Holder
public class PriceCompileHolder extends ViewHolderWithHelper<DisplayItem>
        implements OnActivityResultCallBack<DisplayItem>, IMargin {

    /**
     * Request code for the brand picker, matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_BRAND = 710;
    private GridFilterDialog mDialog;
    /**
     * Type key of the dialog that is currently open ("type_price", "type_down_pay" or
     * "type_mon_pay"), or null when none is open.
     */
    private String mShowingType;

    public PriceCompileHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void clearView() {
        // Closes any open dialog so it does not stay on screen after the view is cleared for
        // another item.
        closeDialog();
    }

    @Override
    public void renderView(MultiStyleAdapter adapter, DisplayItem item, List<Object> payloads, MultiStyleHolder.OnActionListener<DisplayItem> listener) {
        BlockListMeta meta = meta(adapter);
        PriceCMPModel model = meta.carFilterModel();

        initView(model, adapter, item);
    }

    public void initView(final PriceCMPModel model, final MultiStyleAdapter adapter, DisplayItem item) {
        mHelper.setText(R.id.go_title, model.goTitle());
        mHelper.setClick(R.id.go_container, v -> go(model));

        //构造价格dialog的数据
        List<String> priceData = model.priceData();
        mHelper.setText(R.id.price_title, model.priceTitle());
        mHelper.setText(R.id.price_data, checkText(model.priceDefault()));
        // findPos turns the model's default value into the dialog's preselected index, and -1
        // means nothing is preselected.
        mHelper.setClick(R.id.price_data, v -> showDialog("type_price", v, mHelper.getView(R.id.price_angle)
                , priceData, findPos(priceData, model.priceDefault()), adapter, item));

        //构造首付dialog的数据
        List<String> downPayData = model.downPayData();
        mHelper.setText(R.id.downpay_title, model.downPayTitle());
        mHelper.setText(R.id.downpay_data, checkText(model.downPayDefault()));
        mHelper.setClick(R.id.downpay_data, v -> showDialog("type_down_pay", v, mHelper.getView(R.id.downpay_angle)
                , downPayData, findPos(downPayData, model.downPayDefault()), adapter, item));

        //构造月供dialog的数据
        List<String> monPayData = model.monPayData();
        mHelper.setText(R.id.monpay_title, model.monPayTitle());
        mHelper.setText(R.id.monpay_data, checkText(model.monPayDefault()));
        mHelper.setClick(R.id.monpay_data, v -> showDialog("type_mon_pay", v, mHelper.getView(R.id.monpay_angle)
                , monPayData, findPos(monPayData, model.monPayDefault()), adapter, item));

        mHelper.setText(R.id.brand_title, model.brandNameTitle());
        mHelper.setText(R.id.brand_data, checkText(model.brandDefault()));
        // The picker is launched from mFragment with REQUEST_CODE_BRAND, so its result is
        // delivered to onActivityResult.
        mHelper.setClick(R.id.brand_data, v -> CarBrandSelectActivity.Companion.open(mFragment, REQUEST_CODE_BRAND));
    }

    private void showDialog(final String type, View anchor, View angleView
            , List<String> datasource, int selPos, final MultiStyleAdapter adapter, final DisplayItem item) {
        // A tap on a different field closes the open dialog and opens this one. A tap on the field
        // whose dialog is already open only closes it.
        if (needShowOtherDialog(type)) {
            resetDialog();
            // The anchor and its arrow stay selected while the dialog is open; the selection
            // listener clears them.
            anchor.setSelected(true);
            angleView.setSelected(true);
            mShowingType = type;//update mShowingType
            mDialog = GridFilterDialog.createWindow(mHelper.getContext(), anchor, datasource, selPos
                    , createListener(type, anchor, angleView, datasource, selPos, adapter, item));
        } else {//HIDE
            resetDialog();
        }
    }

    private GridFilterDialog.OnItemSelectedListener createListener(final String type
            , final View anchor, final View angleView, List<String> datasource
            , final int selPos, final MultiStyleAdapter adapter, final DisplayItem item) {
        // Any callback clears the open state and the highlight. A negative position, or the same
        // position that was preselected, changes nothing. Otherwise the chosen text is stored
        // under this field's type and the item is redrawn.
        return pos -> {
            mShowingType = null;
            anchor.setSelected(false);
            angleView.setSelected(false);
            if (pos < 0 || selPos == pos) return;
            meta(adapter).setChangedFilter(type, datasource.get(pos));
            // The item's current adapter position is looked up at selection time, since it may
            // have moved after the dialog opened.
            adapter.notifyItemChanged(getPosByObject(adapter, item));
        };
    }

    private void go(PriceCMPModel model) {
        // pricePay holds the minimum and maximum. {0, 0} becomes null/null, which passes no price
        // bound, while {0, 10} passes "0" and "10".
        String priceMin = String.valueOf(model.pricePay()[0]);
        String priceMax = String.valueOf(model.pricePay()[1]);
        if (TextUtils.equals(priceMin, "0") && TextUtils.equals(priceMax, "0")) {
            priceMin = null;
            priceMax = null;
        }
        FilterBlockListActivity.open("", false, 0
                , model.brandSelectId(), model.brandSelectName()
                , priceMin, priceMax, model.downPay(), model.monPay(), null);
    }

    private void resetDialog() {
        // Closes the dialog only when a type is recorded as open; mShowingType itself is left
        // unchanged.
        if (!TextUtils.isEmpty(mShowingType)) {
            closeDialog();
        }
    }

    private void closeDialog() {
        // Close and release run only on a dialog that is still showing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.close();
            mDialog.release();
        }
    }

    private boolean needShowOtherDialog(String type) {
        // TextUtils.equals treats two nulls as equal, so a null type with nothing open counts as
        // the same.
        return !TextUtils.equals(type, mShowingType);
    }

    private BlockListMeta meta(MultiStyleAdapter adapter) {
        return ((BlockAdapter) adapter).getRepository().getBlockMeta();
    }

    private int findPos(List<String> data, String value) {
        // Returns -1 for a null or empty list or an empty value. indexOf also returns -1 when the
        // value is not in the list.
        if (data == null || data.isEmpty() || TextUtils.isEmpty(value)) {
            return -1;
        }
        return data.indexOf(value);
    }

    @Override
    public void onActivityResult(@NonNull MultiStyleAdapter<DisplayItem> adapter, @NonNull DisplayItem item, int requestCode, int resultCode, Intent data) {
        // Handles only a successful result from the brand picker. Any other request or cancelled
        // result is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_BRAND) {
            String name = data.getStringExtra("name");
            String id = data.getStringExtra("id");

            BlockListRepository repository = ((BlockAdapter) adapter).getRepository();
            PriceCMPModel model = repository.getBlockMeta().carFilterModel();
            // The brand is stored as "name,id", so name X with id 12 becomes "X,12" under
            // "type_brand".
            model.setDefaultData("type_brand", name + "," + id);

            // Asks the repository to update this item so the panel is redrawn with the new brand
            // default.
            repository.update(item);
        }
    }

    @Override
    public int getLeft() {
        // Left and right margins are 16dp converted to pixels; top and bottom are 0.
        return DeviceUtil.dp2px(mHelper.getContext(), 16.f);
    }

    @Override
    public int getTop() {
        return 0;
    }

    @Override
    public int getRight() {
        return DeviceUtil.dp2px(mHelper.getContext(), 16.f);
    }

    @Override
    public int getBottom() {
        return 0;
    }

    private String checkText(String select) {
        // Returns the value unchanged, so a null default is passed to setText as it is.
        return select;
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_car_filter;
    }
}
