// Stand-in for CheckVersionLib (com.allenliu.versionchecklib), which no registry serves here.
package com.allenliu.versionchecklib.v2.callback;

public interface RequestVersionListener { com.allenliu.versionchecklib.v2.builder.UIData onRequestVersionSuccess(com.allenliu.versionchecklib.v2.builder.DownloadBuilder downloadBuilder, String result); void onRequestVersionFailure(String message); }
