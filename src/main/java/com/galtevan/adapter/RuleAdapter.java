/*
 * Shows a fixed 13-row table of hard-coded rules in a RecyclerView, built from three row layouts.
 * getItemViewType maps each position to a row type (1, 2 or 3). onCreateViewHolder uses that type
 * to inflate the matching layout and wrap it in ViewHolder, ViewHolder2 or ViewHolder3.
 * onBindViewHolder then checks which holder it was given and fills its TextViews with literals
 * picked by position. Row content comes only from position, not from the JSON set through
 * setDatas.
 */
package com.galtevan.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;

public class RuleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnAddressAdapterListener listener;
    /**
     * Starts as an empty object so the field is non-null before any setDatas call.
     */
    private JSONObject datas=new JSONObject();
    private Activity context;

    public RuleAdapter(Activity context) {
        this.context = context;
    }


    public void setListener(OnAddressAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the reference rather than merging, then notifyDataSetChanged makes every visible
     * row rebind. The row count stays 13 because getItemCount ignores datas.
     */
    public void setDatas(JSONObject newDatas) {
        datas = newDatas;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is whatever getItemViewType returned: 1 gets the three-field layout and 2 the
        // five-field one. Any other value falls to the seven-field layout, and 3 is the only other
        // value produced.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rule, parent, false);
            return new RuleAdapter.ViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rule2, parent, false);
            return new RuleAdapter.ViewHolder2(view);
        }else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rule3, parent, false);
            return new RuleAdapter.ViewHolder3(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RuleAdapter.ViewHolder) {
            final RuleAdapter.ViewHolder viewHolder=((RuleAdapter.ViewHolder) holder);

            // Type-1 holders are recycled between the header row and ordinary rows. The body
            // colours and 12sp size are reset on every bind so a holder that last showed row 0
            // does not keep its header colours or 14sp text.
            viewHolder. rule_type1_1.setBackgroundResource(R.color.colorFFF0E1);
            viewHolder. rule_type1_2.setBackgroundResource(R.color.colorFFF8E8);
            viewHolder. rule_type1_3.setBackgroundResource(R.color.colorFFE8BA);
            viewHolder. rule_type1_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            viewHolder. rule_type1_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            viewHolder. rule_type1_3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // Row 0 is the header. It overrides the defaults just set with larger text, the three
            // column titles and darker backgrounds.
            if(position==0){

                viewHolder. rule_type1_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                viewHolder. rule_type1_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                viewHolder. rule_type1_3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                viewHolder. rule_type1_1.setText("类别");
                viewHolder. rule_type1_2.setText("详情");
                viewHolder. rule_type1_3.setText("成长值");
                viewHolder. rule_type1_1.setBackgroundResource(R.color.colorFFD9B3);
                viewHolder. rule_type1_2.setBackgroundResource(R.color.colorFFEEC8);
                viewHolder. rule_type1_3.setBackgroundResource(R.color.colorFFDFA0);
            }else if(position==3){
                viewHolder. rule_type1_1.setText("规章制度学习");
                viewHolder. rule_type1_2.setText("学习每一条公告栏的平台制度");
                viewHolder. rule_type1_3.setText("10");
            }else if(position==4){
                viewHolder. rule_type1_1.setText("签到");
                viewHolder. rule_type1_2.setText("每日签到APP");
                viewHolder. rule_type1_3.setText("5");
            }else if(position==7){
                viewHolder. rule_type1_1.setText("推送订单");
                viewHolder. rule_type1_2.setText("接受推送订单");
                viewHolder. rule_type1_3.setText("20");
            }else if(position==10){
                viewHolder. rule_type1_1.setText("平台表扬");
                viewHolder. rule_type1_2.setText("各渠道表扬");
                viewHolder. rule_type1_3.setText("20");
            }else if(position==11){
                viewHolder. rule_type1_1.setText("平台推广");
                viewHolder. rule_type1_2.setText("分享推荐入驻");
                viewHolder. rule_type1_3.setText("20");
            }else if(position==12){
                viewHolder. rule_type1_1.setText("APP功能使用");
                viewHolder. rule_type1_2.setText("在“我的”栏目功能每次使用");
                viewHolder. rule_type1_3.setText("5");
            }
        }else if (holder instanceof RuleAdapter.ViewHolder2) {
            final RuleAdapter.ViewHolder2 viewHolder=((RuleAdapter.ViewHolder2) holder);

            // Type-2 rows (positions 2, 5, 6, 9) show a category, two sub-items and a value for
            // each sub-item. Only text changes here, so nothing needs resetting on rebind.
            if(position==2){

                viewHolder. rule_type2_1.setText("线上培训");
                viewHolder. rule_type2_2.setText("平台管理手册学习");
                viewHolder. rule_type2_3.setText("平台理论考核");
                viewHolder. rule_type2_4.setText("20");
                viewHolder. rule_type2_5.setText("10");
            }else if(position==5){
                viewHolder. rule_type2_1.setText("报价订单处理");
                viewHolder. rule_type2_2.setText("参与报价");
                viewHolder. rule_type2_3.setText("报价成功");
                viewHolder. rule_type2_4.setText("10");
                viewHolder. rule_type2_5.setText("20");
            }else if(position==6){
                viewHolder. rule_type2_1.setText("抢单订单");
                viewHolder. rule_type2_2.setText("参与抢单");
                viewHolder. rule_type2_3.setText("抢单成功");
                viewHolder. rule_type2_4.setText("10");
                viewHolder. rule_type2_5.setText("20");
            }else if(position==9){
                viewHolder. rule_type2_1.setText("顾客评价");
                viewHolder. rule_type2_2.setText("顾客有评价");
                viewHolder. rule_type2_3.setText("顾客未评价");
                viewHolder. rule_type2_4.setText("10");
                viewHolder. rule_type2_5.setText("0");
            }
        }else if (holder instanceof RuleAdapter.ViewHolder3) {
            final RuleAdapter.ViewHolder3 viewHolder=((RuleAdapter.ViewHolder3) holder);
            // Type-3 rows show a category, three sub-items and three matching values.
            // getItemViewType sends positions 1 and 8 here.
            if(position==1){
                viewHolder. rule_type3_1.setText("注册资料完善");
                viewHolder. rule_type3_2.setText("个人资料填写");
                viewHolder. rule_type3_3.setText("入驻协议签订");
                viewHolder. rule_type3_4.setText("保证金缴纳");
                viewHolder. rule_type3_5.setText("10");
                viewHolder. rule_type3_6.setText("10");
                viewHolder. rule_type3_7.setText("40");
            }else if(position==0){
                viewHolder. rule_type3_1.setText("注册资料完善");
                viewHolder. rule_type3_2.setText("个人资料填写");
                viewHolder. rule_type3_3.setText("入驻协议签订");
                viewHolder. rule_type3_4.setText("保证金缴纳");
                viewHolder. rule_type3_5.setText("10");
                viewHolder. rule_type3_6.setText("10");
                viewHolder. rule_type3_7.setText("40");
            }else if(position==8){
                viewHolder. rule_type3_1.setText("订单完成");
                viewHolder. rule_type3_2.setText("正常完成");
                viewHolder. rule_type3_3.setText("改期完成");
                viewHolder. rule_type3_4.setText("订单取消");
                viewHolder. rule_type3_5.setText("20");
                viewHolder. rule_type3_6.setText("10");
                viewHolder. rule_type3_7.setText("0");
            }
        }
    }

    @Override
    public int getItemCount() {
        // The table length is constant and does not depend on datas.
        return 13;
    }




    @Override
    public int getItemViewType(int position) {
        if(position==0){
            return 1;
        }else if(position==1){
            return 3;
        }else if(position==2){
            return 2;
        }else if(position==3){
            return 1;
        }else if(position==4){
            return 1;
        }else if(position==5){
            return 2;
        }else if(position==6){
            return 2;
        }else if(position==7){
            return 1;
        }else if(position==8){
            return 3;
        }else if(position==9){
            return 2;
        }else{
            return 1;
        }
    }




    /**
     * Looks up the three TextViews of item_rule once at creation, so binding reuses the references
     * instead of searching the view tree each time.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView rule_type1_1,rule_type1_2, rule_type1_3;

        public ViewHolder(View view) {
            super(view);
            rule_type1_1=view.findViewById(R.id.rule_type1_1);
            rule_type1_2=view.findViewById(R.id.rule_type1_2);
            rule_type1_3=view.findViewById(R.id.rule_type1_3);
        }

    }

    /**
     * Holds the five TextViews of item_rule2, looked up once when the holder is created.
     */
    class ViewHolder2 extends RecyclerView.ViewHolder {
        private TextView rule_type2_1,rule_type2_2, rule_type2_3,rule_type2_4,rule_type2_5;

        public ViewHolder2(View view) {
            super(view);
            rule_type2_1=view.findViewById(R.id.rule_type2_1);
            rule_type2_2=view.findViewById(R.id.rule_type2_2);
            rule_type2_3=view.findViewById(R.id.rule_type2_3);
            rule_type2_4=view.findViewById(R.id.rule_type2_4);
            rule_type2_5=view.findViewById(R.id.rule_type2_5);
        }

    }

    /**
     * Holds the seven TextViews of item_rule3. The first four are labels and the last three are
     * values.
     */
    class ViewHolder3 extends RecyclerView.ViewHolder {
        private TextView rule_type3_1,rule_type3_2, rule_type3_3,rule_type3_4,rule_type3_5,rule_type3_6,rule_type3_7;

        public ViewHolder3(View view) {
            super(view);
            rule_type3_1=view.findViewById(R.id.rule_type3_1);
            rule_type3_2=view.findViewById(R.id.rule_type3_2);
            rule_type3_3=view.findViewById(R.id.rule_type3_3);
            rule_type3_4=view.findViewById(R.id.rule_type3_4);
            rule_type3_5=view.findViewById(R.id.rule_type3_5);
            rule_type3_6=view.findViewById(R.id.rule_type3_6);
            rule_type3_7=view.findViewById(R.id.rule_type3_7);
        }

    }

    /**
     * Type of the callback stored by setListener. clickItem takes a row position.
     */
    public interface OnAddressAdapterListener {
        void clickItem(int pos);
    }
}
