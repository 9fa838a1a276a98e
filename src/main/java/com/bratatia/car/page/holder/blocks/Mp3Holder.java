/*
 * Binds an audio content item. It sets the title, passes showData to the Mp3Player widget as its
 * data source, and turns the item's "playtime" reserve into a formatted duration. clearView
 * empties the time text, so a recycled view never shows the previous clip's length.
 */
package com.bratatia.car.page.holder.blocks;

import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.car.R;
import com.bratatia.car.helper.DateUtil;
import com.bratatia.car.model.ContentItem;
import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.page.widget.voice.Mp3Player;
import com.syiyi.annotation.Holder;
import com.syiyi.library.MultiStyleAdapter;
import com.syiyi.library.MultiStyleHolder;

import java.util.List;
import java.util.Map;

@Holder
public class Mp3Holder extends ViewHolderWithHelper<DisplayItem> {

    public Mp3Holder(View itemView) {
        super(itemView);
    }

    @Override
    public void clearView() {
        mHelper.clearText(R.id.time);
    }

    @Override
    public void renderView(MultiStyleAdapter adapter, DisplayItem item, List<Object> payloads, MultiStyleHolder.OnActionListener<DisplayItem> listener) {
        ContentItem contentItem = item.getContentItem();
        mHelper.setText(R.id.title, contentItem.title());
        ((Mp3Player) mHelper.getView(R.id.player)).setDataSource(contentItem.showData());
        Map<String, String> reserves = contentItem.reserves();
        // With no reserves, or a missing or non-numeric playtime, the time text stays as clearView
        // left it, empty.
        if (reserves == null) return;
        try {
            // A missing key gives null, which makes parseLong throw just like non-numeric text.
            // The catch below absorbs both cases.
            String playTime = reserves.get("playtime");
            long longTime = Long.parseLong(playTime);
            String remainTime = DateUtil.getRemainTime(longTime, true);
            mHelper.setText(R.id.time, remainTime);
        } catch (Exception ignored) {

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_mp3;
    }
}
