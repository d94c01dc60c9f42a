/*
 * A non-cancellable-by-outside-touch dialog that loads an image from a string source via Glide and
 * shows a confirm text below it. A tap on the confirm text is forwarded to an optional
 * `OnClickImgListener`; the dialog does not close itself.
 */
package com.galtevan.utli;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galtevan.R;

public class ImgDialog extends Dialog {

    private ImageView imageView;
    private TextView textView;
    /**
     * Despite its name this is a string source handed to Glide, such as a URL or path.
     */
    private String integer;
    private Context context;
    public ImgDialog(@NonNull Context context, String integer) {
        super(context,R.style.img_dialog);
        this.integer=integer;
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_img);
        setCanceledOnTouchOutside(false);
        imageView=findViewById(R.id.dialog_img);
        textView=findViewById(R.id.dialog_img_sure);

        // Loaded in `onCreate`, so the image request starts only when the dialog is first shown.
        Glide.with(context).load(integer).into(imageView);

        textView.setOnClickListener(view ->{
            // The listener is optional; with none set, the tap does nothing and the dialog stays
            // open.
            if (onClickImgListener!=null){
                onClickImgListener.onImgClick();

            }
        });
    }

    public interface OnClickImgListener{
        void onImgClick();
    }

    public OnClickImgListener onClickImgListener;

    /**
     * Returns this so the listener can be set in a chain right after construction, before
     * `show()`.
     */
    public ImgDialog setOnClickImgListener(OnClickImgListener onClickImgListener){
        this.onClickImgListener= onClickImgListener;
        return this;
    }
}
