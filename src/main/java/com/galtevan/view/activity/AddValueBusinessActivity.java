package com.galtevan.view.activity;

import com.galtevan.base.BaseActivity;

public class AddValueBusinessActivity extends BaseActivity {
}
