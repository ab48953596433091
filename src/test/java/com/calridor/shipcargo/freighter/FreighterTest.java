/*
 * Robolectric tests that build the freighter-side screens directly, seed the test backend with
 * post() calls, and check toasts, views and backend rows. staffWithShip() and cargo() create data
 * for an account. searchAndSendCode() drives the ship link screen through its search and code
 * sending and reads the sent code from the backend's sms rows so the test can type it back. type,
 * click, text and toasted shorten view access, and row() finds a list row by a text it contains.
 * Where a test needs another user, it signs in again after the setup calls, so the last signIn is
 * the account the screens use.
 */
package com.calridor.shipcargo.freighter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.calridor.shipcargo.AppTestBase;
import com.calridor.shipcargo.R;
import com.calridor.shipcargo.activity.MyCargoActivity;
import com.calridor.shipcargo.activity.ShipCargoActivity;
import com.calridor.shipcargo.activity.ShipFileCredentialActivity;
import com.calridor.shipcargo.activity.ShipFileDetailsActivity;
import com.calridor.shipcargo.activity.ShipFileListActivity;
import com.calridor.shipcargo.activity.ShipReleActivity;
import com.calridor.shipcargo.activity.UpdateShipFileActivity;
import com.calridor.shipcargo.activity.WebPageActivity;
import com.calridor.shipcargo.fragment.CargoFragment;
import com.calridor.shipcargo.fragment.ShipFragment;
import com.calridor.shipcargo.util.CacheUtils;
import com.calridor.shipcargo.util.GsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The freighter screens of the other version, started directly: ship links, the freighter's ship, my cargo, the hub. */
public class FreighterTest extends AppTestBase {

