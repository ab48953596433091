/*
 * Exercises the self-operated sandstone catalogue, its sales and customer order forms, the
 * customer's order records and the sand showroom, each started directly with Robolectric. Lists
 * are made longer than one page by copying seeded backend rows or posting orders, so 10 rows show
 * first and a drag-up loads the rest. Each paged list is first dragged up offline, to check the
 * error toast, and then online, to check the page still loads. Orders are built through addCargo,
 * which works the cargo dialog the same way in every test.
 */
package com.calridor.shipcargo.activity;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calridor.shipcargo.AppTestBase;
import com.calridor.shipcargo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.calridor.shipcargo.activity.StoreTest.row;
import static com.calridor.shipcargo.activity.StoreTest.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Self-operated sandstone and the sand showroom: started directly, as nothing in the app leads there. */
public class SandstoneTest extends AppTestBase {

    @Test
    public void catalogueListsTheDataFilesStonesOpensOneAndTakesASalesOrder() {
        signIn("13800001601", "123456");
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> data = (List<Map<String, Object>>) backend.data().get("sandstones");
        for (int i = 0; i < 9; i++) {   // 12 stones: two pages
            // Each copy is a new map, so the copies are separate rows rather than one shared
            // entry.
            data.add(new HashMap<>(data.get(2)));
        }
        VCargoActivity catalogue = Robolectric.buildActivity(VCargoActivity.class).setup().get();
        RecyclerView stones = catalogue.findViewById(R.id.vcargo_rcy);
        // The first page holds 10 stones; the other two only come with the next page.
        waitFor(() -> stones.getAdapter() != null && stones.getAdapter().getItemCount() == 10);
        waitFor(() -> texts(stones).containsAll(List.of("中砂", "5-10mm碎石", "细砂")));
        assertTrue(texts(catalogue.findViewById(android.R.id.content)).contains("船货宝自营砂石"));
        row(stones, 0).performClick();
        VCargoDetailsActivity details = next(catalogue, VCargoDetailsActivity.class);
        assertTrue(texts(details.findViewById(android.R.id.content)).containsAll(List.of("中砂", "花岗岩", "85元/吨")));
        // An offline drag-up must fail with a toast without moving past page one, since the next
        // online drag-up still has to bring the count from 10 to 12.
        network(false);
        BusinessDirectoryTest.dragUp(catalogue.findViewById(R.id.vcargo_srl), stones);
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        network(true);
        BusinessDirectoryTest.dragUp(catalogue.findViewById(R.id.vcargo_srl), stones);
        waitFor(() -> stones.getAdapter().getItemCount() == 12);

        catalogue.findViewById(R.id.vcargo_xiaoshou).performClick();
        // Item 0 of the sales button's dialog opens the order form.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        VCargoAddActivity order = next(catalogue, VCargoAddActivity.class);
        addCargo(order, "5", false);
        set(order, R.id.vcargo_add_linkman, "李客户");
        set(order, R.id.vcargo_add_phone, "13800001602");
        order.findViewById(R.id.vcargo_add_submit).performClick();
        waitFor(order::isFinishing);
        Map<String, Object> placed = backend.rows("appointment_orders").get(0);
        assertEquals("孙销售", placed.get("platform_salesman_name"));
        // 5 tons at the 85元/吨 shown in the details gives 5 × 85 = 425.0.
        assertEquals("425.0", placed.get("order_price"));
    }

