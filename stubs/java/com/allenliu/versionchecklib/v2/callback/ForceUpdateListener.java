// Stand-in for CheckVersionLib (com.allenliu.versionchecklib), which no registry serves here.
package com.allenliu.versionchecklib.v2.callback;

public interface ForceUpdateListener { void onShouldForceUpdate(); }
