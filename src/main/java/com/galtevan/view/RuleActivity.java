/*
 * Shows one of two rule lists in a vertical RecyclerView, chosen by the boolean "rule" extra. True
 * uses RuleAdapter with the growth-value title. False uses ScoreRuleAdapter with the credit-score
 * title. The bar's back button finishes the screen, and its right button does nothing.
 */
package com.galtevan.view;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtevan.R;
import com.galtevan.adapter.RuleAdapter;
import com.galtevan.adapter.ScoreRuleAdapter;
import com.galtevan.base.BaseActivity;
import com.galtevan.widget.NavigationBarView;

/**
 * 规则: rule 为 true 显示成长值规则, 否则显示信用分规则
 */
public class RuleActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule);
        // A missing extra counts as false, so the credit-score rules are shown.
        boolean rule = getIntent().getBooleanExtra("rule", false);
        NavigationBarView rule_bar = findViewById(R.id.rule_bar);
        rule_bar.setTitle(rule ? "成长值规则" : "信用分规则");
        rule_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {
            }
        });
        RecyclerView rule_rv = findViewById(R.id.rule_rv);
        rule_rv.setLayoutManager(new LinearLayoutManager(context));
        rule_rv.setAdapter(rule ? new RuleAdapter(this) : new ScoreRuleAdapter(this));
    }
}
