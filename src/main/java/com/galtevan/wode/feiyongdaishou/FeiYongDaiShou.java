/*
 * Shows the feiyongdaishou layout and wires its esc button to finish. The screen loads no data and
 * holds no state.
 */
package com.galtevan.wode.feiyongdaishou;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.galtevan.R;
import com.galtevan.login.BaseActivity;

//--费用代收--------------------
public class FeiYongDaiShou extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feiyongdaishou);
        findViewById(R.id.feiyongdaishou_esc).setOnClickListener(v -> finish());
    }
}
