package com.bratatia.car.page.block;

import android.widget.FrameLayout;

import com.bratatia.car.model.ContentItem;
import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.model.SpecialBlock;
import com.syiyi.holder.H;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HolderNamesTest {

    @Test
    public void eachShowTypeResolvesToItsHolderThroughH() {
        String[][] table = {{"goods", "GoodsHolderEX"}, {"home_group", "LimitTitleHolder"}, {"limit_goods", "LimitTimeHolder"},
                {"car_filter", "PriceCompileHolder"}, {"mp3", "Mp3Holder"}, {"store_goods", "GoodsHideableHolder"},
                {"store_goods_own", "GoodsDelableHolder"}, {"goods_selable", "GoodsSelableHolder"},
                {"goods_sel_tip", "GoodsSelTipHolder"}, {"visitor", "ScannerHolder"}, {"friend", "FriendHolder"},
                {"article", "ArticleHolder"}, {"bonus_sent", "BonusHolder"}};
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        for (String[] row : table) {
            ContentItem item = new ContentItem(row[0], "1", null, null, null, null, 0, 0, null);
            DisplayItem display = row[0].startsWith("home") ? new DisplayItem(new SpecialBlock(row[0], "1", null, 0, null), null)
                    : new DisplayItem(null, item);
            assertEquals(row[1], H.createViewHolder(parent, display.getViewTypeId()).getClass().getSimpleName());
        }
        assertEquals(10033, new DisplayItem(null, new ContentItem("article", "1", null, null, null, null, 0, 0, null)).getViewTypeId());
    }
}
