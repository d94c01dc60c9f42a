/*
 * Holds one inflated row view and caches its child views by id, so findViewById runs once per id
 * for each row. The holder is stored as the row view's tag. When the adapter passes back a
 * recycled view, get reuses that holder and only updates its position. The setter helpers return
 * the holder so calls can be chained.
 */
package com.galtevan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ViewHolder {

	private SparseArray<View> mView;
	private View mConvertView;
	private int mPosition;
	
	public ViewHolder(Context context, ViewGroup parent, int layoutid,
			int position) {
		this.mPosition = position;
		this.mView = new SparseArray<View>();
		mConvertView = LayoutInflater.from(context).inflate(layoutid, parent, false);
		// The tag is how get finds this holder again when the same view comes back as convertView.
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutid, int position) {

		if (convertView == null) {

			return new ViewHolder(context, parent, layoutid, position);
		}

		// The tag is cast without a check, so recycled views are expected to come from this class.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.mPosition = position;
		return holder;
	}

	public <T extends View> T getView(int viewid) {

		View view = mView.get(viewid);
		// A stored null reads back the same as a missing key, so an id not in the layout is looked
		// up again on each call.
		if (view == null) {
			view = mConvertView.findViewById(viewid);
			mView.put(viewid, view);
		}

		// The cast is unchecked, so a wrong target type fails at the caller's assignment, not
		// here.
		return (T) view;
	}

	public View getmConvertView() {
		return mConvertView;
	}

	public int getPosition() {
		return mPosition;
	}
	
	public ViewHolder setImageResource(int resid,int imgresid){
		ImageView imageView = getView(resid);
		imageView.setImageResource(imgresid);
		return this;
	}
	

	public ViewHolder setImageByUrl(int viewId, String url)
	{
		// A view that implements ImageLoadingListener receives the loaded image itself;
		// any other view with this id is treated as an ImageView and displays it.
		View view = getView(viewId);
		if (view instanceof ImageLoadingListener) {
			ImageLoader.getInstance().loadImage(url, (ImageLoadingListener) view);
		} else {
			ImageLoader.getInstance().displayImage(url, (ImageView) view);
		}
		return this;
	}
	

	public ViewHolder setImageBitmap(int viewId, Bitmap bm)
	{
		ImageView view = getView(viewId);
		view.setImageBitmap(bm);
		return this;
	}

}
