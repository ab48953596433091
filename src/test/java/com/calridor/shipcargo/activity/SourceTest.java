/*
 * Drives the ship and cargo screens end to end under Robolectric, against the backend that
 * AppTestBase signs in to and posts to, and holds static helpers that other screen tests call. The
 * helpers work in layers: idle drains the main looper, the click, pick and type helpers act on the
 * latest dialog or on a view found by id, and opened, fromHome and mine reach a screen by causing
 * or waiting for its start and then taking it with next. Seeding goes straight to backend routes
 * through a Poster, so a test can set up rows without filling the forms. Tests change the acting
 * user by calling signIn again.
 */
package com.calridor.shipcargo.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calridor.shipcargo.AppTestBase;
import com.calridor.shipcargo.R;
import com.calridor.shipcargo.fragment.UserFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SourceTest extends AppTestBase {

    // ---- helpers (also used by ShipFileTest and DealTest) ----

    static void idle() {
        // Runs the tasks queued on the main looper so far; without it, work posted by clicks and
        // dialogs stays queued and the asserts that follow see the old state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a dialog button; the dialog hands the click on through the main looper. */
    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    static void confirm() {
        // Acts on whichever AlertDialog was shown last, so the dialog meant must be the newest one
        // when this runs.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
    }

    static void pickItems(int... items) {
        for (int item : items) {
            // The latest dialog is looked up again for each pick because a pick can replace the
            // showing list with the next one, and the idle lets that next list appear before it is
            // clicked.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
            idle();
        }
    }

    /**
     * The view must be an EditText, or the cast throws.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void tap(Activity screen, int id) {
        // performClick runs the listener at once, but anything the listener posts still needs idle
        // or waitFor.
        screen.findViewById(id).performClick();
    }

    /** The texts of a list once it shows a row. */
    static List<String> listed(Activity screen, int listId) {
        RecyclerView list = screen.findViewById(listId);
        // Waiting for a first child keeps a list whose data has not arrived yet from being read as
        // empty.
        waitFor(() -> list.getChildCount() > 0);
        return texts(list);
    }

    /** Scrolls a list to its last row and waits until a text shown matches. */
    static void lastRowsShow(Activity screen, int listId, Predicate<String> text) {
        RecyclerView list = screen.findViewById(listId);
        // Only rows near the visible window have views, so the list is scrolled to its last
        // position first; with 25 items that is position 24.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> texts(list).stream().anyMatch(text));
    }

    /** Clicks the first row of a list, or the given button in it. */
    static void clickRow(Activity screen, int listId, int buttonId) {
        // A buttonId of 0 clicks the whole first row, and any other id clicks that view inside the
        // first row.
        RecyclerView list = screen.findViewById(listId);
        waitFor(() -> list.getChildCount() > 0);
        (buttonId == 0 ? list.getChildAt(0) : list.getChildAt(0).findViewById(buttonId)).performClick();
    }

    /** Waits until the screen has started cls (after a reply from the backend), then starts it. */
    static <T extends Activity> T opened(Activity from, Class<T> cls) {
        waitFor(() -> {
            // Peeking leaves the intent queued for next to take, and only the first queued start
            // is examined, so the wait ends only when cls is the next screen started.
            Intent started = shadowOf(from).peekNextStartedActivity();
            return started != null && started.getComponent() != null && cls.getName().equals(started.getComponent().getClassName());
        });
        return next(from, cls);
    }

    /** A screen the home screen opens by the given view (of the main tab, or "+"). */
    static <T extends Activity> T fromHome(int id, Class<T> cls) {
        // setup takes a new home screen through create, start and resume, so every navigation
        // begins from a fresh home.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home, id);
        return next(home, cls);
    }

    /** My ships or my cargos (tile), from My issues of the user tab. */
    static <T extends Activity> T mine(int tile, Class<T> cls) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home, R.id.user_radio);
        // The tab swaps in its fragment asynchronously, and the issue entry lives in that
        // fragment, so tapping before it is attached would find no view.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof UserFragment);
        tap(home, R.id.layout_user_fragment_issue);
        MyIssueActivity issues = next(home, MyIssueActivity.class);
        tap(issues, tile);
        return next(issues, cls);
    }

    /** AppTestBase.post, handed to the seeding helpers. */
    interface Poster {
        /**
         * Lets the static seeding helpers reach the instance method post; callers pass this::post.
         */
        String post(String route, String... keysAndValues);
    }

    /** A ship file and a ship schedule on the route, as the backend takes them. */
    static void seedShip(Poster p, String user, String ship, String from, String to) {
        // The greedy leading .* keeps the digits of the last "id":"…" pair in the reply, so a
        // reply ending in "id":"42"} gives "42"; a reply with no such pair comes back unchanged.
        String archive = p.post("apiUserController/addArchiv", "user_id", user, "ship_name", ship, "ship_zong", "1000")
                .replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
        // The schedule carries ship_shu 900, which is why rows of seeded ships read as the name,
        // two spaces and 900吨.
        p.post("apiOtherController/addnewshipment", "chb_user", user, "the_ship", archive, "ship_shu", "900",
                "start_port", from, "end_port", to, "empty_date", today(), "zf", "3", "ship_contacts", "船东", "ship_phone", "13900000000",
                "note", "船方备注");
    }

    static void seedCargo(Poster p, String user, String cargo, String from, String to) {
        p.post("apiOtherController/addnewcargoship", "chb_user", user, "cargo_name", cargo, "cargo_weight", "500",
                "start_port", from, "end_port", to, "loading_date", today(), "zf", "2", "cargo_contacts", "货主",
                "cargo_phone", "13900000001", "conversion", "吨", "note", "货方备注");
    }

    static String today() {
        // Month and day are not zero padded in this pattern, so single-digit ones are written with
        // one digit.
        return LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-M-d"));
    }

    /** Route and dates of a publish form ("ship" or "cargo"): areas picked in the city picker, dates today. */
    static void fillRoute(Activity add, String kind, String from, String to) {
        // Ids are built from kind and end, so "ship" with "start" gives txt_add_ship_start_area,
        // edt_add_ship_start_wharf and txt_add_ship_start_date.
        for (String end : new String[]{"start", "end"}) {
            tap(add, id(add, "txt_add_" + kind + "_" + end + "_area"));
            // The start takes the first item of the first list and the end takes the second, so
            // the two ends fall in different first-level areas, which the first test reads back as
            // two provinces.
            pickItems(end.equals("start") ? 0 : 1, 0, 0);
            type(add, id(add, "edt_add_" + kind + "_" + end + "_wharf"), end.equals("start") ? from : to);
            tap(add, id(add, "txt_add_" + kind + "_" + end + "_date"));
            click((DatePickerDialog) ShadowDialog.getLatestDialog(), DatePickerDialog.BUTTON_POSITIVE);
        }
    }

    private static int id(Activity screen, String name) {
        // getIdentifier returns 0 when the name is no id of the app, and the tap on that view then
        // fails.
        return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
    }

    // ---- the jobs ----

    @Test
    public void twoUsersPublishOnOneRouteAndEachSeesTheOtherInBrowseAndAsAMatch() {
        // The ship archive is posted directly so that the form's ship picker offers one ship,
        // which pickItems(0) takes.
        String shipOwner = signIn("13800000051", "123456");
        post("apiUserController/addArchiv", "user_id", shipOwner, "ship_name", "皖货001", "ship_zong", "1500");
        AddActivity add = fromHome(R.id.img_main_add, AddActivity.class);
        // The latest dialog here is the loading one that the form shows while it fetches the
        // user's ships.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // my ships have come
        tap(add, R.id.txt_add_ship_name);
        pickItems(0);
        type(add, R.id.txt_add_ship_weight, "1400");
        fillRoute(add, "ship", "南京港", "芜湖港");
        tap(add, R.id.btn_add_ship_submit);
        opened(add, CargoSourceListActivity.class); // nothing on the route yet: the cargo list
        assertTrue(add.isFinishing());
        // The leading empty string turns the sum into string joining of the two stored provinces.
        assertEquals("江苏省安徽省", "" + backend.rows("ships").get(0).get("start_province") + backend.rows("ships").get(0).get("end_province"));

        signIn("13800000052", "123456");
        AddActivity add2 = fromHome(R.id.img_main_add, AddActivity.class);
        // Switches the form to its cargo side; idle lets the switch finish before the cargo fields
        // are typed into.
        tap(add2, R.id.txt_add_two);
        idle();
        type(add2, R.id.edt_add_cargo_name, "黄沙");
        type(add2, R.id.edt_add_cargo_weight, "800");
        fillRoute(add2, "cargo", "南京港", "芜湖港");
        tap(add2, R.id.btn_add_cargo_submit);
        MyCargoOrderDetailsActivity matches = opened(add2, MyCargoOrderDetailsActivity.class); // the ship on the route
        // 1400 is the weight typed on the ship form, not the 1500 of the archive.
        assertTrue(listed(matches, R.id.rcy_my_cargo_order_details).contains("皖货001  1400吨"));

        // the cargo owner browses ships; the ship owner browses cargos and sees his matches
        assertTrue(listed(fromHome(R.id.layout_main_ship, ShipSourceListActivity.class), R.id.rcy_ship_source_list).contains("皖货001  1400吨"));
        signIn("13800000051", "123456");
        assertTrue(listed(fromHome(R.id.layout_main_cargo, CargoSourceListActivity.class), R.id.rcy_cargo_source_list).contains("黄沙  800吨"));
        MyShipOrderActivity ships = mine(R.id.layout_my_issue_ship, MyShipOrderActivity.class);
        // The right-hand button of a row in my ships opens its details, whose recommend tab lists
        // the cargos that match its route.
        clickRow(ships, R.id.rcy_my_ship_order, R.id.btn_adapter_order_right);
        MyShipOrderDetailsActivity details = opened(ships, MyShipOrderDetailsActivity.class);
        tap(details, R.id.txt_my_ship_order_details_recommend);
        assertTrue(listed(details, R.id.rcy_my_ship_order_details).contains("黄沙  800吨"));
    }

    @Test
    public void shipsPageInOnPullUpAndFilteringByStartPortLeavesThatPortsShips() {
        // Ten ships from one port and one from another make eleven, one more than the first page
        // holds, as the waits for 10 and then 11 show.
        String owner = signIn("13800000053", "123456");
        for (int i = 0; i < 10; i++) {
            seedShip(this::post, owner, "苏航" + i, "南京港", "芜湖港");
        }
        seedShip(this::post, owner, "镇江号", "镇江港", "芜湖港");
        ShipSourceListActivity list = fromHome(R.id.layout_main_ship, ShipSourceListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rcy_ship_source_list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 10);
        // A pull-up loads more only at the bottom, so row 9, the last of the first page, is
        // brought into view first.
        rows.scrollToPosition(9);
        idle();
        pullUp(list.findViewById(R.id.srl_ship_source_list));
        waitFor(() -> rows.getAdapter().getItemCount() == 11);

        // The start-wharf filter opens a dialog whose view is a text field; in this dialog the
        // negative button is the one that applies the typed port.
        tap(list, R.id.layout_ship_source_list_start_wharf);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("镇江");
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("镇江", text(list, R.id.txt_ship_source_list_start_wharf));
        assertTrue(listed(list, R.id.rcy_ship_source_list).contains("镇江号  900吨"));
    }

    @Test
    public void myMatchesPageInOnPullUp() {
        String cargoOwner = signIn("13800000058", "123456");
        for (int i = 0; i < 11; i++) {
            seedCargo(this::post, cargoOwner, "货" + i, "南京港", "芜湖港");
        }
        // signIn runs before seedShip here, so the ship belongs to the second user, who is then
        // the acting user whose ships mine opens.
        seedShip(this::post, signIn("13800000059", "123456"), "江龙", "南京港", "芜湖港");
        MyShipOrderActivity ships = mine(R.id.layout_my_issue_ship, MyShipOrderActivity.class);
        clickRow(ships, R.id.rcy_my_ship_order, R.id.btn_adapter_order_right);
        MyShipOrderDetailsActivity details = opened(ships, MyShipOrderDetailsActivity.class);
        tap(details, R.id.txt_my_ship_order_details_recommend);
        RecyclerView rows = details.findViewById(R.id.rcy_my_ship_order_details);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 10);
        rows.scrollToPosition(9);
        idle();
        pullUp(details.findViewById(R.id.srl_my_ship_order_details));
        waitFor(() -> rows.getAdapter().getItemCount() == 11);
    }

    /** A finger drag up by 100px on the refresh layout. */
    static void pullUp(View layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // Math.min(i, 2) * 50 gives offsets 0, 50, 100 and 100, so DOWN is at the middle, two
            // MOVEs rise to 100px above it, UP lands where the last MOVE ended, and the events are
            // 10ms apart.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], x, y - Math.min(i, 2) * 50, 0));
        }
    }

    @Test
    public void bookACargoWithMyShipThenItsOwnerSeesTheBookingAndRejectsIt() {
        String cargoOwner = signIn("13800000054", "123456");
        seedCargo(this::post, cargoOwner, "石子", "南京港", "芜湖港");
        String shipOwner = signIn("13800000055", "123456");
        seedShip(this::post, shipOwner, "江龙", "南京港", "芜湖港");

        // the ship owner books the cargo from the cargo list with his ship schedule
        CargoSourceListActivity cargos = fromHome(R.id.layout_main_cargo, CargoSourceListActivity.class);
        clickRow(cargos, R.id.rcy_cargo_source_list, 0);
        CargoSourceDetailsActivity cargo = next(cargos, CargoSourceDetailsActivity.class);
        tap(cargo, R.id.txt_cargo_source_details_right);
        // Booking before any ship schedule is chosen is refused with a toast.
        assertEquals("请先选择一个船期", ShadowToast.getTextOfLatestToast());
        for (int picks = 0; picks < 2; picks++) {   // a second pick replaces the first's ship rows
            tap(cargo, R.id.txt_cargo_source_details_left);
            // The request intent is peeked before next takes the picker, since receiveResult needs
            // it to match the result to the request.
            Intent pick = shadowOf(cargo).peekNextStartedActivityForResult().intent;
            SelectShipCargoActivity select = next(cargo, SelectShipCargoActivity.class);
            clickRow(select, R.id.rcy_select_ship_cargo, 0);
            // The picker's result code and intent are handed back to the cargo screen here,
            // because nothing delivers them on their own.
            shadowOf(cargo).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        }
        assertEquals("江龙", text(cargo, R.id.txt_cargo_source_details_left));
        // 13 rows of the cargo plus 12 of one ship make 25; had the second pick appended, the
        // count would be 37.
        assertEquals(13 + 12, ((RecyclerView) cargo.findViewById(R.id.rcy_cargo_source_details)).getAdapter().getItemCount());   // the cargo's rows and one ship's
        tap(cargo, R.id.txt_cargo_source_details_right);
        confirm();
        waitFor(cargo::isFinishing);
        assertEquals("预约成功！等待货主确认", ShadowToast.getTextOfLatestToast());

        // the cargo owner sees who booked it, and rejects
        signIn("13800000054", "123456");
        MyCargoOrderActivity mine = mine(R.id.layout_my_issue_cargo, MyCargoOrderActivity.class);
        clickRow(mine, R.id.rcy_my_cargo_order, R.id.btn_adapter_order_right);
        MyCargoOrderDetailsActivity booked = opened(mine, MyCargoOrderDetailsActivity.class);
        assertTrue(listed(booked, R.id.rcy_my_cargo_order_details).contains("江龙  900吨"));
        clickRow(booked, R.id.rcy_my_cargo_order_details, 0);
        ShipSourceDetailsActivity booking = next(booked, ShipSourceDetailsActivity.class);
        lastRowsShow(booking, R.id.rcy_ship_source_details, "货方备注"::equals);   // the booked cargo's own note
        tap(booking, R.id.txt_ship_source_details_call_phone);
        // An empty grant array is what a dismissed request delivers; request code 1 is the code
        // the screen is expected to handle.
        booking.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[0]);   // the request dismissed
        assertEquals("授权失败，无法拨打电话", ShadowToast.getTextOfLatestToast());
        // The left button rejects the booking, and the backend then holds it with state "0".
        tap(booking, R.id.txt_ship_source_details_left);
        confirm();
        waitFor(booking::isFinishing);
        assertEquals("已拒绝该预约", ShadowToast.getTextOfLatestToast());
        assertEquals("0", backend.rows("bookings").get(0).get("state"));
    }

    @Test
    public void withTheBackendUnreachableTheShipFormWaitsAndTheShipPickerSaysSo() {
        signIn("13800000060", "123456");
        network(false);   // nothing listens there
        AddActivity add = Robolectric.buildActivity(AddActivity.class).setup().get();
        // The loading dialog is kept so it can be compared after the tap below.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());   // my ships failed to come
        tap(add, R.id.txt_add_ship_name);
        assertSame(loading, ShadowDialog.getLatestDialog());   // no chooser of ships that never came

        // Started directly with type "ship", so the picker loads ships and meets the unreachable
        // backend.
        SelectShipCargoActivity select = Robolectric.buildActivity(SelectShipCargoActivity.class,
                new Intent(add, SelectShipCargoActivity.class).putExtra("type", "ship")).setup().get();
        waitFor(() -> "网络连接失败，请检查你的网络".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        confirm();
        assertTrue(select.isFinishing());
    }

    @Test
    public void deleteMyCargoFromMyList() {
        seedCargo(this::post, signIn("13800000056", "123456"), "煤炭", "南通港", "芜湖港");
        CargoSourceListActivity cargos = fromHome(R.id.layout_main_cargo, CargoSourceListActivity.class);
        tap(cargos, R.id.img_cargo_source_list);
        MyCargoOrderActivity mine = next(cargos, MyCargoOrderActivity.class);
        // The left-hand button of a row deletes it after a confirmation.
        clickRow(mine, R.id.rcy_my_cargo_order, R.id.btn_adapter_order_left);
        confirm();
        RecyclerView rows = mine.findViewById(R.id.rcy_my_cargo_order);
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
        // The row stays in the backend with state "0", so deleting here marks the cargo rather
        // than removing it.
        assertEquals("0", backend.rows("cargos").get(0).get("state"));
    }

    @Test
    public void publishFormsRefuseAnEmptyField() {
        signIn("13800000057", "123456");
        AddActivity add = fromHome(R.id.img_main_add, AddActivity.class);
        tap(add, R.id.btn_add_ship_submit);
        assertEquals("请选择船舶", ShadowToast.getTextOfLatestToast());

        tap(add, R.id.txt_add_two);
        idle();
        type(add, R.id.edt_add_cargo_name, "黄沙");
        type(add, R.id.edt_add_cargo_weight, "800");
        // The empty destination wharf is the only blank field on the cargo form.
        fillRoute(add, "cargo", "南京港", "");
        tap(add, R.id.btn_add_cargo_submit);
        assertEquals("请输入目的码头", ShadowToast.getTextOfLatestToast());
        // Neither refusal stored a row, and the form stays open.
        assertTrue(!add.isFinishing() && backend.rows("ships").isEmpty() && backend.rows("cargos").isEmpty());
    }
}
