// Placeholder for the app's view.activity.pay.WalletActivity (src/main/java, joined from old wode.qiaobao.Wallet),
// which stays out of the build until wode.qiaobao.Money comes in; delete this file then.
package com.galtevan.view.activity.pay;

import com.galtevan.base.BaseActivity;

public class WalletActivity extends BaseActivity {
}
