package com.bratatia.car.page.block;

import com.bratatia.car.model.ContentItem;
import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.model.SpecialBlock;
import com.bratatia.car.retype.RetTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the blocks of a reply into the adapter's rows and keeps the page data they look up.
 */
public class BlockListRepository {

    private BlockAdapter mAdapter;
    private BlockListMeta mMeta = new RetTypes.BlockMeta();

    void bind(BlockAdapter adapter) {
        mAdapter = adapter;
    }

    public BlockListMeta getBlockMeta() {
        return mMeta;
    }

    public List<DisplayItem> getDataSource() {
        return mAdapter.getDataSource();
    }

    /**
     * Replaces every row; refresh redraws the list.
     */
    public void setData(RetTypes.BlockMeta meta, boolean refresh) {
        mMeta = meta;
        getDataSource().clear();
        getDataSource().addAll(rows(meta));
        if (refresh) mAdapter.notifyDataSetChanged();
    }

    public void appendData(RetTypes.BlockMeta meta) {
        mMeta.merge(meta);
        List<DisplayItem> more = rows(meta);
        int start = getDataSource().size();
        getDataSource().addAll(more);
        mAdapter.notifyItemRangeInserted(start, more.size());
    }

    public void update(DisplayItem item) {
        int pos = getDataSource().indexOf(item);
        if (pos >= 0) mAdapter.notifyItemChanged(pos);
    }

    public void remove(DisplayItem item) {
        int pos = getDataSource().indexOf(item);
        if (pos < 0) return;
        getDataSource().remove(pos);
        mAdapter.notifyItemRemoved(pos);
    }

    /**
     * Whether the row is in the list's marked set (hidden / selected goods); none here.
     */
    public boolean containsState(DisplayItem item) {
        return false;
    }

    /**
     * One row per shown ContentItem; sale blocks get their header row first.
     */
    protected List<DisplayItem> rows(RetTypes.BlockMeta meta) {
        List<DisplayItem> rows = new ArrayList<>();
        if (meta.special_list() == null) return rows;
        for (SpecialBlock block : meta.special_list()) {
            if ("home_group".equals(block.blockType()) || "home_limit".equals(block.blockType())) {
                rows.add(new DisplayItem(block, null));
            }
            if (block.items() == null) continue;
            for (ContentItem item : block.items()) {
                if (DisplayItem.holderName(item.showType()) != null) rows.add(new DisplayItem(block, item));
            }
        }
        return rows;
    }
}
