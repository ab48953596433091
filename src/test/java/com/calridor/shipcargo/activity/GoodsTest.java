/*
 * Robolectric tests drive the trade-goods screens end to end against the backend inherited from
 * AppTestBase, clicking views and checking toasts and the rows the backend stored. Each test signs
 * in through signedInHome, which records userId so that seed can post trades as that user. form,
 * fill and addPhoto walk the publish form step by step, and editor reaches the edit screen through
 * the market list. Helpers poll with waitFor instead of assuming a request has returned, because
 * replies arrive asynchronously. Payment results come from EasyPay.answerPaidForTests, which the
 * @After method resets so that a paid answer never carries into the next test.
 */
package com.calridor.shipcargo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calridor.shipcargo.AppTestBase;
import com.calridor.shipcargo.R;
import com.xgr.easypay.EasyPay;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trade goods: publish with photos, browse and filter, details, mine (edit, delete), paid recommendation. */
public class GoodsTest extends AppTestBase {

    /**
     * Gives each test a fresh directory for the gallery images that addPhoto writes; JUnit removes
     * it after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Written by signedInHome and read by seed, so a test must call signedInHome before it seeds
     * any trade.
     */
    private String userId;

    @After
    public void unpaidAgain() {
        // paidRecommendationOnEditReportsSuccessAndCloses switches the fake payment to paid, and
        // the other payment test expects the unpaid answer, so the flag goes back to false after
        // every test.
        EasyPay.answerPaidForTests(false);
    }

    @Test
    public void publishTwoGoodsWithPhotosThenTheMarketShowsThem() throws Exception {
        HomeActivity home = signedInHome();
        // The two goods pick different items in the type and province dialogs, so the stored
        // trades differ in more than their names.
        publish(home, "黄砂", 0, 0);
        AddActivity add = publish(home, "水泥", 1, 1);
        // Only the toast of the second publish is checked, because ShadowToast reports the latest
        // toast shown.
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // After publishing, the form starts the market list; the expected texts include the
        // formatted weight and price and the province, city, district and street joined together.
        RecyclerView rows = next(add, GoodsListActivity.class).findViewById(R.id.rcy_goods_list);
        waitFor(() -> rows.getChildCount() == 2
                && texts(rows).containsAll(List.of("黄砂", "水泥", "500吨", "￥ 80", "安徽省芜湖市镜湖区码头路1号")));
        // Every stored trade must carry the path returned by the upload, not the local file the
        // photo was picked from.
        for (Map<String, Object> t : backend.rows("trades")) {
            assertTrue(String.valueOf(t.get("trade_imageone")).startsWith("/upload/"));
        }
    }

