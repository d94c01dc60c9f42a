/*
 * Shows a fixed twelve-row table of service steps, their requirements, deduction points and fine
 * amounts in a RecyclerView. getItemCount fixes the row count at 12, and getItemViewType maps each
 * position to one of five row layouts with 4, 7, 10, 13 or 16 text cells. onCreateViewHolder
 * inflates the layout for that type. onBindViewHolder checks the holder class first and the
 * position second, and fills the cells with string literals. Adding or moving a row means changing
 * getItemCount, getItemViewType and the matching position branch in onBindViewHolder together.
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

/**
 * Each row is a table line: the first cell names a step, then come requirement cells, then one
 * deduction-point cell per requirement, then one fine cell per requirement, in the same order.
 */
public class ScoreRuleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts as an empty JSONObject so the field is non-null before setDatas runs; setDatas
     * replaces the reference rather than merging into it.
     */
    private JSONObject datas = new JSONObject();
    private Activity context;
    private OnAddressAdapterListener listener;

    public ScoreRuleAdapter(Activity context) {
        this.context = context;
    }

    public void setListener(OnAddressAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the object, then calls notifyDataSetChanged, which makes RecyclerView rebind every
     * visible row through onBindViewHolder.
     */
    public void setDatas(JSONObject data) {
        this.datas = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rule_score, parent, false);
            return new ViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rule2_score, parent, false);
            return new ViewHolder2(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rule3_score, parent, false);
            return new ViewHolder3(view);
        } else if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rule4_score, parent, false);
            return new ViewHolder4(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rule5_score, parent, false);
            return new ViewHolder5(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder holderItem = (ViewHolder) holder;
            // Type-1 holders are recycled between the header at position 0 and the rows at 1, 7
            // and 8. Resetting the background colours and the 12sp size on every bind stops the
            // header's 14sp text and darker colours from carrying over to a body row.
            holderItem.rule_type1_1.setBackgroundResource(R.color.colorFFF0E1);
            holderItem.rule_type1_2.setBackgroundResource(R.color.colorFFF6D7);
            holderItem.rule_type1_3.setBackgroundResource(R.color.colorFFF8E8);
            holderItem.rule_type1_4.setBackgroundResource(R.color.colorFFE8BA);
            holderItem.rule_type1_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holderItem.rule_type1_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holderItem.rule_type1_3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holderItem.rule_type1_4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // Position 0 is the header for the whole table: larger text, darker backgrounds and
            // the column titles for service step, service requirement, deduction points and fine
            // amount.
            if (position == 0) {
                holderItem.rule_type1_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                holderItem.rule_type1_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                holderItem.rule_type1_3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                holderItem.rule_type1_4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                holderItem.rule_type1_1.setBackgroundResource(R.color.colorFFD9B3);
                holderItem.rule_type1_2.setBackgroundResource(R.color.colorFFEEB3);
                holderItem.rule_type1_3.setBackgroundResource(R.color.colorFFEEC8);
                holderItem.rule_type1_4.setBackgroundResource(R.color.colorFFDFA0);
                holderItem.rule_type1_1.setText("服务流程");
                holderItem.rule_type1_2.setText("服务要求");
                holderItem.rule_type1_3.setText("扣分分值");
                holderItem.rule_type1_4.setText("罚款金额");
            } else if (position == 1) {
                holderItem.rule_type1_1.setText("工具准备");
                holderItem.rule_type1_2.setText("准备合适的工具");
                holderItem.rule_type1_3.setText("0.1");
                holderItem.rule_type1_4.setText("50");
            } else if (position == 7) {
                holderItem.rule_type1_1.setText("按照图施工");
                holderItem.rule_type1_2.setText("免责声明");
                holderItem.rule_type1_3.setText("1");
                holderItem.rule_type1_4.setText("50");
            } else if (position == 8) {
                holderItem.rule_type1_1.setText("垃圾清理");
                holderItem.rule_type1_2.setText("上传垃圾整理照片");
                holderItem.rule_type1_3.setText("0.5");
                holderItem.rule_type1_4.setText("50");
            }
        } else if (holder instanceof ViewHolder2) {
            // Two-requirement layout: cell 1 is the step, cells 2–3 are the requirements, cells
            // 4–5 their points and cells 6–7 their fines. For example, at position 2 the work
            // uniform pairs with 0.2 and 50, and the badge pairs with 0.2 and 50.
            ViewHolder2 holderItem = (ViewHolder2) holder;
            if (position == 2) {
                holderItem.rule_type2_1.setText("仪容仪表");
                holderItem.rule_type2_2.setText("工作服");
                holderItem.rule_type2_3.setText("工牌");
                holderItem.rule_type2_4.setText("0.2");
                holderItem.rule_type2_5.setText("0.2");
                holderItem.rule_type2_6.setText("50");
                holderItem.rule_type2_7.setText("50");
            } else if (position == 6) {
                holderItem.rule_type2_1.setText("去前电联");
                holderItem.rule_type2_2.setText("提前一天");
                holderItem.rule_type2_3.setText("到达前30分钟");
                holderItem.rule_type2_4.setText("0.5");
                holderItem.rule_type2_5.setText("0.2");
                holderItem.rule_type2_6.setText("50");
                holderItem.rule_type2_7.setText("50");
            }
        } else if (holder instanceof ViewHolder3) {
            // Three-requirement layout: cell 1 is the step, cells 2–4 are the requirements, cells
            // 5–7 their points and cells 8–10 their fines. Requirement n sits in cell n+1, its
            // points in cell n+4 and its fine in cell n+7.
            ViewHolder3 holderItem = (ViewHolder3) holder;
            if (position == 4) {
                // The first requirement here carries 1 point, the largest deduction among the
                // ordinary step rows.
                holderItem.rule_type3_1.setText("服务确认");
                holderItem.rule_type3_2.setText("确认水电位，免责声明");
                holderItem.rule_type3_3.setText("确认组合方式");
                holderItem.rule_type3_4.setText("确认服务内容");
                holderItem.rule_type3_5.setText("1");
                holderItem.rule_type3_6.setText("0.5");
                holderItem.rule_type3_7.setText("0.2");
                holderItem.rule_type3_8.setText("50");
                holderItem.rule_type3_9.setText("50");
                holderItem.rule_type3_10.setText("50");
            } else if (position == 5) {
                holderItem.rule_type3_1.setText("环境观察");
                holderItem.rule_type3_2.setText("复尺");
                holderItem.rule_type3_3.setText("检查环境损坏情况");
                holderItem.rule_type3_4.setText("拍照服务开始");
                holderItem.rule_type3_5.setText("0.2");
                holderItem.rule_type3_6.setText("0.2");
                holderItem.rule_type3_7.setText("0.5");
                holderItem.rule_type3_8.setText("50");
                holderItem.rule_type3_9.setText("50");
                holderItem.rule_type3_10.setText("50");
            } else if (position == 9) {
                holderItem.rule_type3_1.setText("完成服务");
                holderItem.rule_type3_2.setText("完成签收");
                holderItem.rule_type3_3.setText("邀请评价");
                holderItem.rule_type3_4.setText("拍照上传");
                holderItem.rule_type3_5.setText("0.2");
                holderItem.rule_type3_6.setText("0.2");
                holderItem.rule_type3_7.setText("0.5");
                holderItem.rule_type3_8.setText("50");
                holderItem.rule_type3_9.setText("50");
                holderItem.rule_type3_10.setText("50");
            }
        } else if (holder instanceof ViewHolder4) {
            // Four-requirement layout: cell 1 is the step, cells 2–5 are the requirements, cells
            // 6–9 their points and cells 10–13 their fines. Both position 3 and position 11 use
            // it.
            ViewHolder4 holderItem = (ViewHolder4) holder;
            if (position == 3) {
                holderItem.rule_type4_1.setText("到达现场");
                holderItem.rule_type4_2.setText("表明身份");
                holderItem.rule_type4_3.setText("工具摆放");
                holderItem.rule_type4_4.setText("鞋套");
                holderItem.rule_type4_5.setText("确认安装现场");
                holderItem.rule_type4_6.setText("0.2");
                holderItem.rule_type4_7.setText("0.1");
                holderItem.rule_type4_8.setText("0.5");
                holderItem.rule_type4_9.setText("0.2");
                holderItem.rule_type4_10.setText("50");
                holderItem.rule_type4_11.setText("50");
                holderItem.rule_type4_12.setText("50");
                holderItem.rule_type4_13.setText("50");
            } else if (position == 11) {
                // Position 11 reuses the four-requirement layout for the red-line category marked
                // as dismissal. Each of its four items costs 10 points and 600, compared with
                // fines of 50 on the step rows.
                holderItem.rule_type4_1.setText("红线类\n（开除）");
                holderItem.rule_type4_2.setText("私操业务拒不上报");
                holderItem.rule_type4_3.setText("主动索要小费及其他费用");
                holderItem.rule_type4_4.setText("未经允许带走客户物品");
                holderItem.rule_type4_5.setText("诋毁合作方");
                holderItem.rule_type4_6.setText("10");
                holderItem.rule_type4_7.setText("10");
                holderItem.rule_type4_8.setText("10");
                holderItem.rule_type4_9.setText("10");
                holderItem.rule_type4_10.setText("600");
                holderItem.rule_type4_11.setText("600");
                holderItem.rule_type4_12.setText("600");
                holderItem.rule_type4_13.setText("600");
            }
        } else if (holder instanceof ViewHolder5) {
            // No position check, because getItemViewType returns 5 only for position 10.
            // Five-complaint layout: cell 1 is the category, cells 2–6 the complaint kinds, cells
            // 7–11 their points and cells 12–16 their fines.
            ViewHolder5 holderItem = (ViewHolder5) holder;
            holderItem.rule_type5_1.setText("投诉类\n（差评）");
            holderItem.rule_type5_2.setText("服务态度投诉");
            holderItem.rule_type5_3.setText("服务延迟投诉");
            holderItem.rule_type5_4.setText("安装技术投诉");
            holderItem.rule_type5_5.setText("财产损坏投诉");
            holderItem.rule_type5_6.setText("不遵守服务规范");
            // The service-attitude complaint costs 4 points and 200; the other four complaints
            // cost 2 points and 100 each.
            holderItem.rule_type5_7.setText("4");
            holderItem.rule_type5_8.setText("2");
            holderItem.rule_type5_9.setText("2");
            holderItem.rule_type5_10.setText("2");
            holderItem.rule_type5_11.setText("2");
            holderItem.rule_type5_12.setText("200");
            holderItem.rule_type5_13.setText("100");
            holderItem.rule_type5_14.setText("100");
            holderItem.rule_type5_15.setText("100");
            holderItem.rule_type5_16.setText("100");
        }
    }

    @Override
    public int getItemCount() {
        return 12;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        } else if (position == 1) {
            return 1;
        } else if (position == 2) {
            return 2;
        } else if (position == 3) {
            return 4;
        } else if (position == 4) {
            return 3;
        } else if (position == 5) {
            return 3;
        } else if (position == 6) {
            return 2;
        } else if (position == 7) {
            return 1;
        } else if (position == 8) {
            return 1;
        } else if (position == 9) {
            return 3;
        } else if (position == 10) {
            return 5;
        } else {
            return 4;
        }
    }

    /**
     * Holds the four cells of the type-1 row, resolved once per inflated view so that rebinding
     * does no view lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView rule_type1_1;
        private TextView rule_type1_2;
        private TextView rule_type1_3;
        private TextView rule_type1_4;

        public ViewHolder(View itemView) {
            super(itemView);
            // Each id must exist in item_rule_score. findViewById returns null for a missing id,
            // and the later setText or setTextSize call would then throw.
            rule_type1_1 = itemView.findViewById(R.id.rule_type1_1);
            rule_type1_2 = itemView.findViewById(R.id.rule_type1_2);
            rule_type1_3 = itemView.findViewById(R.id.rule_type1_3);
            rule_type1_4 = itemView.findViewById(R.id.rule_type1_4);
        }
    }

    /**
     * Holds the seven cells of the type-2 row inflated from item_rule2_score.
     */
    class ViewHolder2 extends RecyclerView.ViewHolder {
        private TextView rule_type2_1;
        private TextView rule_type2_2;
        private TextView rule_type2_3;
        private TextView rule_type2_4;
        private TextView rule_type2_5;
        private TextView rule_type2_6;
        private TextView rule_type2_7;

        public ViewHolder2(View itemView) {
            super(itemView);
            rule_type2_1 = itemView.findViewById(R.id.rule_type2_1);
            rule_type2_2 = itemView.findViewById(R.id.rule_type2_2);
            rule_type2_3 = itemView.findViewById(R.id.rule_type2_3);
            rule_type2_4 = itemView.findViewById(R.id.rule_type2_4);
            rule_type2_5 = itemView.findViewById(R.id.rule_type2_5);
            rule_type2_6 = itemView.findViewById(R.id.rule_type2_6);
            rule_type2_7 = itemView.findViewById(R.id.rule_type2_7);
        }
    }

    /**
     * Holds the ten cells of the type-3 row inflated from item_rule3_score.
     */
    class ViewHolder3 extends RecyclerView.ViewHolder {
        private TextView rule_type3_1;
        private TextView rule_type3_2;
        private TextView rule_type3_3;
        private TextView rule_type3_4;
        private TextView rule_type3_5;
        private TextView rule_type3_6;
        private TextView rule_type3_7;
        private TextView rule_type3_8;
        private TextView rule_type3_9;
        private TextView rule_type3_10;

        public ViewHolder3(View itemView) {
            super(itemView);
            rule_type3_1 = itemView.findViewById(R.id.rule_type3_1);
            rule_type3_2 = itemView.findViewById(R.id.rule_type3_2);
            rule_type3_3 = itemView.findViewById(R.id.rule_type3_3);
            rule_type3_4 = itemView.findViewById(R.id.rule_type3_4);
            rule_type3_5 = itemView.findViewById(R.id.rule_type3_5);
            rule_type3_6 = itemView.findViewById(R.id.rule_type3_6);
            rule_type3_7 = itemView.findViewById(R.id.rule_type3_7);
            rule_type3_8 = itemView.findViewById(R.id.rule_type3_8);
            rule_type3_9 = itemView.findViewById(R.id.rule_type3_9);
            rule_type3_10 = itemView.findViewById(R.id.rule_type3_10);
        }
    }

    /**
     * Holds the thirteen cells of the type-4 row inflated from item_rule4_score, shared by the
     * step row at position 3 and the red-line row at position 11.
     */
    class ViewHolder4 extends RecyclerView.ViewHolder {
        private TextView rule_type4_1;
        private TextView rule_type4_2;
        private TextView rule_type4_3;
        private TextView rule_type4_4;
        private TextView rule_type4_5;
        private TextView rule_type4_6;
        private TextView rule_type4_7;
        private TextView rule_type4_8;
        private TextView rule_type4_9;
        private TextView rule_type4_10;
        private TextView rule_type4_11;
        private TextView rule_type4_12;
        private TextView rule_type4_13;

        public ViewHolder4(View itemView) {
            super(itemView);
            rule_type4_1 = itemView.findViewById(R.id.rule_type4_1);
            rule_type4_2 = itemView.findViewById(R.id.rule_type4_2);
            rule_type4_3 = itemView.findViewById(R.id.rule_type4_3);
            rule_type4_4 = itemView.findViewById(R.id.rule_type4_4);
            rule_type4_5 = itemView.findViewById(R.id.rule_type4_5);
            rule_type4_6 = itemView.findViewById(R.id.rule_type4_6);
            rule_type4_7 = itemView.findViewById(R.id.rule_type4_7);
            rule_type4_8 = itemView.findViewById(R.id.rule_type4_8);
            rule_type4_9 = itemView.findViewById(R.id.rule_type4_9);
            rule_type4_10 = itemView.findViewById(R.id.rule_type4_10);
            rule_type4_11 = itemView.findViewById(R.id.rule_type4_11);
            rule_type4_12 = itemView.findViewById(R.id.rule_type4_12);
            rule_type4_13 = itemView.findViewById(R.id.rule_type4_13);
        }
    }

    /**
     * Holds the sixteen cells of the type-5 row inflated from item_rule5_score, used only at
     * position 10.
     */
    class ViewHolder5 extends RecyclerView.ViewHolder {
        private TextView rule_type5_1;
        private TextView rule_type5_2;
        private TextView rule_type5_3;
        private TextView rule_type5_4;
        private TextView rule_type5_5;
        private TextView rule_type5_6;
        private TextView rule_type5_7;
        private TextView rule_type5_8;
        private TextView rule_type5_9;
        private TextView rule_type5_10;
        private TextView rule_type5_11;
        private TextView rule_type5_12;
        private TextView rule_type5_13;
        private TextView rule_type5_14;
        private TextView rule_type5_15;
        private TextView rule_type5_16;

        public ViewHolder5(View itemView) {
            super(itemView);
            rule_type5_1 = itemView.findViewById(R.id.rule_type5_1);
            rule_type5_2 = itemView.findViewById(R.id.rule_type5_2);
            rule_type5_3 = itemView.findViewById(R.id.rule_type5_3);
            rule_type5_4 = itemView.findViewById(R.id.rule_type5_4);
            rule_type5_5 = itemView.findViewById(R.id.rule_type5_5);
            rule_type5_6 = itemView.findViewById(R.id.rule_type5_6);
            rule_type5_7 = itemView.findViewById(R.id.rule_type5_7);
            rule_type5_8 = itemView.findViewById(R.id.rule_type5_8);
            rule_type5_9 = itemView.findViewById(R.id.rule_type5_9);
            rule_type5_10 = itemView.findViewById(R.id.rule_type5_10);
            rule_type5_11 = itemView.findViewById(R.id.rule_type5_11);
            rule_type5_12 = itemView.findViewById(R.id.rule_type5_12);
            rule_type5_13 = itemView.findViewById(R.id.rule_type5_13);
            rule_type5_14 = itemView.findViewById(R.id.rule_type5_14);
            rule_type5_15 = itemView.findViewById(R.id.rule_type5_15);
            rule_type5_16 = itemView.findViewById(R.id.rule_type5_16);
        }
    }

    /**
     * Callback type accepted by setListener; clickItem receives an adapter position from 0 to 11.
     */
    public interface OnAddressAdapterListener {
        void clickItem(int position);
    }

}
