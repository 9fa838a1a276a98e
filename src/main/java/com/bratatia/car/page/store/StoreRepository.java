package com.bratatia.car.page.store;

import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.page.block.BlockListRepository;

/**
 * Store rows and the mode they are shown in: "state_browse", "state_edit" or "state_select".
 */
public class StoreRepository extends BlockListRepository {

    public static final String STATE_BROWSE = "state_browse";
    public static final String STATE_EDIT = "state_edit";
    public static final String STATE_SELECT = "state_select";

    private String state = STATE_BROWSE;

    public String getState() { return state; }
    public void setState(String state) { this.state = state; }

    /**
     * Selectable goods: chosen for the store; store goods: hidden from visitors.
     */
    @Override
    public boolean containsState(DisplayItem item) {
        if (item.getContentItem() == null) return false;
        Integer id;
        try {
            id = Integer.valueOf(item.getContentItem().showData());
        } catch (Exception e) {
            return false;
        }
        if ("goods_selable".equals(item.showType())) return getBlockMeta().selected_goods().contains(id);
        return getBlockMeta().hidden_goods().contains(id);
    }
}
