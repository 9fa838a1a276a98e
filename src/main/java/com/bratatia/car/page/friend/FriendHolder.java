/*
 * Binds one friend row. It looks up the member's description in the adapter's block meta by the id
 * held in the row's showData, then shows the avatar, nickname, description and follow button. A
 * tap on the follow button posts a FriendSubscribe event, which FriendFragmentEx turns into a
 * follow or unfollow request.
 */
package com.bratatia.car.page.friend;

import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.util.EventBusUtil;
import com.bratatia.car.R;
import com.bratatia.car.business.UIEvent;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.model.ContentItem;
import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.model.FriendModel;
import com.bratatia.car.page.block.BlockAdapter;
import com.bratatia.car.page.block.BlockListMeta;
import com.syiyi.annotation.Holder;
import com.syiyi.library.MultiStyleAdapter;
import com.syiyi.library.MultiStyleHolder;

import java.util.List;

@SuppressWarnings("WeakerAccess")
@Holder
public class FriendHolder extends ViewHolderWithHelper<DisplayItem> {

    public FriendHolder(View convertView) {
        super(convertView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_friend;
    }

    @Override
    public void renderView(MultiStyleAdapter adapter,DisplayItem displayItem,List<Object> list,
            MultiStyleHolder.OnActionListener<DisplayItem> listener) {
        BlockAdapter blockAdapter = (BlockAdapter)adapter;
        BlockListMeta blockMeta = blockAdapter.getRepository().getBlockMeta();
        ContentItem data = displayItem.getContentItem();
        // showData must be decimal integer text, or parseInt throws NumberFormatException.
        Integer member_id = Integer.parseInt(data.showData());
        FriendModel.MemberDescription description = blockMeta.mem_desc(member_id);
        // The tag is set by the fragment's configTags; if the tag is missing, the cast to int
        // fails on unboxing.
        int fragment_type = (int)blockAdapter.getTag("friend_fragment_type");
        // Without a description the row returns before binding any view or click.
        if (description == null) {
            Macro.debugMode(() -> ToastEx.show("FriendHolder有错误:" + member_id));
            return;
        }
        // 渲染界面
        String nick_name = description.nickname();
        mHelper.setImage(R.id.iv_avater,description.avatar(),0.5f);
        mHelper.setText(R.id.tv_niackname,nick_name);
        mHelper.setText(R.id.member_desc,description.desc());
        boolean subscribed = description.subscribed();
        mHelper.setSelect(subscribed,R.id.iv_subscribed);
        // The follow button's visibility depends on whether this tab is type 3.
        mHelper.setInVisible(fragment_type != 3,R.id.iv_subscribed);

        // 注册点击事件
        mHelper.setClick(0, v -> listener.onClick(v, displayItem, adapter, data));
        mHelper.setClick(R.id.iv_subscribed, v -> {
            // subscribed is the state captured at bind time. The fragment uses it to choose
            // unfollow (true) or follow (false), and the row is rebound after the reply updates
            // the description.
            EventBusUtil.post(
                    new UIEvent.FriendSubscribe(fragment_type, nick_name, member_id, subscribed));
        });
    }

    @Override
    public void clearView() {

    }
}
