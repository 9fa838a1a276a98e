package com.bratatia.car.page.refs.decoration;

/**
 * Margins (px) a holder asks DynamicItemDecoration for.
 */
public interface IMargin {
    int getLeft();

    int getTop();

    int getRight();

    int getBottom();
}
