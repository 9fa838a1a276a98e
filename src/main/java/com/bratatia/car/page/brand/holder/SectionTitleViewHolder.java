/*
 * Renders a section header in the brand list. The "section_title" key pairs it with
 * SectionTitleDisplayItem, and it sets only the title text, with no click handling.
 */
package com.bratatia.car.page.brand.holder;

import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.car.page.brand.meta.SectionTitleDisplayItem;
import com.syiyi.annotation.Holder;
import com.syiyi.library.MultiStyleAdapter;
import com.syiyi.library.MultiStyleHolder;
import com.yiyuangouche.daganhuo.R;

import java.util.List;

@Holder("section_title")
public class SectionTitleViewHolder extends ViewHolderWithHelper<SectionTitleDisplayItem> {

    public SectionTitleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void renderView(MultiStyleAdapter adapter,
                           SectionTitleDisplayItem data,
                           List<Object> payloads, MultiStyleHolder.OnActionListener<SectionTitleDisplayItem> listener) {
        mHelper.setText(R.id.tv_name, data.getTitle());
    }

    @Override
    public int getLayoutId() {
        return com.bratatia.car.R.layout.holder_car_brand_title;
    }

    @Override
    public void clearView() {

    }
}
