// Stands in for the syiyi MultiStyle library (not served): a row model of a MultiStyleAdapter.
package com.syiyi.library;

public interface MultiViewModel {
	int getViewTypeId();

	String getViewTypeName();
}
