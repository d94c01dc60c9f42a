/*
 * Base list adapter over a List of items, bound to one row layout id. getView gets a recycled or
 * newly inflated ViewHolder for that layout and hands it, with the item and position, to the
 * subclass's convert to fill in. A null list counts as empty, so getCount gives 0 and getItem
 * gives null.
 */
package com.galtevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonAdapters<T> extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected int layoutid;
	protected List<T> list;
	
	public CommonAdapters(Context context,List<T> list,int layoutid) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.layoutid = layoutid;
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewholder = ViewHolder.get(context, convertView, parent, layoutid, position);
		// An IndexOutOfBoundsException from getItem or convert is swallowed, so the row view is
		// still returned but left as it was.
		try {
			convert(viewholder, getItem(position), position);
		} catch (IndexOutOfBoundsException e) {
		}
		
		return viewholder.getmConvertView();
	}
	
	public abstract void convert(ViewHolder holder, Object item,int position);

}
