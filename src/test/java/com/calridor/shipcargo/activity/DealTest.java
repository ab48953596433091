/*
 * Drives the booking-to-rating flow across the ship owner's and cargo owner's screens under
 * Robolectric, checking results in the in-memory backend tables. booked() signs both users in,
 * seeds one cargo and one ship schedule on the same route, posts a booking, and leaves shipOwner
 * and cargoOwner set. done() goes further, creating the order and posting its states straight to
 * the backend. Since id() reads a table row by index, these helpers expect tables that start
 * empty. signIn switches the acting user, so each screen is opened after signing in as the owner
 * it belongs to.
 */
package com.calridor.shipcargo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calridor.shipcargo.AppTestBase;
import com.calridor.shipcargo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.calridor.shipcargo.activity.SourceTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DealTest extends AppTestBase {

    /**
     * Sign-in phone numbers; the ratings-list test expects the cargo owner shown as "用户0062", the
     * last four digits of CARGO_OWNER.
     */
    private static final String SHIP_OWNER = "13800000061";
    private static final String CARGO_OWNER = "13800000062";

    /**
     * Backend user ids returned by signIn, set by booked() and used by the direct rating post in
     * aUsersRatingsAreListedFromTheDetailsScreen.
     */
    private String shipOwner;
    private String cargoOwner;

    /** The cargo owner's cargo has booked the ship owner's schedule on the same route; the ship owner is signed in. */
    private void booked() {
        cargoOwner = signIn(CARGO_OWNER, "123456");
        seedCargo(this::post, cargoOwner, "黄沙", "南京港", "芜湖港");
        shipOwner = signIn(SHIP_OWNER, "123456");
        seedShip(this::post, shipOwner, "江龙", "南京港", "芜湖港");
        // The booking names the cargo as yueid and the ship schedule as byueid, both taken from
        // row 0 of their tables.
        post("apiOtherController/yuyue", "type", "2", "yueid", id("cargos", 0), "byueid", id("ships", 0));
    }

    /** The booking accepted and the order carried out, as the backend takes them; the order's id. */
    private String done() {
        booked();
        post("apiOtherController/neworder", "cargo_id", id("cargos", 0), "shipment_id", id("ships", 0));
        // The states are posted in the order the UI reaches them in the first test: "2" after
        // loading, "3" after unloading, "4" after the cargo owner confirms, leaving the order
        // ready to be rated.
        for (String state : new String[]{"2", "3", "4"}) {
            post("apiOtherController/updateorder", "order_id", id("orders", 0), "state", state);
        }
        return id("orders", 0);
    }

    /**
     * Fails with an index error if the table has fewer rows than asked for; a missing id column
     * comes back as the text "null".
     */
    private String id(String table, int row) {
        return String.valueOf(backend.rows(table).get(row).get("id"));
    }

    /** The order screen of my (only) ship schedule or cargo, from My issues. */
    private static MyOrderTypeActivity order(boolean shipSide) {
        Activity mine = shipSide ? mine(R.id.layout_my_issue_ship, MyShipOrderActivity.class)
                : mine(R.id.layout_my_issue_cargo, MyCargoOrderActivity.class);
        clickRow(mine, shipSide ? R.id.rcy_my_ship_order : R.id.rcy_my_cargo_order, R.id.btn_adapter_order_right);
        return opened(mine, MyOrderTypeActivity.class);
    }

    /** Clicks the order screen's action button, which reads label, and waits for the screen to move on. */
    private static void step(MyOrderTypeActivity order, String label) {
        TextView run = order.findViewById(R.id.txt_myorderdetails_run);
        assertEquals(label, run.getText().toString());
        run.performClick();
        // The wait ends either when the label changes or when the button is hidden, because a step
        // may end the owner's turn by hiding the button rather than relabelling it.
        waitFor(() -> !label.equals(run.getText().toString()) || run.getVisibility() != View.VISIBLE);
    }

    /** Opens the rating dialog, gives the stars (none when 0) and a comment, and submits. */
    private static AlertDialog rate(MyOrderTypeActivity order, float stars, String comment) {
        // The first click on the action button opens the rating dialog, which is then read back as
        // the latest AlertDialog.
        order.findViewById(R.id.txt_myorderdetails_run).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RatingBar) dialog.findViewById(R.id.rab_dialog_evaluate)).setRating(stars);
        dialog.findViewById(R.id.txt_dialog_evaluate_one).performClick();
        ((TextView) dialog.findViewById(R.id.edt_dialog_evaluate_pj)).setText(comment);
        dialog.findViewById(R.id.txt_dialog_evaluate_submit).performClick();
        return dialog;
    }

    @Test
    public void acceptABookingWalkTheOrderThroughAndRateEachOther() {
        booked();
        // the ship owner accepts from the list of who booked his schedule
        MyShipOrderActivity ships = mine(R.id.layout_my_issue_ship, MyShipOrderActivity.class);
        clickRow(ships, R.id.rcy_my_ship_order, R.id.btn_adapter_order_right);
        MyShipOrderDetailsActivity booked = opened(ships, MyShipOrderDetailsActivity.class);
        clickRow(booked, R.id.rcy_my_ship_order_details, 0);
        // The started intent is peeked before next() takes that activity, so that it can be
        // matched when the result is handed back below.
        Intent open = shadowOf(booked).peekNextStartedActivityForResult().intent;
        CargoSourceDetailsActivity booking = next(booked, CargoSourceDetailsActivity.class);
        lastRowsShow(booking, R.id.rcy_cargo_source_details, t -> t.endsWith("±3"));   // the ship's own date range
        assertEquals("接受预约", text(booking, R.id.txt_cargo_source_details_right));
        tap(booking, R.id.txt_cargo_source_details_right);
        confirm();
        waitFor(booking::isFinishing);
        assertEquals("已为您生成订单", ShadowToast.getTextOfLatestToast());
        // Robolectric does not return results between activities by itself, so the booking
        // screen's result code and intent are passed back to the list by hand.
        shadowOf(booked).receiveResult(open, shadowOf(booking).getResultCode(), shadowOf(booking).getResultIntent());
        assertTrue(booked.isFinishing());   // the list of who booked closes with it

        // Later asserts read this same map after UI steps, so they only pass if the backend
        // updates the stored row in place.
        Map<String, Object> row = backend.rows("orders").get(0);
        assertEquals("1", row.get("order_state"));
        MyOrderTypeActivity ship = order(true);
        assertTrue(texts(ship.findViewById(R.id.rcy_myordertype)).contains("黄沙"));
        step(ship, "已经装货");
        step(ship, "已经卸货");
        // Once unloaded, the ship side only waits, and the order is in state "3".
        assertEquals("等待货主确认...", text(ship, R.id.txt_myorderdetails_sel));
        assertEquals("3", row.get("order_state"));

        signIn(CARGO_OWNER, "123456");
        MyOrderTypeActivity cargo = order(false);
        step(cargo, "确认卸货");
        assertEquals("4", row.get("order_state"));
        assertEquals("评价船主", text(cargo, R.id.txt_myorderdetails_run));
        AlertDialog dialog = rate(cargo, 4.5f, "准时靠港");
        waitFor(() -> !dialog.isShowing());
        // order_iscomment becomes "2" once the cargo owner has rated, and "3" below once both
        // sides have rated.
        assertEquals("2", row.get("order_iscomment"));

        // the ship owner rates back, then reads the cargo owner's rating of him
        signIn(SHIP_OWNER, "123456");
        MyOrderTypeActivity ship2 = order(true);
        AlertDialog back = rate(ship2, 5, "货主爽快");
        waitFor(() -> !back.isShowing());
        assertEquals("3", row.get("order_iscomment"));
        tap(ship2, R.id.txt_myorderdetails_sel);
        MyEvaluateActivity mine = next(ship2, MyEvaluateActivity.class);
        assertTrue(texts(mine.getWindow().getDecorView()).contains("准时靠港"));
        assertTrue(showsOnly(mine, R.id.txt_adapter_evalupte_one, R.id.txt_adapter_evaluate_one));
    }

    @Test
    public void aUsersRatingsAreListedFromTheDetailsScreen() {
        String order = done();
        // The rating is written straight to the backend with its own field spellings, rather than
        // through the dialog.
        post("apiOtherController/addChbEvaluate", "orderid", order, "type", "2", "bevsluste", shipOwner, "evsluste", cargoOwner,
                "star", "8", "content", "服务周到", "additional", "12", "route", "南京港---芜湖港", "cargo", "黄沙", "ship", "江龙");
        seedShip(this::post, shipOwner, "江龙", "南京港", "芜湖港");

        signIn(CARGO_OWNER, "123456");
        ShipSourceListActivity ships = fromHome(R.id.layout_main_ship, ShipSourceListActivity.class);
        clickRow(ships, R.id.rcy_ship_source_list, 0);
        ShipSourceDetailsActivity details = next(ships, ShipSourceDetailsActivity.class);
        tap(details, R.id.txt_ship_source_details_evaluate);
        EvaluateActivity ratings = next(details, EvaluateActivity.class);
        assertTrue(listed(ratings, R.id.rcy_evaluate).contains("服务周到"));
        assertTrue(showsOnly(ratings, R.id.txt_adapter_evaluate_one, R.id.txt_adapter_evalupte_one));
        // The rater is listed under the name derived from CARGO_OWNER's last four digits.
        assertTrue(texts(ratings.findViewById(R.id.rcy_evaluate)).contains("用户0062"));
    }

    @Test
    public void aRatingWithoutStarsIsRefused() {
        done();
        signIn(CARGO_OWNER, "123456");
        MyOrderTypeActivity cargo = order(false);
        assertEquals("评价船主", text(cargo, R.id.txt_myorderdetails_run));
        AlertDialog dialog = rate(cargo, 0, "还行");
        // Submitting with no stars only raises the "请选择评分" toast; the dialog stays open and no
        // rating row is written.
        waitFor(() -> "请选择评分".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertTrue(backend.rows("evaluates").isEmpty());
    }
}
