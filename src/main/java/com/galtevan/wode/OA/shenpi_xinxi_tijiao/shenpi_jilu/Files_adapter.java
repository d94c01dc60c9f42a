/*
 * Binds each attachment entry to a list row, showing a display name and a type icon. Each entry's
 * string joins a file location and a display name with "&_&". convert splits the string at that
 * marker and picks the icon from substrings of the whole entry.
 */
package com.galtevan.wode.OA.shenpi_xinxi_tijiao.shenpi_jilu;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtevan.R;
import com.galtevan.adapter.CommonAdapters;
import com.galtevan.adapter.ViewHolder;

import java.util.List;

public class Files_adapter extends CommonAdapters<Files_itme> {

    /***
     *控件
     **/
    private TextView textView;
    private ImageView imageView;

    public Files_adapter(Context context, List<Files_itme> datas) {
        super(context, datas, com.galtevan.R.layout.files_itme);
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        Files_itme files_itme = (Files_itme) item;

        // The location is everything before the first "&_&". An entry without the marker makes
        // indexOf return -1, and substring then throws. For example, "a/b.pdf&_&Plan.pdf" gives
        // the location "a/b.pdf".
        String path = files_itme.getPath().substring(0, files_itme.getPath().indexOf("&_&"));
        // The name starts just past the marker, so the example above gives "Plan.pdf".
        String name = files_itme.getPath().substring((path.length() + "&_&".length()), files_itme.getPath().length());
        textView = (TextView) holder.getView(R.id.files_itme_title);
        imageView = (ImageView) holder.getView(R.id.files_itme_title_itme_img);
        textView.setText(name);
        // Each check scans the whole entry, location and name together, and the first branch that
        // matches wins. When nothing matches, setImageResource is not called for this row.
        if (files_itme.getPath().contains("pdf")) {
            imageView.setImageResource(R.mipmap.pdf);
        } else if (files_itme.getPath().contains("doc")) {
            imageView.setImageResource(R.mipmap.word);
        } else if (files_itme.getPath().contains("docx")) {
            imageView.setImageResource(R.mipmap.word);
        } else if (files_itme.getPath().contains("xls")) {
            imageView.setImageResource(R.mipmap.xsl);
        } else if (files_itme.getPath().contains("xlsx")) {
            imageView.setImageResource(R.mipmap.xsl);
        }
    }
}
