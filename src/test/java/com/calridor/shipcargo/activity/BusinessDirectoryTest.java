/*
 * Tests the enterprise directory through its screens against the local backend, with a freshly
 * signed-in user in each test. Enterprises come either from the publishing form in AddActivity or
 * straight from seed's post. The directory is opened the way the app opens it and read through
 * rows, which waits for an exact item count. Dialog choices go through pick, activity results are
 * handed back by hand with receiveResult, and load-more is driven by touch events in dragUp.
 * Outcomes are checked in the backend's enterprises rows, the visible texts and the latest toast.
 */
package com.calridor.shipcargo.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calridor.shipcargo.AppTestBase;
import com.calridor.shipcargo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BusinessDirectoryTest extends AppTestBase {

    @Test
    public void publishedEnterprisesAreListedAndFilteredByType() {
        signIn("13800000081", "123456");
        publish("江南装备", 0);
        // publish returns the form screen, and next checks that it started the directory, which
        // then lists both entries.
        BusinessDirectoryActivity list = next(publish("长江砂石", 1), BusinessDirectoryActivity.class);
        // Form item 1 is stored as enterprise_type 2: the stored type is the item index plus one
        // (item 3 gives 4 further down).
        assertEquals("2", backend.rows("enterprises").get(1).get("enterprise_type"));
        // The region text comes from the first entry of each of the three region lists picked in
        // form.
        assertTrue(rows(list, 2).containsAll(List.of("江南装备", "长江砂石", "江苏省南京市鼓楼区")));

        list.findViewById(R.id.layout_business_directory_type).performClick();
        // In the filter dialog the same type is item 2, one later than in the form, and only the
        // matching row stays.
        pick(2);
        assertTrue(rows(list, 1).contains("长江砂石"));
        assertEquals("砂石企业", text(list, R.id.txt_business_directory_type));
    }

    @Test
    public void regionFilterNarrowsTheListAndKeepsItsLabelWhenTheTypeChanges() {
        String me = signIn("13800000082", "123456");
        // Seeded directly at the backend in two provinces, so the region filter has a row to drop.
        seed(me, "南京砂石", "2", "江苏省", "南京市");
        seed(me, "芜湖砂石", "2", "安徽省", "芜湖市");
        BusinessDirectoryActivity list = fromTools();
        // Waits for the unfiltered list first, so the later count of one comes from the filter.
        rows(list, 2);

        list.findViewById(R.id.layout_business_directory_area).performClick();
        SelectAreaActivity area = next(list, SelectAreaActivity.class);
        RecyclerView places = area.findViewById(R.id.rcy_select_area);
        for (int row : new int[]{2, 1, 0}) { // 安徽省, 芜湖市, 全部
            // Each click loads the next level's list, so each row is waited for before it is
            // clicked.
            waitFor(() -> places.getChildCount() > row);
            places.getChildAt(row).performClick();
        }
        assertTrue(area.isFinishing());
        // The area screen's result is not delivered on its own, so it is passed to the directory
        // as if the screen had returned.
        shadowOf(list).receiveResult(area.getIntent(), shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        assertTrue(rows(list, 1).contains("芜湖砂石"));
        assertEquals("安徽省芜湖市", text(list, R.id.txt_business_directory_area));

        // Changing the type reloads the list but keeps the region filter and its label.
        list.findViewById(R.id.layout_business_directory_type).performClick();
        pick(2);
        assertTrue(rows(list, 1).contains("芜湖砂石"));
        assertEquals("安徽省芜湖市", text(list, R.id.txt_business_directory_area));
    }

    @Test
    public void dragUpAtTheEndLoadsTheNextPage() {
        String me = signIn("13800000087", "123456");
        // Eleven enterprises: one more than the ten the first page shows.
        for (int i = 0; i <= 10; i++) {
            seed(me, "企业" + i, "1", "江苏省", "南京市");
        }
        BusinessDirectoryActivity list = fromTools();
        RecyclerView rcy = list.findViewById(R.id.rcy_business_directory);
        rows(list, 10);
        dragUp(list.findViewById(R.id.srl_business_directory), rcy);
        // The second page brings the eleventh row.
        waitFor(() -> rcy.getAdapter().getItemCount() == 11);
        dragUp(list.findViewById(R.id.srl_business_directory), rcy);
        // One more drag finds no further page and says so with a toast.
        assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailsShowTheEnterpriseCallAndShare() {
        String me = signIn("13800000083", "123456");
        seed(me, "长江砂石", "2", "江苏省", "南京市");
        BusinessDirectoryActivity list = fromTools();
        rows(list, 1);
        list.<RecyclerView>findViewById(R.id.rcy_business_directory).getChildAt(0).performClick();
        BusinessDirectoryDetailsActivity details = next(list, BusinessDirectoryDetailsActivity.class);
        RecyclerView fields = details.findViewById(R.id.rcy_business_directory_details);
        // Once the reply arrives, the details list holds five field rows.
        waitFor(() -> fields.getChildCount() == 5);
        List<String> shown = texts(details.getWindow().getDecorView());
        assertTrue(shown.containsAll(List.of("长江砂石", "王先生13800002222", "江苏省南京市鼓楼区", "砂石企业", "钢材")));

        // With CALL_PHONE granted, confirming the dialog must start a direct ACTION_CALL to the
        // listed phone.
        shadowOf(details.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        details.findViewById(R.id.btn_business_directory_call).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800002222", call.getDataString());

        details.findViewById(R.id.base_img_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The test expects the share flow to end with the cancel toast.
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myEnterpriseIsEdited() {
        String me = signIn("13800000084", "123456");
        seed(me, "长江砂石", "2", "江苏省", "南京市");
        UpdateBusinessDirectoryActivity edit = openMine(0);
        assertEquals("砂石企业", text(edit, R.id.edt_add_business_directory_type));
        // Form and edit screen share one layout; the edit screen shows its own save button and
        // hides the publish one.
        assertTrue(showsOnly(edit, R.id.btn_add_business_directory, R.id.fragment_btn_business_directory_btn_submit));
        ((TextView) edit.findViewById(R.id.edt_add_business_directory_name)).setText("长江建材");
        edit.findViewById(R.id.edt_add_business_directory_type).performClick();
        // Item 3 is stored as type 4, while the city stays as seeded.
        pick(3);
        edit.findViewById(R.id.btn_add_business_directory).performClick();
        waitFor(edit::isFinishing);
        assertEquals("长江建材", backend.rows("enterprises").get(0).get("enterprise_name"));
        assertEquals("4", backend.rows("enterprises").get(0).get("enterprise_type"));
        assertEquals("南京市", backend.rows("enterprises").get(0).get("enterprise_city"));
    }

    @Test
    public void myEnterpriseIsDeleted() {
        String me = signIn("13800000085", "123456");
        seed(me, "江南装备", "1", "江苏省", "南京市");
        seed(me, "长江砂石", "2", "江苏省", "南京市");
        // Row 1 of the user's list is 江南装备, the first one seeded, as the row left behind shows.
        UpdateBusinessDirectoryActivity edit = openMine(1);
        edit.findViewById(R.id.base_img_right).performClick();
        // Deleting asks for confirmation first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(edit::isFinishing);
        assertEquals(1, backend.rows("enterprises").size());
        assertEquals("长江砂石", backend.rows("enterprises").get(0).get("enterprise_name"));
    }

    @Test
    public void publishingWithoutANameIsRefused() {
        signIn("13800000086", "123456");
        Activity add = form("", 0);
        add.findViewById(R.id.fragment_btn_business_directory_btn_submit).performClick();
        // The empty name is refused on the phone, so the toast is there without waiting and
        // nothing reaches the backend.
        assertEquals("请输入企业名称", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertTrue(backend.rows("enterprises").isEmpty());
    }

    /** The publishing form (tab 4 of AddActivity, opened from home's add button) filled in but not submitted. */
    private Activity form(String name, int type) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.img_main_add).performClick();
        AddActivity add = next(home, AddActivity.class);
        add.findViewById(R.id.txt_add_four).performClick();
        // Lets the fourth tab's fragment attach before its fields are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        set(add, R.id.fragment_edt_business_directory_enterprise_name, name);
        add.findViewById(R.id.fragment_txt_business_directory_type).performClick();
        pick(type);
        set(add, R.id.fragment_edt_business_directory_product, "钢材");
        set(add, R.id.fragment_edt_business_directory_linkman, "王先生");
        set(add, R.id.fragment_edt_business_directory_phone, "13800002222");
        add.findViewById(R.id.fragment_edt_business_directory_area).performClick();
        // Each click goes to whichever dialog is latest, so each region choice must open the next
        // of the three region lists.
        pick(0, 0, 0);
        set(add, R.id.fragment_edt_business_directory_address, "中山路1号");
        set(add, R.id.fragment_edt_business_directory_content, "简介");
        return add;
    }

    private Activity publish(String name, int type) {
        int before = backend.rows("enterprises").size();
        Activity add = form(name, type);
        // The form shows the publish button, not the edit screen's one.
        assertTrue(showsOnly(add, R.id.fragment_btn_business_directory_btn_submit, R.id.btn_add_business_directory));
        add.findViewById(R.id.fragment_btn_business_directory_btn_submit).performClick();
        waitFor(add::isFinishing);
        // Each publish adds exactly one row.
        assertEquals(before + 1, backend.rows("enterprises").size());
        return add;
    }

    private void seed(String user, String name, String type, String province, String city) {
        // Writes through the same edit route at the backend, with fixed product, contact, phone,
        // district and address and an empty URL.
        post("apiTwelveController/enterpriseedit", "user_id", user, "enterprise_type", type, "enterprise_name", name,
                "enterprise_product", "钢材", "enterprise_contacts", "王先生", "enterprise_tel", "13800002222",
                "enterprise_province", province, "enterprise_city", city, "enterprise_area", "鼓楼区",
                "enterprise_address", "中山路1号", "enterprise_url", "", "enterprise_content", "简介");
    }

    /** The directory as the app opens it: home, the tools tile, the directory tile. */
    private BusinessDirectoryActivity fromTools() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.layout_main_tools).performClick();
        ToolsActivity tools = next(home, ToolsActivity.class);
        tools.findViewById(R.id.layout_tools_discounts).performClick();
        return next(tools, BusinessDirectoryActivity.class);
    }

    /** The edit screen of row i of "my enterprises", opened from the directory's "my" icon. */
    private UpdateBusinessDirectoryActivity openMine(int i) {
        BusinessDirectoryActivity list = fromTools();
        list.findViewById(R.id.img_business_directory).performClick();
        MyBusinessDirectoryActivity mine = next(list, MyBusinessDirectoryActivity.class);
        RecyclerView rows = mine.findViewById(R.id.rcy_my_business_directory);
        waitFor(() -> rows.getChildCount() > i);
        rows.getChildAt(i).performClick();
        return next(mine, UpdateBusinessDirectoryActivity.class);
    }

    /** The texts of the list once it shows n rows. */
    private static List<String> rows(BusinessDirectoryActivity list, int n) {
        RecyclerView rcy = list.findViewById(R.id.rcy_business_directory);
        // The count must match exactly, so a list still holding an earlier page or filter cannot
        // pass, and at least one row must be laid out so its texts are present.
        waitFor(() -> rcy.getAdapter() != null && rcy.getAdapter().getItemCount() == n && rcy.getChildCount() > 0);
        // Only laid-out, visible rows give texts, so rows off screen are left out.
        return texts(rcy);
    }

    /** Scrolls the list to its end and drags the refresh layout up past it (a load-more). */
    static void dragUp(View layout, RecyclerView list) {
        // The last item must be on screen for a drag up to count as pulling past the end; the
        // short idle lets the scroll lay out.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        long t = SystemClock.uptimeMillis();
        // The finger starts 10 px above the bottom and moves up 100 px, then 300 px, before
        // lifting; all events share one timestamp.
        float x = layout.getWidth() / 2f, y = layout.getHeight() - 10;
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], x, y - step[1], 0));
        }
    }

    private static void pick(int... items) {
        for (int i : items) {
            // Each index goes to the latest dialog, so a click that opens another dialog sends the
            // next index there.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
        }
    }

    private static void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