    @Test
    public void customerOrderIsListedUnderItsStateTab() {
        String me = signIn("13800001602", "123456");
        VCargoActivity catalogue = Robolectric.buildActivity(VCargoActivity.class).setup().get();
        // The loading view is hidden once the catalogue has loaded, and only then is the customer
        // button used.
        waitFor(() -> catalogue.findViewById(R.id.loadView).getVisibility() == View.GONE);
        catalogue.findViewById(R.id.vcargo_kehu).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        VCargoAddActivity order = next(catalogue, VCargoAddActivity.class);
        addCargo(order, "10", true);
        // 10 tons with delivery to the first wharf gives 1000.00元, so that wharf line is priced at
        // 100 per ton.
        assertEquals("总金额：1000.00元", ((TextView) order.findViewById(R.id.vcargo_add_total_price)).getText().toString());
        row(order.findViewById(R.id.vcargo_add_rcy), 0).performClick();   // the line's stone changed: its wharf price no longer holds
        Dialog edit = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.dialog_vcargo_cargo).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("请选择到货码头", ((TextView) edit.findViewById(R.id.dialog_vcargo_port)).getText().toString());
        // The line dialog is closed without submitting, so the order keeps the line as it was
        // added.
        edit.dismiss();
        set(order, R.id.vcargo_add_linkman, "李客户");
        set(order, R.id.vcargo_add_phone, "13800001602");
        order.findViewById(R.id.vcargo_add_submit).performClick();
        waitFor(order::isFinishing);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());

        MyVcargoRecordActivity mine = Robolectric.buildActivity(MyVcargoRecordActivity.class).setup().get();
        View empty = mine.findViewById(R.id.layout_vargo_null);
        RecyclerView orders = mine.findViewById(R.id.rcy_my_vcargo);
        TabLayout tabs = mine.findViewById(R.id.tab_my_vcargo);
        // The first tab lists the one booked order, so the empty view stays hidden.
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, empty.getVisibility());
        // The third tab has no orders yet and must show the empty view with an empty list.
        tabs.getTabAt(2).select();
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, orders.getAdapter().getItemCount());
        tabs.getTabAt(1).select();
        waitFor(() -> texts(orders).contains("李客户(13800001602)"));
        assertEquals(View.GONE, empty.getVisibility());
        assertTrue(texts(orders).containsAll(List.of("预约中", "到岸", "码头：湖北武汉阳逻港码头———安徽芜湖朱家桥港", "购买吨数：10")));

        for (int i = 0; i < 11; i++) {   // 12 orders, the newest cancelled: 11 booked ones make two pages
            // Each post adds an order for the same owner as the signed-in user, so every one shows
            // in that user's records.
            post("apiProprietaryController/addAppointmentOrder", "order_owner", me, "client_name", "王客户", "pick_style", "1",
                    "cargoList", "[{\"cargo_shu\":\"1\"}]");
        }
        // Index 11 is the twelfth row, the last one posted; status "2" moves it out of the booked
        // tab into the third tab.
        backend.rows("appointment_orders").get(11).put("order_status", "2");
        tabs.getTabAt(2).select();
        waitFor(() -> orders.getAdapter().getItemCount() == 1);
        tabs.getTabAt(1).select();
        // Of the 11 booked orders, the first page shows 10, and the drag-up below adds the 11th.
        waitFor(() -> orders.getAdapter().getItemCount() == 10);
        network(false);
        BusinessDirectoryTest.dragUp(mine.findViewById(R.id.srl_my_vcargo), orders);
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        network(true);
        BusinessDirectoryTest.dragUp(mine.findViewById(R.id.srl_my_vcargo), orders);
        waitFor(() -> orders.getAdapter().getItemCount() > 10);
        assertEquals(11, orders.getAdapter().getItemCount());
    }

    @Test
    public void orderWithoutTonnageIsRefusedAndAFailedOrderIsRetriedAtItsPrice() {
        signIn("13800001604", "123456");
        VCargoAddActivity order = Robolectric.buildActivity(VCargoAddActivity.class).setup().get();
        // Empty tonnage must leave the dialog open, so the same dialog can be corrected and
        // submitted below.
        Dialog dialog = addCargo(order, "", false);
        assertEquals("请输入数量", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        set(order, R.id.vcargo_add_linkman, "李客户");
        set(order, R.id.vcargo_add_phone, "13800001602");
        order.findViewById(R.id.vcargo_add_submit).performClick();
        assertEquals("请添加货物", ShadowToast.getTextOfLatestToast());
        // Submitting with no cargo line must not reach the backend.
        assertTrue(backend.rows("appointment_orders").isEmpty());

        ((TextView) dialog.findViewById(R.id.dialog_vcargo_count)).setText("5");
        // The same dialog, now with 5 tons, adds the line.
        dialog.findViewById(R.id.dialog_vcargo_submit).performClick();
        network(false);
        order.findViewById(R.id.vcargo_add_submit).performClick();
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        // After the network error, the loading dialog must be closed so the user can submit again.
        assertFalse(order.loading.isShowing());
        network(true);
        order.findViewById(R.id.vcargo_add_submit).performClick();
        waitFor(order::isFinishing);
        // The retried order keeps the line's price: 5 × 85 = 425.0.
        assertEquals("425.0", backend.rows("appointment_orders").get(0).get("order_price"));
    }

    @Test
    public void showroomOpensAGoodAndBooksASampleViewing() {
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> data = (List<Map<String, Object>>) backend.data().get("hall_goods");
        // The hall starts from the seeded goods, and 9 copies of entry 2 make 12 in all.
        for (int i = 0; i < 9; i++) {   // 12 goods: two pages
            data.add(new HashMap<>(data.get(2)));
        }
        VCargoShowActivity hall = Robolectric.buildActivity(VCargoShowActivity.class).setup().get();
        RecyclerView goods = hall.findViewById(R.id.vcargo_show_rcy);
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() == 10);
        View page = (View) goods.getParent().getParent();   // the scroll view that holds banner and goods
        // Scrolls the outer page well past its own height so the list's end is in view before
        // dragging up.
        page.scrollTo(0, page.getHeight() * 10);
        network(false);
        BusinessDirectoryTest.dragUp(hall.findViewById(R.id.vcargo_show_srl), goods);
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        network(true);
        BusinessDirectoryTest.dragUp(hall.findViewById(R.id.vcargo_show_srl), goods);
        waitFor(() -> goods.getAdapter().getItemCount() == 12);
        row(goods, 1).performClick();
        VCargoShowDetailsActivity details = next(hall, VCargoShowDetailsActivity.class);
        // Item 1 of the hall is expected to be the good named 碎石样品.
        waitFor(() -> "碎石样品".contentEquals(((TextView) details.findViewById(R.id.vcargo_show_details_name)).getText()));
        details.findViewById(R.id.vcargo_show_details_submit).performClick();
        VCargoShowAddActivity book = next(details, VCargoShowAddActivity.class);
        // Submitting with no contact details must be refused, and the form stays open.
        book.findViewById(R.id.vcargo_show_add_submit).performClick();
        waitFor(() -> "请填写联系人和联系电话".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(book.isFinishing());
        set(book, R.id.vcargo_show_add_linkman, "周先生");
        set(book, R.id.vcargo_show_add_phone, "13800001603");
        network(false);
        book.findViewById(R.id.vcargo_show_add_submit).performClick();
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        // A failed booking keeps the form open, so it can be sent again once the network is back.
        assertFalse(book.isFinishing());
        network(true);
        book.findViewById(R.id.vcargo_show_add_submit).performClick();
        waitFor(book::isFinishing);
        Map<String, Object> booked = backend.rows("hall_appointments").get(0);
        assertEquals("周先生", booked.get("appointment_name"));

        network(false);
        // A showroom opened offline must report the error and still hide its loading view.
        VCargoShowActivity offline = Robolectric.buildActivity(VCargoShowActivity.class).setup().get();
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, offline.findViewById(R.id.loadView).getVisibility());
    }

    /** Opens the cargo dialog (right button), picks the first stone (and wharf) and submits the tonnage; the dialog. */
    private static Dialog addCargo(VCargoAddActivity order, String tons, boolean toWharf) {
        // Waits for the form's stone list to load first, because the cargo dialog picks from it.
        waitFor(() -> !order.getListCargo().isEmpty());
        order.findViewById(R.id.base_img_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_vcargo_cargo).performClick();
        pickFirst();
        if (toWharf) {
            // Keeps the stone dialog so the wait below can tell when the wharf list has opened as
            // a new dialog.
            Dialog stones = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.dialog_vcargo_port).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != stones);
            pickFirst();
        }
        ((TextView) dialog.findViewById(R.id.dialog_vcargo_count)).setText(tons);
        dialog.findViewById(R.id.dialog_vcargo_submit).performClick();
        return dialog;
    }

    /**
     * Clicks position 0 in the latest support AlertDialog's list, as a user would tap its first
     * entry.
     */
    private static void pickFirst() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
    }
}