    @Test
    public void browseFiltersByNameAndAreaAndOpensDetails() {
        HomeActivity home = signedInHome();
        // The two trades lie in different provinces, so the area filter at the end can tell them
        // apart.
        seed("黄砂", "江苏省", "南京市", "鼓楼区");
        seed("水泥", "安徽省", "芜湖市", "镜湖区");
        home.findViewById(R.id.layout_main_goods).performClick();
        GoodsListActivity list = next(home, GoodsListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rcy_goods_list);
        waitFor(() -> rows.getChildCount() == 2);

        // Filtering by name leaves one row, and its details show the fields seed posted.
        nameFilter(list, "黄砂");
        waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        GoodsDetailsActivity details = next(list, GoodsDetailsActivity.class);
        assertTrue(texts(details.findViewById(android.R.id.content)).containsAll(List.of(
                "黄砂", "80", "砂石", "500", "张三", "13800002222", "江苏省南京市鼓楼区码头路1号", "河砂")));

        nameFilter(list, " ");   // blank: no name filter
        waitFor(() -> rows.getChildCount() == 2);
        // With the name filter cleared, the header goes back to its default label.
        assertEquals("货名", ((TextView) list.findViewById(R.id.txt_goods_list_name)).getText().toString());
        list.findViewById(R.id.layout_goods_list_area).performClick();
        SelectAreaActivity area = next(list, SelectAreaActivity.class);
        // The picker takes a province, then a city, then the option that covers the whole city, so
        // no district narrows the filter.
        for (String level : new String[]{"安徽省", "芜湖市", "全部"}) {
            row(area.findViewById(R.id.rcy_select_area), level).performClick();
        }
        // Robolectric does not hand an activity result back by itself, so the picker's result code
        // and intent are delivered to the list here.
        shadowOf(list).receiveResult(area.getIntent(), shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        waitFor(() -> rows.getChildCount() == 1 && texts(rows).contains("水泥"));
        // Because the whole city was chosen, the header shows only the province and the city.
        assertEquals("安徽省芜湖市", ((TextView) list.findViewById(R.id.txt_goods_list_area)).getText().toString());
    }

    @Test
    public void mineFromTheMarketEditsAGood() {
        HomeActivity home = signedInHome();
        seed("黄砂", "江苏省", "南京市", "鼓楼区");
        UpdateGoodsActivity edit = editor(home, "黄砂");
        // The edit form is filled from the stored trade, including the contact that seed posted.
        assertEquals("张三", ((EditText) edit.findViewById(R.id.edt_marketadd_name)).getText().toString());
        // The edit screen shows its own submit button and hides the publish form's button.
        assertTrue(showsOnly(edit, R.id.btn_add_goods_submit, R.id.btn_shopadd_submit));
        set(edit, R.id.edt_marketadd_cargoname, "中砂");
        edit.findViewById(R.id.btn_add_goods_submit).performClick();
        waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> saved = backend.rows("trades").get(0);   // the area shown, left as it was, is kept
        assertEquals(List.of("中砂", "江苏省", "南京市", "鼓楼区"), List.of(saved.get("trade_name"),
                saved.get("trade_province"), saved.get("trade_city"), saved.get("trade_area")));
    }

    @Test
    public void mineFromMyIssueDeletesAGoodAfterConfirming() {
        HomeActivity home = signedInHome();
        seed("黄砂", "江苏省", "南京市", "鼓楼区");
        seed("水泥", "安徽省", "芜湖市", "镜湖区");
        // Switching to the user tab attaches its fragment, and the issue tile exists only after
        // that, hence the wait.
        home.findViewById(R.id.user_radio).performClick();
        waitFor(() -> home.findViewById(R.id.layout_user_fragment_issue) != null);
        home.findViewById(R.id.layout_user_fragment_issue).performClick();
        MyIssueActivity issue = next(home, MyIssueActivity.class);
        issue.findViewById(R.id.layout_my_issue_goods).performClick();
        MyGoodsActivity mine = next(issue, MyGoodsActivity.class);
        // The second seeded trade is opened, so the check at the end can confirm the first one
        // survives the deletion.
        row(mine.findViewById(R.id.rcy_my_goods), "水泥").performClick();
        UpdateGoodsActivity edit = next(mine, UpdateGoodsActivity.class);

        // The title bar's right icon asks for confirmation before deleting; the positive button
        // confirms.
        edit.findViewById(R.id.base_img_right).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(edit::isFinishing);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("黄砂"), backend.rows("trades").stream().map(t -> t.get("trade_name")).toList());
    }

