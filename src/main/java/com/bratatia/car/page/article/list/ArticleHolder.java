/*
 * Renders one article row from the adapter's block metadata rather than from the ContentItem
 * itself: the show data is parsed as a special id and looked up in the repository. The like text
 * and selected state refresh on every bind, and a bind with a "LIKE" payload stops there. A full
 * bind also sets the texts and cover and the click handlers, which forward to the list's action
 * listener.
 */
package com.bratatia.car.page.article.list;

import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.car.R;
import com.bratatia.car.model.ContentItem;
import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.page.block.BlockAdapter;
import com.bratatia.car.page.block.BlockListMeta;
import com.syiyi.annotation.Holder;
import com.syiyi.library.MultiStyleAdapter;
import com.syiyi.library.MultiStyleHolder;

import java.util.List;

/**
 * Article row (H id 10033): show data is the special id; like, comment, long press to delete.
 */
@Holder
public class ArticleHolder extends ViewHolderWithHelper<DisplayItem> {

    public ArticleHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_article;
    }

    @Override
    public void renderView(MultiStyleAdapter adapter, DisplayItem item, List<Object> payloads,
                           MultiStyleHolder.OnActionListener<DisplayItem> listener) {
        ContentItem content = item.getContentItem();
        int specialId;
        // Non-numeric or null show data, or a null content item, leaves the row unbound instead of
        // crashing.
        try {
            specialId = Integer.parseInt(content.showData());
        } catch (Exception e) {
            return;
        }
        // Casts the adapter, so this holder works only inside a BlockAdapter.
        BlockListMeta.Article article = ((BlockAdapter) adapter).getRepository().getBlockMeta().article(specialId);
        if (article == null) return;
        mHelper.setText(R.id.support, (article.supported() ? "已赞 " : "赞 ") + article.support_num());
        mHelper.setSelect(article.supported(), R.id.support);
        // Partial refresh after a like: the texts, image and listeners set by an earlier full bind
        // stay as they are.
        if (payloads != null && payloads.contains("LIKE")) return;

        mHelper.setText(R.id.title, article.title());
        mHelper.setText(R.id.content, article.content());
        mHelper.setText(R.id.author, article.author());
        mHelper.setImage(R.id.cover, article.img_url());
        mHelper.setText(R.id.comment, "评论 " + article.comment_num());
        mHelper.setClick(0, v -> listener.onClick(v, item, adapter, content));
        mHelper.getContentView().setOnLongClickListener(v -> {
            listener.onLongClick(v, item, adapter, content);
            return true;
        });
        // Passes the "article_support" tag, the special id and the entry's unique, so the listener
        // can tell this click from a row or comment click.
        mHelper.setClick(R.id.support, v -> listener.onClick(v, item, adapter, "article_support", specialId, content.unique()));
        mHelper.setClick(R.id.comment, v -> listener.onClick(v, item, adapter, "article_comment", specialId));
    }

    @Override
    public void clearView() {
    }
}
