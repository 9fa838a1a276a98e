// Stands in for the syiyi MultiStyle library (not served): a row model of a MultiStyleAdapter.
package com.syiyi.library;

public interface MultiViewModel {
    /** View type id (an id of com.syiyi.holder.H); used when getViewTypeName() is empty. */
    int getViewTypeId();

    /** View type name known to com.syiyi.holder.H, or null/"" to use getViewTypeId(). */
    String getViewTypeName();
}
