/*
 * Shows a privacy-notice dialog that cannot be dismissed by touching outside it. The notice text
 * carries two tappable titles, found by character search. One opens `WebActivity` and the other
 * opens `Xieyi`, each with a `url` extra. Both buttons, cancel and agree, simply cancel the
 * dialog, so any follow-up must hang off the dialog's cancel handling.
 */
package com.galtevan.utli;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.galtevan.R;
import com.galtevan.login.Xieyi;

/**
 * The text views are bound in `onCreate`. The context is kept for starting activities and reading
 * colours from inside the spans.
 */
public class DialogMyPermissions extends Dialog {
    private TextView tvContent,tvCancel,tvAgree;
    private Context context;

    public DialogMyPermissions(@NonNull Context context) {
        super(context, R.style.img_dialog);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permissions);
        setCanceledOnTouchOutside(false);

        tvContent=findViewById(R.id.tv_content);
        tvCancel=findViewById(R.id.tv_cancel);
        tvAgree=findViewById(R.id.tv_agree);

        // The builder holds the displayed text. The same text is repeated in `first` and `two`
        // only so that indexes can be computed with `String` searches.
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append("     手艺人家居服务平台非常重视您的个人信息和隐私保护。为了更有效的保障您的个人权益，在您使用手艺人APP前，请务必审慎阅读《隐私政策》和《入驻协议》内的所有条款，尤其是:\n" +
                "   1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款;\n" +
                "   2. 约定我们的限制责任、免责条款;\n" +
                "   3.其他以颜色或加粗进行标识的重要条款。\n" +
                "如您对以上协议有任何疑问，可通过人工客服4000-000-000与我们联系。您点击“同意”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您同意以上协议内容，请点击“同意”，开始使用我们的产品和服务!");
        String first = "     手艺人家居服务平台非常重视您的个人信息和隐私保护。为了更有效的保障您的个人权益，在您使用手艺人APP前，请务必审慎阅读《隐私政策》和《入驻协议》内的所有条款，尤其是:\n" +
                "   1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款;\n" +
                "   2. 约定我们的限制责任、免责条款;\n" +
                "   3.其他以颜色或加粗进行标识的重要条款。\n" +
                "如您对以上协议有任何疑问，可通过人工客服4000-000-000与我们联系。您点击“同意”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您同意以上协议内容，请点击“同意”，开始使用我们的产品和服务!";
        String firstLabel = "《";
        // `indexOf` finds the first bracketed title. Adding 6 covers the opening mark, four
        // characters and the closing mark, so the span lies exactly on that title. If the wording
        // changes, the offset must change with it.
        int startIndex = first.indexOf(firstLabel);
        int endIndex = startIndex+6;
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

                Intent intent=new Intent(context,WebActivity.class);
                // The destination page is passed as the `url` extra; the target activity reads it.
                intent.putExtra("url","http://app.example/App/Agreement/Privacy.html");
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Colours the link with the app's highlight colour and removes the default
                // underline.
                ds.setColor(context.getResources().getColor(R.color.qiandan_huang));
                ds.setUnderlineText(false);
            }
        }, startIndex, endIndex, 0);

        String two = "     手艺人家居服务平台非常重视您的个人信息和隐私保护。为了更有效的保障您的个人权益，在您使用手艺人APP前，请务必审慎阅读《隐私政策》和《入驻协议》内的所有条款，尤其是:\n" +
                "   1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款;\n" +
                "   2. 约定我们的限制责任、免责条款;\n" +
                "   3.其他以颜色或加粗进行标识的重要条款。\n" +
                "如您对以上协议有任何疑问，可通过人工客服4000-000-000与我们联系。您点击“同意”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您同意以上协议内容，请点击“同意”，开始使用我们的产品和服务!";
        String twoLabel = "《";
        // `lastIndexOf` picks the second bracketed title, since the text has exactly two. The same
        // 6-character span length applies.
        int twoStartIndex = two.lastIndexOf(twoLabel);
        int twoEndIndex = twoStartIndex+6;
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

                Intent intent=new Intent(context,Xieyi.class);
                intent.putExtra("url","http://app.example/App/Agreement/Clause.html");
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.qiandan_huang));
                ds.setUnderlineText(false);
            }
        }, twoStartIndex, twoEndIndex, 0);

        // Without `LinkMovementMethod` the `ClickableSpan`s would draw but never receive taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(spannableString, TextView.BufferType.SPANNABLE);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        // Agree does the same as cancel here, closing the dialog with `cancel()`.
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }
}
