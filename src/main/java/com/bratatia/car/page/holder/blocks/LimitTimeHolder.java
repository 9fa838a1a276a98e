/*
 * Binds one goods tile inside a timed-sale block. The content item's showData is parsed as a goods
 * id, and the block meta supplies that goods' summary and price string. The adapter's "TYPE" tag
 * then picks one of two layouts: a rush layout with stock progress and a buy button, or a preview
 * layout that only shows the limited quantity. clearView and onViewRecycled reset texts, progress,
 * the button and the image, so a reused view carries nothing from the item it showed before.
 */
package com.bratatia.car.page.holder.blocks;

import android.view.View;
import android.view.ViewGroup;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.util.DeviceUtil;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.model.ContentItem;
import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.model.Goods;
import com.bratatia.car.page.block.BlockAdapter;
import com.bratatia.car.page.block.BlockListMeta;
import com.bratatia.car.page.block.BlockListRepository;
import com.bratatia.car.page.goods.GoodsDetailActivity;
import com.bratatia.car.page.refs.proxy.ContentListRepository;
import com.syiyi.annotation.Holder;
import com.syiyi.library.MultiStyleAdapter;
import com.syiyi.library.MultiStyleHolder;
import com.yiyuangouche.daganhuo.R;

import java.util.List;

@Holder
public class LimitTimeHolder extends ViewHolderWithHelper<DisplayItem> {

    public LimitTimeHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void clearView() {
        // Empties every text this holder fills, including both count labels, so whichever layout
        // setType picks starts blank.
        mHelper.clearText(R.id.tv_name, com.bratatia.car.R.id.tv_sku, com.bratatia.car.R.id.tv_price_act,
                com.bratatia.car.R.id.tv_price_before_act, com.bratatia.car.R.id.tv_num, com.bratatia.car.R.id.tv_num_right);
        // Drops the root click set by renderView, so a view cleared but not rebound does not react
        // with a stale item.
        mHelper.getContentView().setOnClickListener(null);
        mHelper.clearProgress(com.bratatia.car.R.id.pg_progress);
        mHelper.setVisible(false, com.bratatia.car.R.id.tv_progress_tips);
        // Restores the unselected state and the default label that the sold-out branch of setType
        // overwrites.
        mHelper.setSelect(false, com.bratatia.car.R.id.tv_act_start);
        mHelper.setText(com.bratatia.car.R.id.tv_act_start, "马上抢");
    }

    @Override
    public void renderView(MultiStyleAdapter adapter, DisplayItem item, List<Object> payloads, MultiStyleHolder.OnActionListener<DisplayItem> listener) {
        BlockListRepository repository = ((BlockAdapter) adapter).getRepository();
        BlockListMeta blockMeta = repository.getBlockMeta();
        ContentItem contentItem = item.getContentItem();
        int goodsId;
        // showData carries the goods id as text, and a non-integer value ends the bind with the
        // views as clearView left them. In debug mode it also shows a toast.
        String goodsIdOrActId = contentItem.showData();
        try {
            goodsId = Integer.parseInt(goodsIdOrActId);
        } catch (Exception e) {
            Macro.debugMode(() -> ToastEx.show("LimitTimeHolder的GoodsId不是Int类型!"));
            return;
        }

        // An id the block meta does not know leaves the tile blank, with no click handler.
        Goods.Summary summary = blockMeta.summary(goodsId);
        if (summary == null) return;

        // Inside a ContentListRepository the tile takes the content item's own width, converted
        // through DeviceUtil.px2width. Anywhere else it fills the parent.
        boolean inCar = repository instanceof ContentListRepository;
        if (inCar) {
            mHelper.setWidth(0, DeviceUtil.px2width(mContext, contentItem.getWidth()));
        } else {
            mHelper.setWidth(0, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        mHelper.setImage(com.bratatia.car.R.id.iv_icon, summary.image_url());
        mHelper.setText(R.id.tv_name, summary.name());
        mHelper.setText(com.bratatia.car.R.id.tv_sku, summary.spec());

        // The displayed price comes from the block meta by goods id, not from the summary. The
        // struck-through market price does come from the summary.
        mHelper.setText(com.bratatia.car.R.id.tv_price_act, blockMeta.goods_price_str(goodsId));
        mHelper.setText(com.bratatia.car.R.id.tv_price_before_act, summary.marketPriceTip());


        //set click
        mHelper.setClick(0, v -> listener.onClick(v, item, adapter, contentItem));

        //set data
        boolean rush = ((Integer) adapter.getTag("TYPE")) == 0;
        // rush is true only when the adapter's TYPE tag equals 0. Any other value selects the
        // preview layout.
        setType(rush, summary);
    }

    /**
     * Switches between the rush layout and the preview layout. The progress container and the
     * right-side count are shown in opposite states, so exactly one of them is visible.
     */
    private void setType(boolean rush, Goods.Summary summary) {
        //2.set UI
        mHelper.setVisible(rush, com.bratatia.car.R.id.progress_container);
        mHelper.setVisible(!rush, com.bratatia.car.R.id.tv_num_right);
        if (rush) {
            // With storage 5 this reads "仅剩5件", and the progress bar takes summary.progress().
            mHelper.setText(com.bratatia.car.R.id.tv_num, "仅剩" + summary.storage() + "件");
            mHelper.setProgress(com.bratatia.car.R.id.pg_progress, summary.progress());
            // The first action shows a diagnostic line of stock, sales and progress. The second
            // hides that line.
            Macro.debugMode(
                    () -> {
                        mHelper.setVisible(true, com.bratatia.car.R.id.tv_progress_tips);
                        mHelper.setText(com.bratatia.car.R.id.tv_progress_tips, summary.storage() + summary.salenum() + "|" + summary.salenum() + "|" + summary.progress());
                    },
                    () -> mHelper.setVisible(false, com.bratatia.car.R.id.tv_progress_tips)
            );

            //3.set action
            if (summary.has_storage()) {
                // In stock: the button stays unselected and opens the goods detail page for this
                // summary's goods_id.
                mHelper.setSelect(false, com.bratatia.car.R.id.tv_act_start);
                mHelper.setClick(com.bratatia.car.R.id.tv_act_start, v -> GoodsDetailActivity.Companion.open(summary.goods_id(), 0));
            } else {
                // Sold out: the button is selected, relabelled, and only shows a toast when
                // tapped. clearView undoes the label and the selection.
                mHelper.setSelect(true, com.bratatia.car.R.id.tv_act_start);
                mHelper.setText(com.bratatia.car.R.id.tv_act_start, "抢光了");
                mHelper.setClick(com.bratatia.car.R.id.tv_act_start, v -> ToastEx.show("您来晚了,已经抢光了~"));
            }
        } else {
            // In the preview layout the button is selected only for its look and then hidden. The
            // right-hand label shows the limit, for example "限量20件" for storage 20.
            mHelper.setSelect(true, com.bratatia.car.R.id.tv_act_start);//only ui effect
            mHelper.setVisible(false, com.bratatia.car.R.id.tv_act_start);
            mHelper.setText(com.bratatia.car.R.id.tv_num_right, "限量" + summary.storage() + "件");
        }
    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        // The icon is cleared on recycle rather than in clearView, so a rebind replaces the image
        // without first blanking it.
        mHelper.clearImage(com.bratatia.car.R.id.iv_icon);
    }

    @Override
    public int getLayoutId() {
        return com.bratatia.car.R.layout.holder_limit_time;
    }
}