    @Test
    public void unpaidRecommendationFailsAndLeavesAnUnpaidServiceOrder() throws Exception {
        AddActivity add = form(signedInHome());
        fill(add, "黄砂", 0, 0);
        // Opens the recommendation dialog; the option picked below sets the price of the service
        // order.
        add.findViewById(R.id.txt_marketadd_recommend).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);   // 1天，价格10元
        add.findViewById(R.id.btn_shopadd_submit).performClick();
        // Paying with no method selected is refused with a toast, and the popup stays open for the
        // next attempt.
        pay(0);
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        // With the fake payment left unpaid, choosing Alipay reports a failure and the form stays
        // open.
        pay(R.id.rad_alipay);
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());

        // The trade and its service order are both stored before payment is attempted, so both
        // rows exist after the failure; the order points at the trade's id and holds 10.00 for the
        // one-day option.
        Map<String, Object> order = backend.rows("service_orders").get(0);
        assertEquals(List.of("1", "0", "10.00"), List.of(order.get("order_type"), order.get("order_style"), order.get("paid_price")));
        assertEquals(backend.rows("trades").get(0).get("id"), order.get("trade_id"));
    }

    @Test
    public void paidRecommendationOnEditReportsSuccessAndCloses() {
        // The fake payment now answers paid, so paying from the editor succeeds.
        EasyPay.answerPaidForTests(true);
        HomeActivity home = signedInHome();
        seed("黄砂", "江苏省", "南京市", "鼓楼区");
        UpdateGoodsActivity edit = editor(home, "黄砂");
        edit.findViewById(R.id.txt_marketadd_recommend).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);   // 7天，价格66.5元
        edit.findViewById(R.id.btn_add_goods_submit).performClick();
        pay(0);
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        pay(R.id.rad_weixinpay);
        waitFor(edit::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The 7-day price of 66.5 is stored with two decimals, as 66.50.
        assertEquals("66.50", backend.rows("service_orders").get(0).get("paid_price"));
    }

    @Test
    public void theEditorRemovesAndAddsPicturesInTheirOwnSlots() throws Exception {
        HomeActivity home = signedInHome();
        seed("黄砂", "江苏省", "南京市", "鼓楼区");
        // The test changes the backend's stored row in place and reads the same map at the end, so
        // it expects this map to be the row the backend updates.
        Map<String, Object> trade = backend.rows("trades").get(0);
        trade.put("trade_imagetwo", "/upload/2.jpg");
        trade.put("trade_imagethree", "/upload/3.jpg");
        UpdateGoodsActivity edit = editor(home, "黄砂");
        assertFalse(edit.findViewById(R.id.img_marketadd).isShown());   // three pictures: no room for a fourth
        // Deleting the picture on page 1 shifts the third picture onto page 1, so the same page is
        // deleted twice before page 0 empties the pager.
        deletePicture(edit, 1);
        deletePicture(edit, 1);   // the third picture, now on the second page
        deletePicture(edit, 0);
        // With every picture removed, submitting is refused.
        edit.findViewById(R.id.btn_add_goods_submit).performClick();
        assertEquals("请先添加一张照片", ShadowToast.getTextOfLatestToast());

        network(false);   // the network fails while the photo uploads
        // The upload fails, so the slot stays empty and the next submit is refused again.
        addPhoto(edit, R.id.img_marketadd);
        network(true);
        assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.btn_add_goods_submit).performClick();
        assertEquals("请先添加一张照片", ShadowToast.getTextOfLatestToast());
        addPhoto(edit, R.id.img_marketadd);
        edit.findViewById(R.id.btn_add_goods_submit).performClick();
        waitFor(edit::isFinishing);
        assertTrue(String.valueOf(trade.get("trade_imageone")).matches("/upload/\\d{3,}\\.jpg"));   // the photo added last
        assertNull(trade.get("trade_imagetwo"));
        assertNull(trade.get("trade_imagethree"));
    }

    @Test
    public void publishingWithoutAPhotoOrAGoodsNameOrWithAShortPhoneIsRefused() throws Exception {
        AddActivity add = form(signedInHome());
        network(false);   // the network fails while the photo uploads
        // The goods name is left empty, and the photo upload fails because the network is off.
        fill(add, "", 0, 0);
        network(true);
        assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.btn_shopadd_submit).performClick();
        assertEquals("请先添加一张照片", ShadowToast.getTextOfLatestToast());
        // This time the upload succeeds, so the next refusal concerns the missing name.
        addPhoto(add, R.id.img_shopadd_add);
        add.findViewById(R.id.btn_shopadd_submit).performClick();
        assertEquals("请输入货物名称", ShadowToast.getTextOfLatestToast());
        set(add, R.id.edt_shopadd_cargoname, "黄砂");
        set(add, R.id.edt_shopadd_phone, "1380000222");
        // The phone was set to ten digits, one short of the eleven the form needs, so the third
        // refusal is about the phone.
        add.findViewById(R.id.btn_shopadd_submit).performClick();
        assertEquals("联系电话输入为空或不到11位", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // None of the refused submits stored a trade.
        assertTrue(backend.rows("trades").isEmpty());
    }

    // ---- helpers ----

    private HomeActivity signedInHome() {
        // signIn returns the signed-in user's id, which seed later sends as trade_user.
        userId = signIn("13800002222", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The home screen is ready only once its goods tile exists.
        waitFor(() -> home.findViewById(R.id.layout_main_goods) != null);
        return home;
    }

    /** A trade of the signed-in user, stored at the backend as the publish form would send it. */
    private void seed(String name, String province, String city, String area) {
        // Posts straight to the endpoint the publish form uses; every seeded trade shares the
        // contact, phone, weight 500, price 80, description and image path that the browse and
        // edit tests check.
        post("apiOtherController/sorutrade", "trade_user", userId, "trade_name", name, "trade_type", "砂石",
                "trade_province", province, "trade_city", city, "trade_area", area, "trade_address", "码头路1号",
                "trade_contacts", "张三", "trade_phone", "13800002222", "trade_shu", "500", "trade_price", "80",
                "trade_content", "河砂", "trade_imageone", "/upload/1.jpg");
    }

    /** The trade tab (3) of the publish screen, from the home screen's add button. */
    private static AddActivity form(HomeActivity home) {
        home.findViewById(R.id.img_main_add).performClick();
        AddActivity add = next(home, AddActivity.class);
        // Selects the third tab, whose fragment holds the trade form; the wait below lasts until
        // its submit button is attached.
        add.findViewById(R.id.txt_add_three).performClick();
        waitFor(() -> add.findViewById(R.id.btn_shopadd_submit) != null);
        // the form asks for the types and the coupons at once, and their replies close the dialog that the
        // photo upload shows too: the coupons' reply comes in before a photo is added
        Object goods = add.getSupportFragmentManager().findFragmentById(R.id.fm_add);
        // The fragment's coupon_msg field is polled before returning, so the coupon reply has
        // already closed its dialog and cannot hide the upload dialog that addPhoto waits on.
        waitForField(goods, "coupon_msg");
        return add;
    }

    /**
     * Chains form, fill and submit, then waits until the form finishes; it returns the finished
     * form so that callers can follow the activity it started.
     */
    private AddActivity publish(HomeActivity home, String name, int type, int province) throws IOException {
        AddActivity add = form(home);
        fill(add, name, type, province);
        // The publish form shows its own submit button and hides the editor's button.
        assertTrue(showsOnly(add, R.id.btn_shopadd_submit, R.id.btn_add_goods_submit));
        add.findViewById(R.id.btn_shopadd_submit).performClick();
        waitFor(add::isFinishing);
        return add;
    }

    /** A photo, a type from the backend's list, an area from the picker and the texts (contact and phone are the user's). */
    private void fill(Activity add, String name, int type, int province) throws IOException {
        // The types dialog opens only after the backend's types arrive, so the field is clicked
        // repeatedly until a dialog newer than this one appears.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        waitFor(() -> {   // the types list opens once the backend's types have arrived
            add.findViewById(R.id.txt_shopadd_cargotype).performClick();
            return ShadowAlertDialog.getLatestAlertDialog() != before;
        });
        // type is the item index in the types list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(type);
        addPhoto(add, R.id.img_shopadd_add);
        add.findViewById(R.id.txt_shopadd_area).performClick();
        // The area picker shows three dialogs in turn: the province is chosen by index, then the
        // first entry of each of the next two levels.
        for (int item : new int[]{province, 0, 0}) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        }
        set(add, R.id.edt_shopadd_cargoname, name);
        set(add, R.id.edt_shopadd_weight, "500");
        set(add, R.id.edt_shopadd_price, "80");
        set(add, R.id.edt_shopadd_address, "码头路1号");
        set(add, R.id.edt_shopadd_remake, "河砂");
    }

    /** From the gallery, then the crop screen writes its output where the form asked; the form uploads it. */
    private void addPhoto(Activity add, int button) throws IOException {
        // Computed before the click, because granting the permission below changes the answer.
        boolean asked = add.checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        add.findViewById(button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);   // 从相册选择
        // The next started-for-result intent is either the permission request or, once granted,
        // the gallery.
        IntentForResult gallery = shadowOf(add).getNextStartedActivityForResult();
        if (asked) {   // the first time: the storage permission, and the gallery waits for the grant
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, gallery.intent.getAction());
            answerPermissions(add, true);
            gallery = shadowOf(add).getNextStartedActivityForResult();
        }
        // A real 4×4 JPEG in the temporary folder stands as the picked gallery image.
        Uri picked = Uri.fromFile(image(tmp.newFile()));
        shadowOf(add).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        IntentForResult crop = shadowOf(add).getNextStartedActivityForResult();
        // After the pick, the form asks a crop screen to write to an output URI of its choosing.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No crop app runs under Robolectric, so the test writes an image at the output path
        // itself before returning the result.
        image(new File(output.getPath()));
        shadowOf(add).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());   // the upload's reply
    }

    private static File image(File file) throws IOException {
        // The crop output path lies in a directory the form chooses, which may not exist yet, so
        // the parents are created first.
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** The edit screen of the named good, from the market's "my" icon. */
    private static UpdateGoodsActivity editor(HomeActivity home, String name) {
        home.findViewById(R.id.layout_main_goods).performClick();
        GoodsListActivity list = next(home, GoodsListActivity.class);
        // The market list's icon opens the user's own goods, where the named row leads to the
        // editor.
        list.findViewById(R.id.img_goods_list).performClick();
        MyGoodsActivity mine = next(list, MyGoodsActivity.class);
        row(mine.findViewById(R.id.rcy_my_goods), name).performClick();
        return next(mine, UpdateGoodsActivity.class);
    }

    /** Taps the editor's picture on the pager's page, once laid out, and confirms its removal. */
    private static void deletePicture(Activity edit, int page) {
        // The pager lays its pages side by side, so page p starts at p times the pager's width;
        // with a width of 480, page 1 starts at left 480.
        ViewPager pager = edit.findViewById(R.id.vp_mareketadd);
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View v = pager.getChildAt(i);
                // A child still waiting for layout has a stale left edge, so it is skipped until
                // it is laid out.
                if (pager.getWidth() > 0 && !v.isLayoutRequested() && v.getLeft() == page * pager.getWidth()) {
                    found[0] = v;
                }
            }
            return found[0] != null;
        });
        found[0].performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the pager apply the removal before the next deletePicture
        // looks for a page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void nameFilter(Activity list, String name) {
        list.findViewById(R.id.layout_goods_list_name).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        // The filter is applied from the dialog's negative button, as the browse test relies on.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    }

    /** Chooses the way of paying in the payment popup (0: none) and pays. */
    private static void pay(int way) {
        // The payment popup is found as the application's latest popup window, not through an
        // activity.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // 0 means no method, which is safe because Android never assigns 0 as a resource id.
        if (way != 0) {
            popup.findViewById(way).performClick();
        }
        popup.findViewById(R.id.btn_pay).performClick();
    }

    /** The list's row that shows the text, once laid out. */
    private static View row(RecyclerView list, String text) {
        // Scans the laid-out rows and keeps the last one whose texts contain the text, polling
        // until one is found.
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void set(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
