/*
 * Shows each skill item as a text chip whose look follows its is_true flag. A click flips that
 * flag and updates three static fields, which the constructor clears. The map id_jienng holds
 * picked row positions, as strings, mapped to item ids. The list number keeps those positions in
 * click order. jineng_jihe is rebuilt from them after each click.
 */
package com.galtevan.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtevan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Skill chips that toggle on click; the chosen ids live in static fields, cleared when a new list is built.
 */
public class Login_smrz_Adpter extends CommonAdapters<Login_smrz_itme>{

	private TextView textView;
	private ImageView imageView;

	//存id集合的字符串
	public static String jineng_jihe="";
	//存编号和id
	public static HashMap<String, String> id_jienng=new HashMap<String, String>();
	//存编号的集合
	public static ArrayList<String> number=new ArrayList<String>();
	
	public Login_smrz_Adpter(Context context, List<Login_smrz_itme> list) {
		super(context, list, R.layout.login_jineng_itme);
		// a new list starts with nothing picked
		jineng_jihe="";
		id_jienng.clear();
		number.clear();
	}
	@Override
	public void convert(ViewHolder holder, Object item, int position) {
		
		// The final local lets the click listener below reach this row's item.
		final Login_smrz_itme joke = (Login_smrz_itme) item;
		textView = holder.getView(R.id.login_jineng_text);
		imageView = holder.getView(R.id.login_jineng_img);
		textView.setText(joke.getName());
		
		// is_true marks an unpicked chip: black text with the image hidden; false shows the image
		// and the other colour.
		if (joke.is_true()) {
			textView.setBackgroundResource(R.drawable.shifu_button_1);
			imageView.setVisibility(View.GONE);
			textView.setTextColor(context.getResources().getColor(R.color.black));
		}else {
			imageView.setVisibility(View.VISIBLE);
			textView.setBackgroundResource(R.drawable.shifu_button_2);
			textView.setTextColor(context.getResources().getColor(R.color.fragment_color1));
		}
		
		// Copied into a final local so the anonymous listener can read the row position.
		final int position2=position;
		
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		
				// The string is rebuilt from scratch on every click, so it always matches the
				// current picks.
				jineng_jihe="";
				// Clicking an unpicked chip records its id under the position key and clears the
				// flag; notifyDataSetChanged then redraws every row from the flags.
				if (joke.is_true()) {
					id_jienng.put(""+position2, list.get(position2).getId());
					number.add(""+position2);
					textView.setBackgroundResource(R.drawable.shifu_button_2);
					imageView.setVisibility(View.VISIBLE);
					textView.setTextColor(context.getResources().getColor(R.color.fragment_color1));
					list.get(position2).setIs_true(false);
					notifyDataSetChanged();
				}else {
					id_jienng.remove(""+position2);
					// A String argument selects List.remove(Object), which drops the first
					// matching position rather than an index.
					number.remove(""+position2);
					imageView.setVisibility(View.GONE);
					textView.setBackgroundResource(R.drawable.shifu_button_1);
					list.get(position2).setIs_true(true);
					textView.setTextColor(context.getResources().getColor(R.color.black));
			notifyDataSetChanged();
					
				}
				
				// Walks positions in click order, so picking rows 2 then 0 gives the id of 2, a
				// comma, the id of 0 and a trailing comma.
				for(int x=0;x<id_jienng.size();x++){
					jineng_jihe=jineng_jihe+id_jienng.get(number.get(x))+",";
				}
				
			}
		});
	}
}
