package com.bratatia.base.base;

import android.view.View;

import com.bratatia.base.help.ViewHelper;
import com.syiyi.library.MultiStyleAdapter;
import com.syiyi.library.MultiStyleHolder;

/** A holder with a ViewHelper over its item view (id 0 = the item view). */
public abstract class ViewHolderWithHelper<T> extends MultiStyleHolder<T> {

	protected ViewHelper mHelper;

	public ViewHolderWithHelper(View itemView) {
		super(itemView);
		mHelper = new ViewHelper(itemView);
	}

	protected int getPosByObject(MultiStyleAdapter adapter, Object item) {
		return adapter.getDataSource().indexOf(item);
	}
}