    /**
     * Sets the field's text directly, as a user would type it; the view must be an EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Compares only the most recent toast, so a check must come before any later toast replaces
     * it.
     */
    private static boolean toasted(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** The list row whose texts hold the given one. */
    private static View row(RecyclerView rcy, String text) {
        // Only attached children are scanned, so a row scrolled off screen is not found; failing
        // lists every shown text.
        for (int i = 0; i < rcy.getChildCount(); i++) {
            if (texts(rcy.getChildAt(i)).contains(text)) {
                return rcy.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not listed in " + texts(rcy));
    }

    /** A second account with a freighter ship "海运一号", made at the backend. */
    private void staffWithShip(String phone) {
        String staff = signIn(phone, "123456");
        // The ship is added through the freighter endpoint for this account, which the link screen
        // later finds by phone.
        post("apiFreighterController/addNewTheShip", "userId", staff, "ship_name", "海运一号", "ship_mmsi", "412000001",
                "ship_zong", "800", "ship_route", "南京-上海", "ship_type", "干货船");
    }

    private void cargo(String user, String name) {
        // Every cargo weighs 500, which is why lists show rows like "黄沙  500吨".
        post("apiOtherController/addnewcargoship", "chb_user", user, "cargo_name", name, "cargo_weight", "500",
                "start_port", "南京", "end_port", "上海", "loading_date", "2030-1-1", "zf", "3");
    }

    /** Looks the staff's ship up by phone and has the code sent; the code the backend sent. */
    private String searchAndSendCode(ShipReleActivity rele, String phone) {
        type(rele, R.id.edt_ship_rele_phone, phone);
        click(rele, R.id.img_ship_rele);
        // Sending is refused until a search has found a ship for the phone, so the search must
        // finish first.
        waitFor(() -> "海运一号".equals(text(rele, R.id.txt_ship_rele_name)));
        click(rele, R.id.txt_ship_rele_send);
        waitFor(() -> toasted("验证码已成功发送"));
        // Takes the first sms row for this phone and returns its code as text.
        return backend.rows("sms").stream().filter(s -> phone.equals(s.get("phone"))).findFirst().get().get("code").toString();
    }

    @Test
    public void linksAnAccountsShipByPhoneAndCodeListsItAndUnlinksIt() {
        staffWithShip("13800001111");
        signIn("13800002222", "123456");
        ActivityController<ShipFileListActivity> controller = Robolectric.buildActivity(ShipFileListActivity.class).setup();
        ShipFileListActivity list = controller.get();
        // Before any link, the list shows its empty-state text.
        waitFor(() -> list.findViewById(R.id.txt_ship_file_list).getVisibility() == View.VISIBLE);

        click(list, R.id.base_img_right);
        ShipReleActivity rele = next(list, ShipReleActivity.class);
        type(rele, R.id.edt_ship_rele_code, searchAndSendCode(rele, "13800001111"));
        click(rele, R.id.txt_ship_rele_submit);
        waitFor(rele::isFinishing);
        assertTrue(toasted("关联成功"));
        assertEquals(1, backend.rows("relations").size());

        // Pausing and resuming the list is what brings the new link into it here.
        controller.pause().resume();
        RecyclerView rcy = list.findViewById(R.id.ship_file_list_rcy);
        waitFor(() -> rcy.getChildCount() == 1);
        // The row's content area opens the ship details, while its layout_ship_list part removes
        // the link.
        row(rcy, "海运一号").findViewById(R.id.layout_adapter_ship_file_list_content).performClick();
        ShipFileDetailsActivity details = next(list, ShipFileDetailsActivity.class);
        assertTrue(texts(details.findViewById(R.id.rcy_ship_file_details)).containsAll(List.of("海运一号", "干货船")));
        row(rcy, "海运一号").findViewById(R.id.layout_ship_list).performClick();
        waitFor(() -> toasted("解除成功"));
        assertTrue(backend.rows("relations").isEmpty());
        // With the only link removed, the empty-state text returns.
        waitFor(() -> list.findViewById(R.id.txt_ship_file_list).getVisibility() == View.VISIBLE);
    }

    @Test
    public void linkNeedsAPhoneAShipFoundByItAndTheSentCode() {
        staffWithShip("13800001111");
        // The second account is made without a ship, then the third sign-in leaves the linking
        // account current.
        signIn("13800003333", "123456");
        signIn("13800002222", "123456");
        ShipReleActivity rele = Robolectric.buildActivity(ShipReleActivity.class).setup().get();
        assertEquals(View.GONE, rele.findViewById(R.id.loadView).getVisibility());
        // Checks run in order: the phone must be typed first, then a search must have found a
        // ship.
        click(rele, R.id.txt_ship_rele_send);
        assertTrue(toasted("请输入手机号码"));
        type(rele, R.id.edt_ship_rele_phone, "13800003333");
        click(rele, R.id.txt_ship_rele_send);
        assertTrue(toasted("请先搜索该账号下是否有船舶"));
        click(rele, R.id.img_ship_rele);
        waitFor(() -> toasted("该用户账号下无船舶"));

        String code = searchAndSendCode(rele, "13800001111");
        // Types a code that always differs from the sent one: 111111 if 000000 was sent, otherwise
        // 000000.
        type(rele, R.id.edt_ship_rele_code, code.equals("000000") ? "111111" : "000000");
        click(rele, R.id.txt_ship_rele_submit);
        waitFor(() -> toasted("验证码错误"));
        // A wrong code keeps the screen open and stores no relation.
        assertFalse(rele.isFinishing());
        assertTrue(backend.rows("relations").isEmpty());

        type(rele, R.id.edt_ship_rele_phone, "13800003333");   // another account, without a ship: the one found before is gone
        click(rele, R.id.img_ship_rele);
        waitFor(() -> toasted("该用户账号下无船舶"));
        // The failed search clears the ship found before, so sending is refused again.
        click(rele, R.id.txt_ship_rele_send);
        assertTrue(toasted("请先搜索该账号下是否有船舶"));
    }

    @Test
    public void addsTheShipWithItsLocationEditsItsRouteAndDeletesIt() {
        signIn("13800004444", "123456");
        UpdateShipFileActivity add = Robolectric.buildActivity(UpdateShipFileActivity.class).setup().get();
        // Waits for the screen's loading to end before checking the save button.
        waitFor(() -> add.findViewById(R.id.loadView).getVisibility() == View.GONE);
        Button save = add.findViewById(R.id.btn_update_ship_file_sava);
        // Save stays disabled until a usable position arrives; a failed location result does not
        // enable it.
        assertFalse(save.isEnabled());
        AMapLocation failed = new AMapLocation("lbs");
        failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);   // no position in it
        add.onLocationChanged(failed);
        assertFalse(save.isEnabled());
        AMapLocation fix = new AMapLocation("gps");
        fix.setLongitude(118.78);
        fix.setLatitude(32.04);
        fix.setAddress("江苏省南京市鼓楼区");
        add.onLocationChanged(fix);
        assertTrue(save.isEnabled());
        save.performClick();
        // A position alone is not enough; the name is the first field checked on save.
        assertTrue(toasted("请填写船舶名称"));

        type(add, R.id.txt_update_ship_file_name, "长江一号");
        type(add, R.id.txt_update_ship_file_weight, "800");
        type(add, R.id.txt_update_ship_file_mmsi, "412000002");
        type(add, R.id.txt_update_ship_file_line, "南京-上海");
        save.performClick();
        waitFor(() -> toasted("添加船舶档案成功！"));
        Map<String, Object> ship = backend.rows("freighter_ships").get(0);
        // The position is stored as "longitude,latitude": 118.78 and 32.04 give "118.78,32.04".
        assertEquals("118.78,32.04", ship.get("location"));
        assertEquals("江苏省南京市鼓楼区", ship.get("address"));
        // The backend's gaode_id for the ship is also cached on the device under the same key.
        assertEquals(String.valueOf(ship.get("gaode_id")), CacheUtils.getString(add, "gaode_id"));
        // Saving also starts a service with the action com.calridor.shipcargo.location.
        assertTrue(shadowOf(add).getAllStartedServices().stream().anyMatch(i -> "com.calridor.shipcargo.location".equals(i.getAction())));

        // Built again now that the account has a ship, the screen loads it for editing and locks
        // the name field.
        UpdateShipFileActivity edit = Robolectric.buildActivity(UpdateShipFileActivity.class).setup().get();
        waitFor(() -> "南京-上海".equals(text(edit, R.id.txt_update_ship_file_line)));
        assertFalse(edit.findViewById(R.id.txt_update_ship_file_name).isEnabled());
        type(edit, R.id.txt_update_ship_file_line, "南京-武汉");
        click(edit, R.id.btn_update_ship_file_sava);
        waitFor(() -> toasted("修改船舶档案成功！"));
        // The row fetched after adding is read again; the backend changed that same map in place.
        assertEquals("南京-武汉", ship.get("ship_route"));

        waitFor(() -> "去认证".equals(text(edit, R.id.txt_update_ship_file_auth)));
        click(edit, R.id.txt_update_ship_file_auth);
        // The auth label opens the credential screen with the ship's id as the shipId extra.
        assertEquals(String.valueOf(ship.get("id")), next(edit, ShipFileCredentialActivity.class).getIntent().getStringExtra("shipId"));

        click(edit, R.id.btn_update_ship_file_del);
        // Deletion only runs after the confirm dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(edit::isFinishing);
        assertTrue(toasted("删除成功"));
        assertTrue(backend.rows("freighter_ships").isEmpty());
    }

    /** Waits for the screen's "network failed" dialog and closes the screen with it. */
    private static void networkFailed(Activity screen) {
        // Guards against no dialog yet, then requires it to be showing with the network-failure
        // message before pressing it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "网络连接失败，请检查你的网络".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming that dialog closes the screen.
        waitFor(screen::isFinishing);
    }

    @Test
    public void shipScreensSayWhenTheBackendCannotBeReached() {
        staffWithShip("13800007777");
        ShipFileListActivity list = Robolectric.buildActivity(ShipFileListActivity.class).setup().get();
        RecyclerView rcy = list.findViewById(R.id.ship_file_list_rcy);
        waitFor(() -> rcy.getChildCount() == 1);
        network(false);   // nothing listens there
        // Unlinking while offline makes the already-open list show the failure dialog; fresh list
        // and edit screens show it as soon as they load.
        row(rcy, "海运一号").findViewById(R.id.layout_ship_list).performClick();
        networkFailed(list);
        networkFailed(Robolectric.buildActivity(ShipFileListActivity.class).setup().get());
        networkFailed(Robolectric.buildActivity(UpdateShipFileActivity.class).setup().get());
    }

    @Test
    public void listsMyCargoPalletsAndDeletesOneButNotOneInAnOrder() {
        String me = signIn("13800005555", "123456");
        cargo(me, "黄沙");
        cargo(me, "石子");
        // The first cargo is put in state "2", which the delete refuses with its in-progress
        // toast.
        backend.rows("cargos").get(0).put("state", "2");
        MyCargoActivity my = Robolectric.buildActivity(MyCargoActivity.class).setup().get();
        RecyclerView rcy = my.findViewById(R.id.rcy_my_cargo);
        waitFor(() -> rcy.getChildCount() == 2);

        row(rcy, "黄沙  500吨").findViewById(R.id.adapter_txt_my_cargo_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> toasted("删除失败！订单进行中，不能删除"));
        row(rcy, "石子  500吨").findViewById(R.id.adapter_txt_my_cargo_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> toasted("删除成功") && rcy.getChildCount() == 1);
        assertTrue(texts(rcy).contains("黄沙  500吨"));
        // The deleted cargo stays among the backend rows with state "0"; only the list drops it.
        assertEquals("0", backend.rows("cargos").get(1).get("state"));
    }

    @Test
    public void shipCargoHubSwitchesBetweenItsShipAndCargoLists() {
        String me = signIn("13800006666", "123456");
        // addArchiv replies with JSON whose id field becomes the_ship of the shipment, shown as
        // "长江二号  900吨".
        String archive = GsonUtil.GsonToMaps(post("apiUserController/addArchiv", "user_id", me, "ship_name", "长江二号")).get("id").toString();
        post("apiOtherController/addnewshipment", "chb_user", me, "the_ship", archive, "ship_shu", "900", "start_port", "南京",
                "end_port", "上海", "empty_date", "2030-1-1", "zf", "3");
        cargo(me, "黄沙");
        // recreate() rebuilds the hub so the check covers a restored fragment manager.
        ShipCargoActivity hub = Robolectric.buildActivity(ShipCargoActivity.class).setup().recreate().get();
        Fragment ships = hub.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(ships instanceof ShipFragment);
        assertEquals(1, hub.getSupportFragmentManager().getFragments().size());   // the kept list, none added over it
        waitFor(() -> texts(ships.getView()).contains("长江二号  900吨"));

        click(hub, R.id.btn_cargo);
        // The cargo button adds CargoFragment as the second fragment and hides the ship list
        // rather than replacing it.
        waitFor(() -> hub.getSupportFragmentManager().getFragments().size() == 2 && ships.isHidden());
        Fragment cargos = hub.getSupportFragmentManager().getFragments().get(1);
        assertTrue(cargos instanceof CargoFragment);
        waitFor(() -> texts(cargos.getView()).contains("黄沙  500吨"));

        click(hub, R.id.btn_ship);
        // Switching back only toggles visibility: the ship list shows again and the cargo list is
        // hidden.
        waitFor(() -> !ships.isHidden() && cargos.isHidden());
        click(hub, R.id.btn_msg);
        // The message button starts WebPageActivity with the type extra "12".
        Intent web = shadowOf(hub).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("12", web.getStringExtra("type"));
    }
}
