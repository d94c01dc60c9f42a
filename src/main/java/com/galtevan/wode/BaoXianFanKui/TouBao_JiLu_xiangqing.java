/*
 * An Activity that only inflates the toubao_jilu_xiangqing layout; it reads no intent extras and
 * binds no data.
 */
package com.galtevan.wode.BaoXianFanKui;

import android.app.Activity;
import android.os.Bundle;

import com.galtevan.R;

//投保记录详情界面
public class TouBao_JiLu_xiangqing extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toubao_jilu_xiangqing);
    }
}
