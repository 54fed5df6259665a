/*
 * An array adapter of string keys whose getView hands every row to the owner's bindItemView, so
 * rows are drawn by the fragment rather than from the simple_list_item_1 layout given to super.
 */
package com.dalvolix.libandroid.fragments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

class LupiItemAdapter extends ArrayAdapter {
	final AbstractLupiListFragment owner;

	public LupiItemAdapter(AbstractLupiListFragment fragment, Context context) {
		super(context, android.R.layout.simple_list_item_1);
		owner = fragment;
		sort(fragment.createComparator());
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		String item = (String) getItem(position);
		return owner.bindItemView(item, row, parent);
	}
}
