/*
 * Robolectric tests that drive the wharf screens against the test backend from AppTestBase: each
 * test signs in, walks from screen to screen with next(), and checks both what the views show and
 * what rows the backend stored (service_orders, schedules, user_coupons). The helpers at the
 * bottom build the shared paths. wharves() opens the list from the home screen and waits for one
 * row per port, and wharf() opens a row's details. fillCargo() and pickShip() complete the
 * schedule form, and reserve() runs a dated reservation through the pay window. Views that fill
 * from the backend are guarded with waitFor before any assertion reads them.
 */
package com.calridor.shipcargo.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calridor.shipcargo.AppTestBase;
import com.calridor.shipcargo.R;
import com.calridor.shipcargo.fragment.UserFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.calridor.shipcargo.activity.StoreTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WharfTest extends AppTestBase {

    /** One cargo line as the schedule form sends it: 水泥 (no specification), 100 吨. */
    private static final String CARGO = "[{\"schedule_name\":\"水泥\",\"specifications\":\"-1\",\"shu\":\"100\",\"conversion\":\"吨\",\"type\":\"2\"}]";

    @Test
    public void listShowsTheDataFilesWharvesAndOpensTheirCards() {
        signIn("13800001201", "123456");
        RecyclerView list = wharves();
        List<String> shown = texts(list);
        // ports() reads the backend's own port rows, so this check follows whatever ports the
        // backend holds rather than a fixed list.
        for (Map<String, Object> port : ports()) {
            assertTrue(shown.contains(port.get("port_name")));
        }
        // Row 3 starts WharfNoDetailsActivity while row 0 starts WharfDetailsActivity, so the list
        // picks the screen per wharf; activity(list) is the list screen that next() looks at for
        // the started activity.
        list.getChildAt(3).performClick();
        assertEquals("湖南岳阳城陵矶港", text(next(activity(list), WharfNoDetailsActivity.class), R.id.txt_wharf_no_details_name));
        list.getChildAt(0).performClick();
        WharfDetailsActivity details = next(activity(list), WharfDetailsActivity.class);
        // This account has no schedules, so the queue summary reports zero ships and none of the
        // user's own.
        waitFor(() -> text(details, R.id.txt_wharf_details_sort).equals("共0艘船排期中，暂无你的船舶排期"));
        details.findViewById(R.id.txt_wharf_details_details).performClick();
        // The explain screen has no single text id to read, so every text under its decor view is
        // collected and searched for the berth count.
        assertTrue(texts(next(details, WharfExplainActivity.class).getWindow().getDecorView()).contains("泊位数：2"));
    }

    @Test
    public void noticesListAndOpen() {
        signIn("13800001202", "123456");
        WharfDetailsActivity details = wharf(0);
        // The header count must reach 2 before the notices icon is pressed, and the list then
        // shows exactly those two notices.
        waitFor(() -> "2".equals(text(details, R.id.base_txt_number)));
        details.findViewById(R.id.base_img_right).performClick();
        WharfNoticeListActivity notices = next(details, WharfNoticeListActivity.class);
        RecyclerView rows = notices.findViewById(R.id.rcy_wharf_notice_list);
        waitFor(() -> rows.getChildCount() == 2);
        rows.getChildAt(0).performClick();
        WharfNoticeDetailsActivity notice = next(notices, WharfNoticeDetailsActivity.class);
        waitFor(() -> text(notice, R.id.txt_information_title).equals("阳逻港近期大风停航通知"));
        // The notice body is not a TextView: the screen hands the HTML to the WebView with
        // loadDataWithBaseURL, and the shadow returns that last call's data.
        assertEquals("<p>受大风天气影响，本周三至周四暂停靠泊作业，请各船舶合理安排。</p>", shadowOf((WebView) notice.findViewById(R.id.web_information_details)).getLastLoadDataWithBaseURL().data);
        assertEquals("发布者：湖北武汉阳逻港码头", text(notice, R.id.txt_information_name));
    }

    @Test
    public void normalSlotIsListedInMySchedulesThenCancelledAndDeleted() {
        String me = signIn("13800001203", "123456");
        ship(me, "长江001");
        WharfDetailsActivity details = wharf(0);
        details.findViewById(R.id.txt_wharf_details_common).performClick();
        WharfScheduleActivity form = next(details, WharfScheduleActivity.class);
        fillCargo(form);
        pickShip(form);
        form.findViewById(R.id.btn_wharf_schedule_submit).performClick();
        waitFor(form::isFinishing);
        // The form finishes and shows the 支付失败 toast, yet the order row is already stored with the
        // normal-slot subject and order_style "0".
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        Map<String, Object> order = backend.rows("service_orders").get(0);
        assertEquals("普通排船服务", order.get("subject"));
        assertEquals("0", order.get("order_style"));

        RecyclerView mine = mySchedules();
        // The new slot appears in My schedules as pending until confirmed.
        waitFor(() -> texts(mine).contains("待确认..."));
        assertTrue(texts(mine).containsAll(List.of("长江001", "湖北武汉阳逻港码头--南京港", "水泥", "无规格", "100吨")));
        // The same right-hand button first cancels the slot after confirmation (state_id becomes
        // "0", label 已取消); pressed again on the cancelled slot it deletes the row.
        mine.getChildAt(0).findViewById(R.id.btn_adapter_wharfpship_right).performClick();
        confirm();
        waitFor(() -> texts(mine).contains("已取消"));
        assertEquals("0", backend.rows("schedules").get(0).get("state_id"));
        mine.getChildAt(0).findViewById(R.id.btn_adapter_wharfpship_right).performClick();
        confirm();
        waitFor(() -> backend.rows("schedules").isEmpty());
    }

    @Test
    public void aPaidSlotQueuesAndIsCancelledThereVipUpgradeAnswersUnpaid() {
        String me = signIn("13800001204", "123456");
        String ship = ship(me, "长江002");
        // The normal slot is posted straight to the backend instead of through the form, then
        // backend.paid marks its order paid so the slot enters the wharf's queue.
        post("apiPaymentController/ppai", "user_id", me, "port_id", "1", "ship_id", ship, "pay_style", "1", "type_id", "1",
                "report_date", "2024-06-01 08:00", "port_stop", "南京", "dun", "100",
                "cargoList", CARGO);
        backend.paid((Integer) backend.rows("service_orders").get(0).get("id"));
        WharfDetailsActivity details = wharf(0);
        RecyclerView queue = details.findViewById(R.id.rcy_wharf_details);
        // Waits for both the summary (one ship, mine at position 1) and the single queue row,
        // since they can fill at different times.
        waitFor(() -> text(details, R.id.txt_wharf_details_sort).equals("共1艘船排期中，你的船排在第1位") && queue.getChildCount() == 1);
        assertTrue(texts(queue).contains("长江002"));

        // The upgrade label on the queue row opens the pay popup priced at ¥100.0.
        queue.getChildAt(0).findViewById(R.id.adapter_txt_wharf_details_up).performClick();
        View pay = latestPopup().getContentView();
        assertEquals("￥100.0元", ((TextView) pay.findViewById(R.id.dialog_pay_money)).getText().toString());
        // The coupon choice is only usable once the details screen has loaded its coupon_msg
        // field, so the test waits for it before opening the coupon dialog.
        waitForField(details, "coupon_msg");
        pay.findViewById(R.id.layout_dialog_pay_coupon).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);   // 立减5元
        // Worked number: 100.0 minus the 5 taken off by the chosen coupon gives the 95.0 shown on
        // the submit text.
        assertEquals("支付金额：95.0元", ((TextView) pay.findViewById(R.id.txt_dialog_pay_money_submit)).getText().toString());
        pay.findViewById(R.id.btn_pay).performClick();
        // Pressing pay without a payment method only raises a toast; WeChat Pay must be selected
        // first.
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.layout_weixinpay).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> vip = backend.rows("service_orders").get(1);
        // The upgrade leaves a second order row, type "3", still unpaid, carrying the 95.00 the
        // window asked for, while the slot itself keeps type_id "1".
        assertEquals("3", vip.get("order_type"));
        assertEquals("0", vip.get("order_style"));
        assertEquals("95.00", vip.get("paid_price"));   // what the pay window asked
        assertEquals("1", backend.rows("schedules").get(0).get("type_id"));

        // The off button cancels the queued slot after confirmation: the summary returns to zero
        // ships and the slot's state_id becomes "0".
        queue.getChildAt(0).findViewById(R.id.adapter_txt_wharf_details_off).performClick();
        confirm();
        waitFor(() -> text(details, R.id.txt_wharf_details_sort).equals("共0艘船排期中，暂无你的船舶排期"));
        assertEquals("0", backend.rows("schedules").get(0).get("state_id"));
    }

    @Test
    public void reservationWithADateAndACouponLeavesAnUnpaidOrder() {
        String day = reserve("13800001205", 1);
        // reserve() takes the first day row, which is tomorrow, and returns the date the form
        // shows.
        assertEquals(java.time.LocalDate.now().plusDays(1).toString(), day);
        Map<String, Object> order = backend.rows("service_orders").get(0);
        assertEquals("0", order.get("order_style"));
        // Worked number: the reservation costs 20.00 and the chosen coupon takes 5 off, so
        // paid_price is 15.00.
        assertEquals("20.00", order.get("total_amount"));
        assertEquals("15.00", order.get("paid_price"));
        Map<String, Object> slot = backend.rows("schedules").get(0);
        // A reservation is stored with type_id "2" and its chosen day in sdate.
        assertEquals("2", slot.get("type_id"));
        assertEquals(day, slot.get("sdate"));
        // The coupon row is marked with use_state "1" even though the payment itself failed.
        assertEquals("1", backend.rows("user_coupons").get(0).get("use_state"));
    }

    @Test
    public void reservationWithTheNoCouponChoiceIsChargedInFull() {
        // Dialog item 0 is the no-coupon choice, so nothing is taken off and use_couponget stays
        // empty.
        reserve("13800001207", 0);
        Map<String, Object> order = backend.rows("service_orders").get(0);
        assertEquals("20.00", order.get("paid_price"));
        assertEquals("", order.get("use_couponget"));
    }

    @Test
    public void applyingWithoutCargoOrShipIsRefused() {
        signIn("13800001206", "123456");
        WharfDetailsActivity details = wharf(0);
        details.findViewById(R.id.txt_wharf_details_common).performClick();
        WharfScheduleActivity form = next(details, WharfScheduleActivity.class);
        RecyclerView cargo = form.findViewById(R.id.rcy_wharf_schedule);
        waitFor(() -> cargo.getChildCount() == 1);
        // Submitting with the empty cargo line stops at the cargo check and shows its toast.
        form.findViewById(R.id.btn_wharf_schedule_submit).performClick();
        assertEquals("检查货物信息是否填写完整", ShadowToast.getTextOfLatestToast());
        fillCargo(form);
        ((EditText) cargo.getChildAt(0).findViewById(R.id.txt_adapter_wharf_schedule_weight)).setText("1.5");
        form.findViewById(R.id.btn_wharf_schedule_submit).performClick();
        assertEquals("请选择船舶名称", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.rows("schedules").isEmpty());

        network(false);   // the network is down
        // With the network off, opening the form shows the network-failure dialog, and confirming
        // it closes the form.
        details.findViewById(R.id.txt_wharf_details_common).performClick();
        WharfScheduleActivity offline = next(details, WharfScheduleActivity.class);
        waitFor(() -> "网络连接失败，请检查你的网络".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        confirm();
        waitFor(offline::isFinishing);
    }

    @Test
    public void cargoLinesKeepTheirWeightsWhenTheirListIsScrolled() {
        signIn("13800001209", "123456");
        WharfDetailsActivity details = wharf(0);
        details.findViewById(R.id.txt_wharf_details_common).performClick();
        WharfScheduleActivity form = next(details, WharfScheduleActivity.class);
        RecyclerView cargo = form.findViewById(R.id.rcy_wharf_schedule);
        waitFor(() -> cargo.getChildCount() == 1);
        // Starting from the one default line, five clicks on the plus give six cargo lines, enough
        // for the list to scroll.
        for (int i = 1; i < 6; i++) {
            cargo.getChildAt(0).findViewById(R.id.txt_adapter_wharf_schedule_plus).performClick();
        }
        ((EditText) row(cargo, 0).findViewById(R.id.txt_adapter_wharf_schedule_weight)).setText("1");
        ((EditText) row(cargo, 1).findViewById(R.id.txt_adapter_wharf_schedule_weight)).setText("2");
        for (int dy : new int[]{1000, -1000}) {   // to the last lines and back: the rows' holders serve other lines meanwhile
            cargo.scrollBy(0, dy);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first two lines must still hold their own weights after their holders were reused
        // for other lines and then rebound.
        assertEquals("1", text(row(cargo, 0), R.id.txt_adapter_wharf_schedule_weight));
        assertEquals("2", text(row(cargo, 1), R.id.txt_adapter_wharf_schedule_weight));
    }

    @Test
    public void aQueueRowThatShowedTheUpgradeOfANormalSlotShowsItsOwnLabelOnceScrolled() {
        String me = signIn("13800001210", "123456");
        String ship = ship(me, "长江004");
        for (int i = 0; i < 15; i++) {   // a normal slot, then reservations: every other one queues at berth 1
            // The first post (i == 0) uses ppai and makes the normal slot; every later one uses
            // payfor and makes a reservation; each new order is marked paid at once so it queues.
            post("apiPaymentController/" + (i == 0 ? "ppai" : "payfor"), "user_id", me, "port_id", "1", "ship_id", ship,
                    "pay_style", "1", "total_amount", "20", "report_date", "2024-06-01 08:00", "port_stop", "南京", "dun", "100",
                    "cargoList", CARGO);
            List<Map<String, Object>> orders = backend.rows("service_orders");
            backend.paid((Integer) orders.get(orders.size() - 1).get("id"));
        }
        WharfDetailsActivity details = wharf(0);
        RecyclerView queue = details.findViewById(R.id.rcy_wharf_details);
        // Waits until some visible row shows the VIP label, then scrolls ten steps of 100 so
        // holders are rebound to other slots.
        waitFor(() -> texts(queue).contains("VIP排期"));
        for (int i = 0; i < 10; i++) {
            queue.scrollBy(0, 100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After scrolling, no visible row keeps the VIP label and the normal slot's upgrade label
        // is shown, so rebinding sets each row's own label.
        assertFalse(texts(queue).contains("VIP排期"));
        assertTrue(texts(queue).contains("升级VIP"));
    }

    @Test
    public void aFreeDayInARowThatShowedAFullDayIsNotGrayed() {
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> stocks = (List<Map<String, Object>>) backend.data().get("stocks");
        // Days 4 to 30 get a stock row for port 1; even days have stock_shu "0" and odd days "2",
        // so full and free days alternate.
        for (int day = 4; day <= 30; day++) {   // every other day full
            stocks.add(Map.of("port_id", 1, "day", day, "stock_shu", day % 2 == 0 ? "0" : "2"));
        }
        // The time screen is built directly with the port id "1" that these stock rows use.
        WharfSelectTimeActivity times = Robolectric.buildActivity(WharfSelectTimeActivity.class, new Intent().putExtra("id", "1")).setup().get();
        RecyclerView days = times.findViewById(R.id.rcy_wharf_select_time);
        waitFor(() -> days.getChildCount() > 3);
        for (int i = 0; i < 10; i++) {
            days.scrollBy(0, 100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < days.getChildCount(); i++) {
            TextView count = days.getChildAt(i).findViewById(R.id.adapter_txt_wharf_select_time_count);
            // A row counts as grayed only when its count background is a ColorDrawable of exactly
            // 0xFFEFEFEF.
            boolean gray = count.getBackground() instanceof ColorDrawable && ((ColorDrawable) count.getBackground()).getColor() == 0xFFEFEFEF;
            // Each visible row must be grayed exactly when it reads 不可预约, with its text as the
            // failure message.
            assertEquals(count.getText().toString(), "不可预约".contentEquals(count.getText()), gray);
        }
    }

    @Test
    public void aWharfWithAShortNameIsListedAndOpensItsCard() {
        signIn("13800001209", "123456");
        Map<String, Object> port = new HashMap<>(ports().get(3));  // a wharf without schedules: its row opens the card
        // The copy gets a new id and a three-character name, and is appended to the backend's
        // ports so the list shows it as row 4.
        port.put("id", 5);
        port.put("port_name", "南京港");
        ports().add(port);
        RecyclerView list = wharves();
        // For the name 南京港, both the list title and the card's image text show 京港.
        assertEquals("京港", text(list.getChildAt(4), R.id.adapter_wharflist_title));
        list.getChildAt(4).performClick();
        WharfNoDetailsActivity card = next(activity(list), WharfNoDetailsActivity.class);
        assertEquals("京港", text(card, R.id.txt_wharf_no_details_img));
    }

    // ---- helpers ----

    /** A reservation at the first wharf on its first free day, 100 t, with the coupon dialog's item; the day. */
    private String reserve(String phone, int couponItem) {
        // The VIP button opens the same schedule form as the normal one, here with a date field to
        // fill.
        ship(signIn(phone, "123456"), "长江003");
        WharfDetailsActivity details = wharf(0);
        details.findViewById(R.id.txt_wharf_details_vip).performClick();
        WharfScheduleActivity form = next(details, WharfScheduleActivity.class);
        form.findViewById(R.id.edt_wharf_schedule_time).performClick();
        // The date field starts WharfSelectTimeActivity; the test builds that screen from the
        // captured intent and hands its result back with receiveResult, which Robolectric does not
        // do by itself.
        Intent asked = shadowOf(form).getNextStartedActivity();
        WharfSelectTimeActivity times = Robolectric.buildActivity(WharfSelectTimeActivity.class, asked).setup().get();
        RecyclerView days = times.findViewById(R.id.rcy_wharf_select_time);
        // The day list must show three rows including a full one; row 0 is the free day taken.
        waitFor(() -> days.getChildCount() == 3);
        assertTrue(texts(days).contains("不可预约"));
        days.getChildAt(0).performClick();
        shadowOf(form).receiveResult(asked, shadowOf(times).getResultCode(), shadowOf(times).getResultIntent());

        fillCargo(form);
        pickShip(form);
        // The form's coupon message must be loaded before submitting, or the pay window would open
        // without coupons to choose.
        waitFor(() -> form.getCoupon_msg() != null);
        form.findViewById(R.id.btn_wharf_schedule_submit).performClick();
        View pay = latestPopup().getContentView();
        pay.findViewById(R.id.layout_dialog_pay_coupon).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(couponItem);
        // Item 0 reads 不使用优惠卷 and any other item taken here reads -5.
        assertEquals(couponItem == 0 ? "不使用优惠卷" : "-5", ((TextView) pay.findViewById(R.id.txt_dialog_pay_coupon)).getText().toString());
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.layout_weixinpay).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        waitFor(form::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // The chosen day is read back from the form after payment, for the caller to compare with
        // the stored slot.
        return text(form, R.id.edt_wharf_schedule_time);
    }

    /** The wharf list, opened from the home screen. */
    private RecyclerView wharves() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.layout_main_wharf).performClick();
        RecyclerView list = next(home, WharfListActivity.class).findViewById(R.id.rcy_wharf);
        // The list is complete only when its child count equals the number of backend ports, which
        // also assumes every row fits on screen.
        waitFor(() -> list.getChildCount() == ports().size());
        return list;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> ports() {
        // This is the backend's live list, not a copy, so adding to it changes what the wharf list
        // serves.
        return (List<Map<String, Object>>) backend.data().get("ports");
    }

    private WharfDetailsActivity wharf(int row) {
        RecyclerView list = wharves();
        // Only rows whose wharf opens the details screen may be passed here; row 3 opens the
        // no-details card instead.
        list.getChildAt(row).performClick();
        return next(activity(list), WharfDetailsActivity.class);
    }

    /** My schedules, opened from the user tab. */
    private RecyclerView mySchedules() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.user_radio).performClick();
        // The schedules entry lives in the user fragment's layout, so the click must wait until
        // that fragment is in place.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof UserFragment);
        home.findViewById(R.id.layout_user_fragment_wharfp).performClick();
        return next(home, WharfPShipActivity.class).findViewById(R.id.rcy_wharfp_ship);
    }

    /** One cargo line: 水泥 (no specification), 100 吨. */
    private static void fillCargo(WharfScheduleActivity form) {
        RecyclerView cargo = form.findViewById(R.id.rcy_wharf_schedule);
        waitFor(() -> cargo.getChildCount() == 1);
        View line = cargo.getChildAt(0);
        line.findViewById(R.id.txt_adapter_wharf_schedule_name).performClick();
        // Dialog item 2 is the cargo name picked here; the weight is typed as 100 and unit item 0
        // is chosen, so the cargo line reads as 100 of that unit.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ((EditText) line.findViewById(R.id.txt_adapter_wharf_schedule_weight)).setText("100");
        line.findViewById(R.id.txt_adapter_wharf_schedule_unit).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((EditText) form.findViewById(R.id.edt_wharf_schedule_wahrf)).setText("南京港");
    }

    private static void pickShip(WharfScheduleActivity form) {
        form.findViewById(R.id.txt_wharf_schedule_ship).performClick();
        // The first ship in the dialog is taken; callers create exactly one ship before.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    }

    /** A ship file of the user (as the ship-file screens add it); its id. */
    private String ship(String user, String name) {
        String reply = post("apiUserController/addArchiv", "user_id", user, "ship_name", name, "ship_type", "散货船");
        // The greedy leading .* makes the regex keep the last "id":"digits" in the reply, e.g.
        // {"id":"7"} gives "7"; a reply with no such field is returned whole.
        return reply.replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
    }

    private static void confirm() {
        // Presses the positive button of whichever dialog was shown last, so it must follow the
        // click that opened that dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static PopupWindow latestPopup() {
        // Popups are tracked on the application shadow, so this returns the last popup of any
        // screen.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static android.app.Activity activity(View view) {
        // A list view's context is its activity here, which next() needs to look for the started
        // screen.
        return (android.app.Activity) view.getContext();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
