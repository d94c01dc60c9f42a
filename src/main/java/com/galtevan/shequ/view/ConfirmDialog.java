/*
 * Shows a one-button confirmation dialog whose message comes from the constructor. `onCreate`
 * calls `init`, which inflates the layout and fills in only the content text. A tap on the proceed
 * button is routed through the inner click handler to the `ClickListenerInterface` registered with
 * `setClicklistener`.
 */
package com.galtevan.shequ.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galtevan.R;

public class ConfirmDialog extends Dialog {
    private ClickListenerInterface clickListenerInterface;
    private String content;
    private Context context;
    /**
     * Stores the context for inflating the layout later and the message for `init`. The dialog
     * uses the app theme rather than a dialog style.
     */
    public ConfirmDialog(Context context,String content) {
        super(context, R.style.AppTheme);
        this.context = context;
        this.content=content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Runs from `onCreate`, so the views exist only once the dialog is first created. The title
     * view is looked up but its text is left as the layout sets it.
     */
    public void init() {
        View mView = LayoutInflater.from(context).inflate(R.layout.timer_pause_dialog, null);

        setContentView(mView);
        TextView tvTitle = (TextView) mView.findViewById(R.id.tv_timer_dialog_title);
        TextView tvContent= (TextView) mView.findViewById(R.id.tv_timer_dialog_content);
        TextView TvProcceed = (TextView) mView.findViewById(R.id.btn_timer_dialog_proceed);

        tvContent.setText(content);

        TvProcceed.setOnClickListener(new clickListener());
    }

    /**
     * Dispatches by view id, so the same handler could serve further buttons; only the proceed id
     * is acted on.
     */
    private class clickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.btn_timer_dialog_proceed) {
                // The listener is used without a null check, so `setClicklistener` has to be
                // called before the dialog is shown.
                clickListenerInterface.doProceed();
            }
        }
    }

    public interface ClickListenerInterface {

        public void doProceed();

    }
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}
