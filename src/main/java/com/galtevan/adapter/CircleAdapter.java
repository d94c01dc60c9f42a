/*
 * Renders a feed of posts from a fastjson array into RecyclerView rows, one JSONObject per row,
 * and reports taps back through an optional listener. The constructor or setDatas supplies the
 * array. onCreateViewHolder inflates item_circle, and ViewHolder caches its child views.
 * onBindViewHolder reads the row's keys to fill the avatar, name, decoded text, an image grid or a
 * video cover, time, like state and counts. Click handlers only forward the bound position to
 * CircleAdapterListener, which setCircleAdapterListener may install or replace at any time; while
 * no listener is set, taps do nothing.
 */
package com.galtevan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.galtevan.R;
import com.galtevan.utils.YMDUtils;
import com.galtevan.widget.ninegrid.ImageInfo;
import com.galtevan.widget.ninegrid.NineGridAdapter;
import com.galtevan.widget.ninegrid.NineGridView;
import com.galtevan.widget.roundimageview.RoundedImageView;
import com.calvavan.core.util.CalvavanUtils;
import com.calvavan.core.widget.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class CircleAdapter extends RecyclerView.Adapter<CircleAdapter.ViewHolder> {

    /**
     * Backing rows, one JSONObject per row. The constructor turns a null argument into an empty
     * array, so getItemCount returns 0 instead of failing.
     */
    private JSONArray datas;
    /**
     * Activity handed to Glide.with, which ties each image load to that Activity's lifecycle, and
     * to every NineGridAdapter built during binding.
     */
    private Activity context;

    public CircleAdapter(JSONArray datas, Activity context) {
        if (datas == null) {
            this.datas = new JSONArray();
        } else {
            this.datas = datas;
        }
        this.context = context;
    }

    /**
     * Replaces the whole array and sends no per-item change events, so RecyclerView rebinds every
     * visible row.
     */
    public void setDatas(JSONArray datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The parent is passed so the row's layout params are resolved, but attachToRoot is false
        // because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_circle, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        // Every view is rewritten on each bind because holders are recycled; a branch that skipped
        // a view would keep data from an earlier row.
        JSONObject item = datas.getJSONObject(position);
        Glide.with(context).load(item.getString("UserImg"))
                .placeholder(R.drawable.load_img_in_style)
                .error(R.mipmap.img_def_head)
                .into(viewHolder.item_circle_head_img);
        viewHolder.item_circle_name.setText(item.getString("Name"));
        String text = item.getString("Content");
        // Empty content hides the text view entirely instead of leaving a blank line.
        if (CalvavanUtils.isEmpty(text)) {
            viewHolder.item_circle_text.setVisibility(View.GONE);
        } else {
            String val = null;
            // Example: "a`20b" becomes "a%20b", which decodes to "a b". A literal '`' in the
            // content also turns into '%', and '+' decodes to a space. UTF-8 is always available,
            // so the catch mainly handles a malformed escape sequence in the content.
            try {
                // content is URL-encoded with '`' in place of '%'
                val = URLDecoder.decode(text.replace("`", "%"), "UTF-8");
                viewHolder.item_circle_text.setVisibility(View.VISIBLE);
                viewHolder.item_circle_text.setText(val);
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // Content that fails to decode hides the text instead of showing the raw escaped
                // form.
                viewHolder.item_circle_text.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
        // Annex holds comma-separated URLs, and TypeId decides whether they show as an image grid
        // or a video cover.
        String Annex = item.getString("Annex");
        if (CalvavanUtils.isEmpty(Annex)) {
            viewHolder.item_circle_img_view.setVisibility(View.GONE);
            viewHolder.item_circle_video_layout.setVisibility(View.GONE);
        } else {
            // Example: "a.jpg,b.jpg" splits into two entries. With TypeId 0 they become two grid
            // cells; otherwise only "a.jpg" is loaded as the video cover.
            String[] Annexs = Annex.split(",");
            // TypeId 0 means images and any other value means video. Each branch sets both
            // visibilities, so exactly one of grid and video cover is shown.
            if (item.getIntValue("TypeId") == 0) {
                viewHolder.item_circle_img_view.setVisibility(View.VISIBLE);
                viewHolder.item_circle_video_layout.setVisibility(View.GONE);
                List<ImageInfo> imageInfos = new ArrayList<>();
                for (int j = 0; j < Annexs.length; j++) {
                    ImageInfo imageInfo = new ImageInfo();
                    // The same URL serves as thumbnail and full image, so the grid and any
                    // enlarged view load one file.
                    imageInfo.setThumbnailUrl(Annexs[j]);
                    imageInfo.setBigImageUrl(Annexs[j]);
                    imageInfos.add(imageInfo);
                }
                // A fresh NineGridAdapter is built on every bind, so the grid never keeps cells
                // from the row this holder showed before.
                NineGridAdapter adapter = new NineGridAdapter(context, imageInfos);
                viewHolder.item_circle_img_view.setAdapter(adapter);
            } else {
                viewHolder.item_circle_img_view.setVisibility(View.GONE);
                viewHolder.item_circle_video_layout.setVisibility(View.VISIBLE);
                Glide.with(context).load(Annexs[0])
                        .placeholder(R.drawable.load_img_in_style)
                        .error(R.drawable.picture_image_placeholder)
                        .into(viewHolder.item_circle_video_img);
            }
        }
        viewHolder.item_circle_create_time.setText(item.getString("CreateTime"));
        String isLike = item.getString("isLike");
        // A missing, empty or "0" value shows the not-liked icon; any other value, such as "1",
        // shows the liked icon.
        if (YMDUtils.isEmpty(isLike) || isLike.equals("0")) {
            viewHolder.item_circle_like_img.setImageResource(R.mipmap.icon_circle_delike);
        } else {
            viewHolder.item_circle_like_img.setImageResource(R.mipmap.icon_circle_like);
        }
        viewHolder.item_circle_like_text.setText(item.getString("LikeCount"));
        viewHolder.item_circle_msg_text.setText(item.getString("ReplyCount"));
        // Each lambda captures the position at bind time and checks the listener only when tapped,
        // so a listener set after binding still receives clicks.
        viewHolder.item_circle_layout.setOnClickListener(view -> {
            if (circleAdapterListener != null)
                circleAdapterListener.clickLayoutItem(position);
        });
        viewHolder.item_circle_head_img.setOnClickListener(view -> {
            if (circleAdapterListener != null)
                circleAdapterListener.clickHeadImgItem(position);
        });
        viewHolder.item_circle_like_img.setOnClickListener(view -> {
            if (circleAdapterListener != null)
                circleAdapterListener.clickLikeItem(position);
        });
        // This handler is attached even when the video layout is hidden, and hidden views receive
        // no taps.
        viewHolder.item_circle_video_layout.setOnClickListener(view -> {
            if (circleAdapterListener != null)
                circleAdapterListener.clickVideoItem(position);
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Looks up the row's child views once in the constructor, so binding never searches the view
     * hierarchy again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout item_circle_layout;//布局
        private CircleImageView item_circle_head_img;//头像
        private TextView item_circle_name;//昵称或姓名
        private TextView item_circle_text;//内容
        private TextView item_circle_create_time;//时间
        private NineGridView item_circle_img_view;
        private RelativeLayout item_circle_video_layout;
        private RoundedImageView item_circle_video_img;
        private ImageView item_circle_like_img;//点赞
        private TextView item_circle_like_text;
        private TextView item_circle_msg_text;//评论

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item_circle_layout = itemView.findViewById(R.id.item_circle_layout);
            item_circle_head_img = itemView.findViewById(R.id.item_circle_head_img);
            item_circle_name = itemView.findViewById(R.id.item_circle_name);
            item_circle_text = itemView.findViewById(R.id.item_circle_text);
            item_circle_create_time = itemView.findViewById(R.id.item_circle_create_time);
            item_circle_img_view = itemView.findViewById(R.id.item_circle_img_view);
            item_circle_video_layout = itemView.findViewById(R.id.item_circle_video_layout);
            item_circle_video_img = itemView.findViewById(R.id.item_circle_video_img);
            item_circle_like_img = itemView.findViewById(R.id.item_circle_like_img);
            item_circle_like_text = itemView.findViewById(R.id.item_circle_like_text);
            item_circle_msg_text = itemView.findViewById(R.id.item_circle_msg_text);
        }
    }

    /**
     * Tap callbacks for the host. Each receives the adapter position the row had when it was last
     * bound, for looking up the item in the host's data.
     */
    public interface CircleAdapterListener {
        void clickLayoutItem(int position);

        void clickHeadImgItem(int position);

        void clickLikeItem(int position);

        void clickVideoItem(int position);
    }

    private CircleAdapterListener circleAdapterListener;

    public void setCircleAdapterListener(CircleAdapterListener circleAdapterListener) {
        this.circleAdapterListener = circleAdapterListener;
    }
}
