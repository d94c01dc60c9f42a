/*
 * Adds to the data listener a callback that receives cookie strings.
 */
package com.calvavan.core.http.listener;

import java.util.ArrayList;

public interface DisposeHandleCookieListener extends DisposeDataListener {

    void onCookie(ArrayList<String> cookies);
}
