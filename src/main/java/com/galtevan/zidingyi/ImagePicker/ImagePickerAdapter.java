/*
 * Binds a copy of the selected ImageItem list into image cells that Glide loads from their file
 * paths. Taps go through the single listener set by setOnItemClickListener, and getImages returns
 * that internal copy.
 */
package com.galtevan.zidingyi.ImagePicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galtevan.R;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片网格, 未满时末尾是添加格 (点击位置 -1)
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.SelectedPicViewHolder> {
    private final int maxImgCount;
    private final Context mContext;
    private List<ImageItem> mData;
    private OnRecyclerViewItemClickListener listener;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public ImagePickerAdapter(Context mContext, List<ImageItem> data, int maxImgCount) {
        this.mContext = mContext;
        this.maxImgCount = maxImgCount;
        setImages(data);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setImages(List<ImageItem> data) {
        // Copies the caller's list so later changes to that list do not reach the adapter; a null
        // list throws.
        mData = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public List<ImageItem> getImages() {
        return mData;
    }

    @Override
    public int getItemCount() {
        // Adds one extra cell for adding images, capped at maxImgCount. With a maximum of 9, 3
        // images give 4 cells and 9 images give 9 cells, leaving no add cell.
        return Math.min(mData.size() + 1, maxImgCount);
    }

    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedPicViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectedPicViewHolder holder, final int position) {
        // Positions past the end of the data are the add cell, which shows image_add.
        final boolean add = position >= mData.size();
        if (add) {
            holder.iv_img.setImageResource(R.drawable.image_add);
        } else {
            Glide.with(mContext).load(new File(mData.get(position).path)).into(holder.iv_img);
        }
        // add and position are captured when the cell is bound. The listener is read at click
        // time, so a listener set later still receives clicks.
        holder.iv_img.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, add ? -1 : position);
            }
        });
    }

    static class SelectedPicViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_img;

        SelectedPicViewHolder(View itemView) {
            super(itemView);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
        }
    }
}
