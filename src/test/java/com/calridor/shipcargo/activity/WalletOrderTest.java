/*
 * Checks the wallet and service-order screens reached from the user tab, after schedule has made
 * an unpaid order through one of the payment routes. The first test reads the coupon count, both
 * coupon tabs and the right button's extra; the second lists the order, opens it, tries both
 * payment choices, cancels it and deletes it. Each step checks the screens and the backend rows,
 * and an order map read early is checked again after later steps.
 */
package com.calridor.shipcargo.activity;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calridor.shipcargo.AppTestBase;
import com.calridor.shipcargo.R;
import com.calridor.shipcargo.fragment.UserFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletOrderTest extends AppTestBase {

    @Test
    public void walletShowsTheCouponCountAndBothCouponTabs() {
        String me = signIn("13800001301", "123456");
        // The user's first coupon id, which the payfor schedule below passes as use_couponget.
        String coupon = String.valueOf(backend.rows("user_coupons").get(0).get("id"));
        schedule("payfor", me, "total_amount", "20", "use_couponget", coupon);
        MyWalletActivity wallet = fromUserTab(R.id.layout_user_fragment_wallet, MyWalletActivity.class);
        // The count appears only after the wallet's reply arrives, hence the wait.
        waitFor(() -> text(wallet, R.id.txt_my_wallet_coupon).equals("优惠卷：2张"));
        assertEquals("积分：0", text(wallet, R.id.txt_my_wallet_integral));

        wallet.findViewById(R.id.layout_my_wallet_coupon).performClick();
        WalletCouponActivity coupons = next(wallet, WalletCouponActivity.class);
        RecyclerView rows = coupons.findViewById(R.id.rcy_wallet_coupon);
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("2", text(coupons, R.id.txt_coupon_count));
        assertTrue(texts(rows).containsAll(java.util.List.of("推荐服务券", "排期优惠券", "有效期至2030-06-30")));
        // The record tab swaps the list to a single row.
        coupons.findViewById(R.id.txt_coupon_record).performClick();
        waitFor(() -> rows.getChildCount() == 1);
        assertTrue(texts(rows).contains("新用户立减券"));
        coupons.findViewById(R.id.base_img_right).performClick();
        // The right button opens a screen with a type extra of "8".
        assertEquals("8", shadowOf(coupons).getNextStartedActivity().getStringExtra("type"));
    }

    @Test
    public void unpaidOrderIsListedOpensPaysUnpaidIsCancelledThenDeleted() {
        String me = signIn("13800001302", "123456");
        schedule("ppai", me);
        // Kept and read again after paying and cancelling, relying on it being the backend's
        // stored row.
        Map<String, Object> order = backend.rows("service_orders").get(0);
        RecyclerView rows = orders();
        assertTrue(texts(rows).containsAll(java.util.List.of("待支付", "码头排船", "普通排船服务", "10.00元")));

        rows.getChildAt(0).findViewById(R.id.layout_serviceorder_item).performClick();
        // The list's context is its screen, which next needs as the screen the start came from.
        MyOrderDetailsActivity details = next((android.app.Activity) rows.getContext(), MyOrderDetailsActivity.class);
        waitFor(() -> text(details, R.id.txt_serviced_name).equals("普通排船服务"));
        assertEquals("湖北武汉阳逻港码头~南京", text(details, R.id.txt_serviced_wharf));
        details.findViewById(R.id.txt_serviced_right).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The first payment choice is refused at once with a toast.
        assertEquals("此订单暂不支持支付宝支付", ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.txt_serviced_right).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed payment leaves order_style at "0".
        assertEquals("0", order.get("order_style"));

        details.findViewById(R.id.txt_serviced_left).performClick();
        confirm();
        waitFor(details::isFinishing);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        // Cancelling sets order_style to "2" and the schedule's state_id to "0".
        assertEquals("2", order.get("order_style"));
        assertEquals("0", backend.rows("schedules").get(0).get("state_id"));

        RecyclerView again = orders();
        assertTrue(texts(again).contains("已取消"));
        again.getChildAt(0).findViewById(R.id.tv_off).performClick();
        confirm();
        // Deleting a cancelled order removes both the backend row and the list row.
        waitFor(() -> backend.rows("service_orders").isEmpty() && again.getAdapter().getItemCount() == 0);
        assertEquals("暂无订单", text((android.app.Activity) again.getContext(), R.id.base_txt_null));
    }

    // ---- helpers ----

    /** A schedule of a new ship of the user at the first wharf, made through ppai or payfor (unpaid). */
    private void schedule(String route, String user, String... more) {
        String reply = post("apiUserController/addArchiv", "user_id", user, "ship_name", "长江101");
        String[] form = {"user_id", user, "port_id", "1", "ship_id", reply.replaceAll(".*\"id\":\"(\\d+)\".*", "$1"),
                "pay_style", "1", "report_date", "2024-06-01 08:00", "port_stop", "南京", "dun", "100",
                "cargoList", "[{\"schedule_name\":\"水泥\",\"specifications\":\"-1\",\"shu\":\"100\",\"conversion\":\"吨\",\"type\":\"2\"}]"};
        // more is appended after the 18 fixed strings, so payfor's four extra strings make 22,
        // still paired key then value.
        String[] all = java.util.Arrays.copyOf(form, form.length + more.length);
        System.arraycopy(more, 0, all, form.length, more.length);
        post("apiPaymentController/" + route, all);
    }

    private <T extends android.app.Activity> T fromUserTab(int entry, Class<T> screen) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.user_radio).performClick();
        // The entry views live in the user fragment, which is attached asynchronously.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof UserFragment);
        home.findViewById(entry).performClick();
        return next(home, screen);
    }

    private RecyclerView orders() {
        RecyclerView rows = fromUserTab(R.id.layout_user_fragment_order, MyOrderActivity.class).findViewById(R.id.rcy_my_order);
        // Waits for exactly one row, the order the test made.
        waitFor(() -> rows.getChildCount() == 1);
        return rows;
    }

    private static void confirm() {
        // No idle follows the click, so callers wait for the outcome with waitFor.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
