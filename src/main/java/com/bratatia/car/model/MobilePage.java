/*
 * Read-only paging data of a list reply. has_more is taken from the reply, not computed from the
 * counts.
 */
package com.bratatia.car.model;

/** Paging info of a list reply. */
public class MobilePage {
    private int total_num, curr_page;
    private int page_size;
    private boolean has_more;

    public int total_num() { return total_num; }
    public int curr_page() { return curr_page; }
    public int page_size() { return page_size; }
    public boolean has_more() { return has_more; }
}
