package com.bratatia.car.model

import com.bratatia.car.page.block.BlockAdapter
import com.bratatia.car.page.block.BlockListRepository
import com.syiyi.library.MultiStyleHolder

/** What a goods holder hands to its variant part (BaseGoodsHolder.initOther). */
data class WrapperGoodsHolderData(val goods_id: Int, val summary: Goods.Summary, val displayItem: DisplayItem,
                                  val repository: BlockListRepository, val adapter: BlockAdapter,
                                  val listener: MultiStyleHolder.OnActionListener<DisplayItem>?)
