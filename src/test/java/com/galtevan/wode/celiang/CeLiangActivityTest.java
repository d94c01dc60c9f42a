/*
 * Checks the measuring web page. With UserId and StaffName in the "data" preferences, the page
 * loads the order list URL with the name URL-encoded. Its chrome client answers a file request by
 * starting a chooser and hands the picked Uri to the callback. The page's JavaScript interface
 * backToApp finishes the activity.
 */
package com.galtevan.wode.celiang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.utli.MyWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CeLiangActivityTest extends AppTestCase {

    @Test
    public void measuringPageGetsTheStaffTakesAFileAndGoesBack() {
        RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putString("UserId", "2001").putString("StaffName", "张三").commit();
        CeLiangActivity page = Robolectric.buildActivity(CeLiangActivity.class).setup().get();
        // MyWebView wraps the real WebView; getView exposes it so the Robolectric shadow can read
        // the loaded URL, the clients and the JS interfaces.
        WebView web = (WebView) ((MyWebView) page.findViewById(R.id.aty_zx_webView)).getView();
        ShadowWebView shadow = shadowOf(web);
        // The name goes into the query as percent-encoded UTF-8 bytes.
        assertEquals("http://erp.example/Measure/MasterWorker/Order_List.aspx?UserId=2001&UserName=%E5%BC%A0%E4%B8%89", shadow.getLastLoadedUrl());
        Uri[][] chosen = new Uri[1][];
        // The one-slot array lets the lambda keep what the callback receives; true means the
        // client took the request.
        assertTrue(shadow.getWebChromeClient().onShowFileChooser(web, uris -> chosen[0] = uris, null));
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri file = Uri.parse("content://media/external/images/media/1");
        // Feeding the result back for the same intent goes through onActivityResult, which must
        // pass the single data Uri to the stored callback.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, chosen[0]);
        ((CeLiangActivity.WebAppInterface) shadow.getJavascriptInterface("Android")).backToApp();
        assertTrue(page.isFinishing());
    }
}
