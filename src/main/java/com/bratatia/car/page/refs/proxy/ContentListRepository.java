package com.bratatia.car.page.refs.proxy;

import com.bratatia.car.page.block.BlockListRepository;

/**
 * Repository of content laid out by the items' own sizes (sale cards keep their width).
 */
public class ContentListRepository extends BlockListRepository {
}
