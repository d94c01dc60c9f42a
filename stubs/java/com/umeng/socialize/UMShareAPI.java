// Stand-in for UMeng share's UMShareAPI: no share platforms installed, results are ignored.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
