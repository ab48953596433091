/*
 * Exercises the store screens: a user with no store is sent from the goods list to the store form,
 * saves a store, adds, edits and deletes goods with a photo, then sees them on the store details
 * screen; a second test renames and deletes a store created through the API. Each step acts on a
 * screen, waits until the backend is written or the screen finishes, and then reads the backend
 * rows. The set helper fills a text view and row fetches a list row once it is laid out.
 */
package com.calridor.shipcargo.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calridor.shipcargo.AppTestBase;
import com.calridor.shipcargo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My store: started directly, as nothing in the app's navigation leads there. */
public class StoreTest extends AppTestBase {
    /**
     * Written into each temporary photo file that the goods form's picker hands back.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    /**
     * The rule gives each test a fresh folder and removes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void storeIsOpenedGoodsAddedEditedDeletedAndShownInTheStoreDetails() throws Exception {
        signIn("13800001401", "123456");
        MyGoodsListActivity noStore = Robolectric.buildActivity(MyGoodsListActivity.class).setup().get();
        // Without a store the goods list closes itself and opens the store form.
        waitFor(noStore::isFinishing);
        AddShopActivity shop = next(noStore, AddShopActivity.class);
        // The wait lets the form's initial load settle, marked by that view being hidden, before
        // any field is filled.
        waitFor(() -> shop.findViewById(R.id.txt_my_goods_list_add).getVisibility() == View.GONE);
        set(shop, R.id.txt_add_shop_linkman, "王店长");
        set(shop, R.id.txt_add_shop_phone, "13800001401");
        set(shop, R.id.txt_add_shop_address, "江边路8号");
        shop.findViewById(R.id.txt_add_shop_area).performClick();
        // The area picker is three lists deep, and each click takes the first item of the list
        // showing.
        for (int i = 0; i < 3; i++) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        }
        shop.findViewById(R.id.btn_add_shop_sava).performClick();
        // The company name is still blank, so saving is refused and no store row exists yet.
        assertEquals("请填写企业名称", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.rows("stores").isEmpty());
        set(shop, R.id.txt_add_shop_name, "王记砂石");
        shop.findViewById(R.id.btn_add_shop_sava).performClick();
        waitFor(shop::isFinishing);
        Map<String, Object> store = backend.rows("stores").get(0);
        assertTrue(String.valueOf(store.get("store_area")).length() > 0);

        // The controller is kept so the screen can be paused and resumed later to reload its
        // goods.
        ActivityController<MyGoodsListActivity> mine = Robolectric.buildActivity(MyGoodsListActivity.class).setup();
        MyGoodsListActivity list = mine.get();
        // The store name is shown with a trailing ">".
        waitFor(() -> "王记砂石>".contentEquals(((TextView) list.findViewById(R.id.txt_my_goods_list_name)).getText()));
        for (String name : new String[]{"河沙", "碎石"}) {
            list.findViewById(R.id.txt_my_goods_list_add).performClick();
            AddGoodsActivity goods = next(list, AddGoodsActivity.class);
            set(goods, R.id.txt_add_goods_name, name);
            set(goods, R.id.txt_add_goods_norms, "5-10mm");
            goods.findViewById(R.id.txt_add_goods_type).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);   // 2类
            // The first row of the photo grid starts the image picker for a result.
            row(goods.findViewById(R.id.rcy_add_goods), 0).performClick();
            File photo = tmp.newFile(name + ".png");
            Files.write(photo.toPath(), PNG);
            // The picker intent is answered by hand with RESULT_OK and the file's Uri, since no
            // real picker runs.
            Intent picker = shadowOf(goods).getNextStartedActivityForResult().intent;
            shadowOf(goods).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            if (name.equals("河沙")) {   // the network fails while the photo uploads: the screen says so and stays
                network(false);
                goods.findViewById(R.id.btn_add_goods_submit).performClick();
                waitFor(() -> "网络超时，请检查你的网络".equals(ShadowToast.getTextOfLatestToast()));
                network(true);
                // After the failed upload the loading dialog is closed, so the same form can be
                // submitted again.
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
            }
            goods.findViewById(R.id.btn_add_goods_submit).performClick();
            waitFor(goods::isFinishing);
        }
        List<Map<String, Object>> rows = backend.rows("goods");
        assertEquals(2, rows.size());
        // The uploaded photo is stored under an /upload/ path.
        assertTrue(String.valueOf(rows.get(0).get("goods_picture")).startsWith("/upload/"));

        // Pausing and resuming is what brings the new goods into the list here.
        mine.pause().resume();
        RecyclerView goodsList = list.findViewById(R.id.rcy_my_goods_list);
        waitFor(() -> texts(goodsList).contains("碎石"));
        // List row 0 is the first good added, whose backend row is rows.get(0).
        row(goodsList, 0).performClick();
        AddGoodsActivity edit = next(list, AddGoodsActivity.class);
        set(edit, R.id.txt_add_goods_name, "机制砂");
        edit.findViewById(R.id.btn_add_goods_submit).performClick();
        waitFor(edit::isFinishing);
        // rows was read before the edit, so these checks rely on the backend list handing back its
        // stored rows rather than copies.
        assertEquals("机制砂", rows.get(0).get("goods_name"));
        assertEquals("1", rows.get(0).get("goods_type"));   // the type picked, kept by the editor
        // Saving the edit keeps the photo stored earlier.
        assertTrue(String.valueOf(rows.get(0).get("goods_picture")).startsWith("/upload/"));

        row(goodsList, 1).performClick();
        AddGoodsActivity delete = next(list, AddGoodsActivity.class);
        delete.findViewById(R.id.btn_add_goods_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(delete::isFinishing);
        assertEquals(1, backend.rows("goods").size());

        ShopDetailsActivity details = Robolectric.buildActivity(ShopDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopDetailsActivity.class).putExtra("id", (Integer) store.get("id"))).setup().get();
        waitFor(() -> texts(details.findViewById(R.id.shop_details_rcy)).contains("机制砂"));
        assertTrue(texts(details.findViewById(android.R.id.content)).containsAll(List.of("王记砂石", "联系人：王店长")));
        // The load view is hidden once the details have arrived.
        assertEquals(View.GONE, details.findViewById(R.id.loadView).getVisibility());
        details.findViewById(R.id.shop_details_img_linkman).performClick();   // no phone permission yet: it is asked for
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(details).getLastRequestedPermission().requestedPermissions[0]);
        // Once granted, a tap places the call straight away, dialling the store's phone.
        shadowOf(details.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        details.findViewById(R.id.shop_details_img_linkman).performClick();
        assertEquals("tel:13800001401", shadowOf(details).getNextStartedActivity().getDataString());
        row(details.findViewById(R.id.shop_details_rcy), 0).performClick();
        GoodsDetailsActivity good = next(details, GoodsDetailsActivity.class);
        assertEquals("机制砂", ((TextView) good.findViewById(R.id.txt_goods_details_name)).getText().toString());
    }

    @Test
    public void storeIsRenamedAndDeleted() {
        // The store is made through the API, so only its editing and removal go through screens.
        String user = signIn("13800001402", "123456");
        post("apiStoreController/addStore", "userId", user, "store_name", "老店", "store_contacts", "赵", "store_phone",
                "13800001402", "store_area", "湖北省武汉市江岸区", "store_address", "1号");
        MyGoodsListActivity list = Robolectric.buildActivity(MyGoodsListActivity.class).setup().get();
        TextView name = list.findViewById(R.id.txt_my_goods_list_name);
        waitFor(() -> "老店>".contentEquals(name.getText()));
        // Tapping the store name opens the store form filled with the existing store.
        name.performClick();
        AddShopActivity edit = next(list, AddShopActivity.class);
        waitFor(() -> "老店".contentEquals(((TextView) edit.findViewById(R.id.txt_add_shop_name)).getText()));
        set(edit, R.id.txt_add_shop_name, "新店");
        edit.findViewById(R.id.btn_add_shop_sava).performClick();
        waitFor(edit::isFinishing);
        assertEquals("新店", backend.rows("stores").get(0).get("store_name"));

        // A new form without extras still loads the user's store, and its delete button removes
        // the row outright.
        AddShopActivity delete = Robolectric.buildActivity(AddShopActivity.class).setup().get();
        waitFor(() -> "新店".contentEquals(((TextView) delete.findViewById(R.id.txt_add_shop_name)).getText()));
        delete.findViewById(R.id.btn_add_shop_del).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(delete::isFinishing);
        assertTrue(backend.rows("stores").isEmpty());
    }

    /**
     * EditText extends TextView, so this fills form fields too.
     */
    static void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The list's row at the position, once laid out. */
    static View row(RecyclerView list, int position) {
        // The holder is null until the position is laid out, so it is looked up again after the
        // wait.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
