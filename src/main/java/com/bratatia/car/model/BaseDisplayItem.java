package com.bratatia.car.model;

import com.syiyi.holder.H;
import com.syiyi.library.MultiViewModel;

/**
 * List model whose view type is the holder named by getViewTypeName().
 */
public abstract class BaseDisplayItem implements MultiViewModel {

    @Override
    public int getViewTypeId() {
        return H.getIdByName(getViewTypeName());
    }

    @Override
    public String getViewTypeName() {
        return null;
    }
}
