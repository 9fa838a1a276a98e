// Stands in for com.github.ittianyu:BottomNavigationViewEx (not served): the design library's
// BottomNavigationView plus enableAnimation and the current item by position.
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.support.design.widget.BottomNavigationView;
import android.util.AttributeSet;

public class BottomNavigationViewEx extends BottomNavigationView {

	public BottomNavigationViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BottomNavigationViewEx enableAnimation(boolean enable) {
		setItemHorizontalTranslationEnabled(enable);
		return this;
	}

	public int getCurrentItem() {
		for (int i = 0; i < getMenu().size(); i++) {
			if (getMenu().getItem(i).getItemId() == getSelectedItemId()) {
				return i;
			}
		}
		return -1;
	}

	/** Selects the item at this position as a tap would, telling the selection listener. */
	public void setCurrentItem(int index) {
		setSelectedItemId(getMenu().getItem(index).getItemId());
	}
}
