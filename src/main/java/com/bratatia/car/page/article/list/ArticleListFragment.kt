package com.bratatia.car.page.article.list

import com.bratatia.car.business.UIEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * An article list that shows the "new messages" banner when a push announces articles of its type.
 */
class ArticleListFragment : ArticlePubListFragment() {

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onArticleNew(event: UIEvent.ArticleNewEvent) {
        if (event.visible_type() == arguments?.getInt("type").toString()) mAnimateHandler?.showNotify(event.count())
    }
}
