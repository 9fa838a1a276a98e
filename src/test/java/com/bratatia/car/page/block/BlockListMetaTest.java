/*
 * Checks the id lookups of RetTypes.BlockMeta by parsing JSON pages with Gson, merging a second
 * page into the first and asserting what each lookup returns afterwards. A second test drives the
 * price-compare filter model taken from a meta: each setChangedFilter choice is read back as
 * numbers through carFilterModel, and a brand default is set on the model directly.
 */
package com.bratatia.car.page.block;

import com.bratatia.car.model.PriceCMPModel;
import com.bratatia.car.retype.RetTypes;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.*;

/** Rows carry ids only; holders find their data through these lookups across merged pages. */
@RunWith(RobolectricTestRunner.class)
public class BlockListMetaTest {

    /**
     * Gson fills only the fields a JSON string names, so each page here carries just the lists
     * that test needs.
     */
    private static RetTypes.BlockMeta meta(String json) {
        return new Gson().fromJson(json, RetTypes.BlockMeta.class);
    }

    @Test
    public void lookupsSpanMergedPagesAndPreferTheNewest() {
        RetTypes.BlockMeta page1 = meta("{\"summaries\":[{\"goods_id\":1,\"name\":\"A\"},{\"goods_id\":2,\"name\":\"B\",\"storage\":1,\"salenum\":3}],"
                + "\"goods_price\":{\"1\":\"¥9万\"},\"groupbuys\":[{\"act_id\":5,\"name\":\"团\",\"end_time\":99}],"
                + "\"articles\":[{\"special_id\":4,\"support_num\":2,\"supported\":true}],\"hidden_goods\":[1]}");
        RetTypes.BlockMeta page2 = meta("{\"summaries\":[{\"goods_id\":2,\"name\":\"B2\"},{\"goods_id\":3,\"name\":\"C\"}],"
                + "\"mem_descs\":[{\"member_id\":7,\"nickname\":\"n\"}],\"hidden_goods\":[1,3],\"selected_goods\":[2]}");
        // page2 is merged into page1. For goods 2 the newer "B2" wins over "B", goods 1 stays from
        // page1 alone, goods 3 is added, and hidden_goods ends as page2's [1, 3].
        page1.merge(page2);

        assertEquals("A", page1.summary(1).name());
        assertEquals("B2", page1.summary(2).name());
        assertEquals("C", page1.summary(3).name());
        assertNull(page1.summary(9));
        assertEquals("¥9万", page1.goods_price_str(1));
        assertEquals(99, page1.groupbuy(5).end_time());
        // Act 5 exists only as a group buy, so the limited-time lookup stays separate and returns
        // null for it.
        assertNull(page1.limitime(5));
        assertEquals("n", page1.mem_desc(7).nickname());
        assertEquals(Arrays.asList(1, 3), page1.hidden_goods());
        assertEquals(Arrays.asList(2), page1.selected_goods());
        // The expected 75 equals 3 * 100 / (1 + 3), from salenum 3 and storage 1.
        assertEquals(75, meta("{\"summaries\":[{\"goods_id\":2,\"storage\":1,\"salenum\":3}]}").summary(2).progress());

        BlockListMeta.Article article = page1.article(4);
        // changeSupport flips supported from true to false and lowers support_num from 2 to 1.
        article.changeSupport();
        assertFalse(article.supported());
        assertEquals(1, article.support_num());
    }

    @Test
    public void priceCompareChoicesBecomeFilterValues() {
        RetTypes.BlockMeta meta = meta("{\"car_filter\":{\"price_data\":[\"不限\",\"10万以下\",\"10-15万\",\"50万以上\"],"
                + "\"price_default\":\"不限\",\"down_pay_data\":[\"不限\",\"1万以下\",\"1-2万\"],\"mon_pay_data\":[\"不限\",\"2000以下\"]}}");
        PriceCMPModel model = meta.carFilterModel();
        // The default "不限" gives {0, 0}. A range gives its bounds, "10万以下" gives 0 as the lower
        // bound, and "50万以上" gives {50, 51}.
        assertArrayEquals(new int[]{0, 0}, model.pricePay());
        meta.setChangedFilter("type_price", "10-15万");
        assertArrayEquals(new int[]{10, 15}, model.pricePay());
        meta.setChangedFilter("type_price", "10万以下");
        assertArrayEquals(new int[]{0, 10}, model.pricePay());
        meta.setChangedFilter("type_price", "50万以上");
        assertArrayEquals(new int[]{50, 51}, model.pricePay());

        assertEquals(0, model.downPay());
        meta.setChangedFilter("type_down_pay", "1-2万");
        meta.setChangedFilter("type_mon_pay", "2000以下");
        // Payments come back as positions in their data lists: "1-2万" is index 2 of down_pay_data
        // and "2000以下" is index 1 of mon_pay_data.
        assertEquals(2, model.downPay());
        assertEquals(1, model.monPay());
        assertEquals("2000以下", model.monPayDefault());

        // The brand default is passed as "name,id" and read back as name 宝马 and id 2.
        model.setDefaultData("type_brand", "宝马,2");
        assertEquals(2, model.brandSelectId());
        assertEquals("宝马", model.brandSelectName());
        assertEquals("宝马", model.brandDefault());
    }
}
