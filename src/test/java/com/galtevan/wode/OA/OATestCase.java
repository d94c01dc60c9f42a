/*
 * Base class for the OA tests, adding an after-test step and a sign-in helper to AppTestCase.
 * After each test it waits until the OkHttpUtils client has no running calls and the main looper
 * has drained. signIn adds a Staff row the first time an id is used and then overwrites the
 * session.
 */
package com.galtevan.wode.OA;

import android.content.Context;
import android.os.Looper;

import com.galtevan.AppTestCase;
import com.galtevan.fragment.Gup;
import com.galtevan.okhttp_util.OkHttpUtils;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Signs a staff member in the way the old sign-in does: Gup's session fields and the "data" preferences. */
public abstract class OATestCase extends AppTestCase {
    @After
    public void oldClientIdle() throws Exception {
        // The client field is private, so it is read by reflection from the OkHttpUtils instance.
        Field client = OkHttpUtils.class.getDeclaredField("client");
        client.setAccessible(true);
        waitFor(() -> ((OkHttpClient) client.get(OkHttpUtils.get())).dispatcher().runningCallsCount() == 0);
        // let pending layout passes start their image loads while Glide is still up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The real-time sleep lets background threads post their callbacks, which the final idle
        // then runs.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void signIn(int staffId, String name, String departmentId) {
        // The row is inserted only once per id, so signing the same staff in again adds no
        // duplicate; UserId is the id plus 1000.
        if (backend.rows("Staff").stream().noneMatch(r -> staffId == r.getIntValue("StaffId"))) {
            backend.insert("Staff", row("StaffId", staffId, "UserId", staffId + 1000, "StaffName", name, "Phone", "1390000" + staffId,
                    "UserPassword", "pw", "StaffTypeId", "1", "AuditState", 2, "UserImg", ""));
        }
        Gup.StaffId = String.valueOf(staffId);
        Gup.UserId = String.valueOf(staffId + 1000);
        Gup.UserName = name;
        // clear() drops keys from an earlier sign-in, and commit() writes at once, so the next
        // activity reads these values.
        RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit().clear()
                .putString("StaffId", Gup.StaffId).putString("UserId", Gup.UserId).putString("StaffTypeId", "1")
                .putString("DepartmentId", departmentId).commit();
    }
}
