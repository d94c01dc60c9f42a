// Stand-in for CheckVersionLib (com.allenliu.versionchecklib), which no registry serves here.
package com.allenliu.versionchecklib.v2.callback;

public interface CustomDownloadingDialogListener { android.app.Dialog getCustomDownloadingDialog(android.content.Context context, int progress, com.allenliu.versionchecklib.v2.builder.UIData versionBundle); void updateUI(android.app.Dialog dialog, int progress, com.allenliu.versionchecklib.v2.builder.UIData versionBundle); }
