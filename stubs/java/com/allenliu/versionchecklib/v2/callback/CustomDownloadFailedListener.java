// Stand-in for CheckVersionLib (com.allenliu.versionchecklib), which no registry serves here.
package com.allenliu.versionchecklib.v2.callback;

public interface CustomDownloadFailedListener { android.app.Dialog getCustomDownloadFailed(android.content.Context context, com.allenliu.versionchecklib.v2.builder.UIData versionBundle); }
