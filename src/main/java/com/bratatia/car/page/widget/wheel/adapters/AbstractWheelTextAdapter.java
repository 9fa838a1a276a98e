/*
 * Base for wheel adapters whose rows are centered TextViews showing the subclass's getItemText.
 * getItem asks getEmptyItem for a view, reusing the recycled one when it is a TextView and
 * building a new one otherwise, then sets its text. Data-set observers are only kept in a private
 * list.
 */
package com.bratatia.car.page.widget.wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Wheel items are text rows of getItemText. */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected final Context context;
	private final List<DataSetObserver> mObservers = new ArrayList<>();

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mObservers.remove(observer);
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		TextView view = (TextView) getEmptyItem(cachedView, parent);
		view.setText(getItemText(index));
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// A recycled view of another type is dropped, because getItem casts whatever comes back to
		// TextView.
		if (convertView instanceof TextView) {
			return convertView;
		}
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		return view;
	}
}
