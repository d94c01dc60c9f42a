/*
 * Drives a picture grid of up to nine images, held as a list of strings that Glide loads. While
 * fewer than nine are held, getItemCount adds one extra slot after the last picture; it shows the
 * add-image icon and hides the remove button. At nine pictures the add slot disappears. Taps on a
 * picture and on its remove icon go to an OnPicItemClickListener with the slot position, and both
 * share one 800 ms debounce. The owner changes the list and calls setPhotoList to redraw.
 */
package com.galtevan.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galtevan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类  名：PhotoAdapter
 * 描  述：添加图片，最多9张
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {

    private static final String TAG = "PhotoAdapterAdapter";

    /**
     * Time of the last accepted tap on either the image or the remove icon. Because it is shared,
     * a remove tapped right after an image tap is ignored too.
     */
    private long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 800;//最小点击时间间隔

    private Activity activity;
    private OnPicItemClickListener listener;
    /**
     * Slot i shows photos.get(i) for each i below the size, and the slot at index size is the add
     * slot.
     */
    private List<String> photos;

    public PhotoAdapter(List<String> photos, Activity activity) {
        if (photos == null) {
            this.photos = new ArrayList<>();
        } else {
            this.photos = photos;
        }
        this.activity = activity;
    }

    /**
     * The list is stored as given, not copied, and all slots are rebound.
     */
    public void setPhotoList(List<String> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_photo, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // At position 0, an empty list makes this the add slot. One or more pictures make it show
        // the first picture.
        if (position == 0) {
            if (photos.size() == 0) {
                holder.item_photo_remove.setVisibility(View.GONE);
                holder.item_photo_image.setImageResource(R.mipmap.add_image);
            } else {
                holder.item_photo_remove.setVisibility(View.VISIBLE);
                String picture = photos.get(position);
                Glide.with(activity).load(picture).into(holder.item_photo_image);
            }

        } else if (position == 8) {
            // At the ninth slot, nine pictures mean it shows the last picture, and eight mean it
            // is the add slot.
            if (photos.size() == 9) {
                holder.item_photo_remove.setVisibility(View.VISIBLE);
                String picture = photos.get(position);
                Glide.with(activity).load(picture).into(holder.item_photo_image);
            } else if (photos.size() == position) {
                holder.item_photo_remove.setVisibility(View.GONE);
                holder.item_photo_image.setImageResource(R.mipmap.add_image);
            } else {
                holder.item_photo_remove.setVisibility(View.VISIBLE);
                String picture = photos.get(position);
                Glide.with(activity).load(picture).into(holder.item_photo_image);
            }

        } else {
            // The slot equal to the size is the add slot. With three pictures, positions 0 to 2
            // show images and position 3 shows the add icon.
            if (position == photos.size()) {

                holder.item_photo_remove.setVisibility(View.GONE);
                holder.item_photo_image.setImageResource(R.mipmap.add_image);

            } else {
                holder.item_photo_remove.setVisibility(View.VISIBLE);
                String picture = photos.get(position);
                Glide.with(activity).load(picture).into(holder.item_photo_image);
            }
        }

        // On the add slot, this reports a position equal to the list size.
        holder.item_photo_image.setOnClickListener(view -> {
            if (listener == null) {
                return;
            }
            long currentTime = System.currentTimeMillis();
            // Taps within 800 ms of the last accepted tap are dropped. The clock advances only
            // when a tap passes.
            if ((currentTime - lastClickTime) < MIN_CLICK_DELAY_TIME) {
                return;
            }
            lastClickTime = currentTime;
            listener.onClickItem(position);
        });

        // The remove icon is hidden on the add slot, so this fires only for picture slots.
        holder.item_photo_remove.setOnClickListener(view -> {
            if (listener == null) {
                return;
            }
            long currentTime = System.currentTimeMillis();
            if ((currentTime - lastClickTime) < MIN_CLICK_DELAY_TIME) {
                return;
            }
            lastClickTime = currentTime;
            listener.onRemovePicItemClick(position);
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView item_photo_image;//图片
        ImageView item_photo_remove;//删除图片图标

        public ViewHolder(View view) {
            super(view);
            item_photo_image = (ImageView) view.findViewById(R.id.item_photo_image);
            item_photo_remove = (ImageView) view.findViewById(R.id.item_photo_remove);
        }
    }

    @Override
    public int getItemCount() {
        // With 4 pictures the grid has 5 slots, and with 9 pictures it has 9.
        if (photos.size() < 9) {
            return photos.size() + 1;
        } else {
            return photos.size();
        }
    }


    public void setOnPicItemClickListener(OnPicItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnPicItemClickListener {
        void onRemovePicItemClick(int position);

        void onClickItem(int position);
    }
}
