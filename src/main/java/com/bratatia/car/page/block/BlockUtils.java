/*
 * Holds two helpers for block lists. One wraps a friends reply as a BlockMeta so it goes through
 * the same list code as other pages. The other opens the target of a clicked row, choosing by
 * schema, then by show type.
 */
package com.bratatia.car.page.block;

import android.text.TextUtils;

import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.model.ContentItem;
import com.bratatia.car.model.FriendModel;
import com.bratatia.car.model.SpecialBlock;
import com.bratatia.car.page.goods.GoodsDetailActivity;
import com.bratatia.car.page.other.WebActivity;
import com.bratatia.car.retype.RetTypes;

import java.util.ArrayList;
import java.util.List;

public class BlockUtils {

    /**
     * A friend page as one block of "friend" rows (show data = member id), answering the same call.
     */
    public static RetTypes.BlockMeta transFromFriendMetaToSpecialBlock(RetTypes.Friend.FriendBaseModel data) {
        List<FriendModel.MemberDescription> members = data.members();
        List<SpecialBlock> blocks = new ArrayList<>();
        // A page without members gives an empty block list, but the page info and member
        // descriptions are still set.
        if (members != null && !members.isEmpty()) {
            List<ContentItem> items = new ArrayList<>();
            for (FriendModel.MemberDescription m : members) {
                String id = String.valueOf(m.member_id());
                items.add(new ContentItem("friend", id, m.avatar(), m.nickname(), "friend_" + id, null, 0, 0, null));
            }
            blocks.add(new SpecialBlock("friend", null, null, 0, items));
        }
        RetTypes.BlockMeta meta = new RetTypes.BlockMeta();
        meta.setSpecial_list(blocks);
        // Keeps the members so that holders can find each one with mem_desc(member id).
        meta.setMem_descs(members);
        meta.setMobilePage(data.mobile_page());
        meta.tagLike(data);
        return meta;
    }

    /**
     * Opens what a row points at: its schema, else the goods detail or the article page.
     */
    public static void open(ContentItem item, int cityId) {
        // A non-empty schema goes to the router, and no other field is read.
        if (!TextUtils.isEmpty(item.schema())) {
            FunctorHelper.OpenByRouter(item.schema());
            return;
        }
        int id;
        try {
            // Show data must be a whole number; any other text, or null, opens nothing.
            id = Integer.parseInt(item.showData());
        } catch (Exception e) {
            return;
        }
        // Other show types open nothing. A null show type throws here, because a switch on a null
        // string fails.
        switch (item.showType()) {
            case "goods":
            case "limit_goods":
            case "store_goods":
            case "store_goods_own":
            case "goods_selable":
                GoodsDetailActivity.Companion.open(id, cityId);
                break;
            case "article":
                WebActivity.open("文章详情", Macro.URL_SPECIAL(id), true);
                break;
        }
    }
}
