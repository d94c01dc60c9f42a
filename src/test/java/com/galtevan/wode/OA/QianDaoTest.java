package com.galtevan.wode.OA;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.fragment.Gup;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.galtevan.wode.OA.LeaveTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class QianDaoTest extends OATestCase {

    @Test
    public void signInIsStoredAndListedInTheHistoryTab() throws Exception {
        signIn(7401, "郑一", "3");
        Intent started = new Intent().putExtra("name", Gup.UserId).putExtra("srealname", Gup.UserName);
        QianDao activity = Robolectric.buildActivity(QianDao.class, started).setup().get();
        activity.findViewById(R.id.qiandao_zj).performClick();
        waitFor(() -> activity.findViewById(R.id.qiandao_relativelayout1).getVisibility() == View.VISIBLE);
        assertFalse(activity.findViewById(R.id.qiandao_relativelayout).isShown());
        activity.findViewById(R.id.qiandao_qd).performClick();
        ((EditText) activity.findViewById(R.id.qiandao_edittext1)).setText("上门安装");
        assertShown(activity.findViewById(R.id.qiandao_relativelayout));
        activity.findViewById(R.id.qiandao_relativelayout).performClick();
        waitFor(() -> text(activity, R.id.qiandao_text6).equals("签到成功"));
        JSONObject row = backend.rows("OASignIn").stream().filter(r -> "8401".equals(r.getString("UserId"))).findFirst().get();
        assertEquals("郑一", row.getString("UserName"));
        assertEquals("上门安装", row.getString("Remarks"));
        activity.findViewById(R.id.qiandao_zj).performClick();
        ListView history = activity.findViewById(R.id.qiandao_listview);
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1);
        assertEquals(row.getString("Time"), ((TextView) history.getAdapter().getView(0, null, history).findViewById(R.id.qiandao_itme_time)).getText().toString());
    }
}
