/*
 * Removes the row for one article, found by comparing each row's content show data to a special
 * id, through the repository's remove.
 */
package com.bratatia.car.page.article.list;

import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.page.block.BlockListRepository;

/**
 * Rows of an article list.
 */
public class ArticleRepository extends BlockListRepository {

    public void removeBySpecialId(String specialId) {
        for (DisplayItem item : getDataSource()) {
            if (item.getContentItem() != null && specialId.equals(item.getContentItem().showData())) {
                remove(item);
                // Returns at once, because looping on after remove would change the list while it
                // is being walked.
                return;
            }
        }
    }
}
