/*
 * Covers the user's ship archives: adding ships from the list, editing one and sending it for
 * certification, and refusing an incomplete form. The list is opened from the home screen's user
 * tab and kept as an ActivityController, so pause().resume() makes it reload after each change.
 * Each list row gives its index, ship name and certification state in that order, which the
 * assertions compare against. Helpers such as tap, type, click and pickItems come from
 * SourceTest's static imports.
 */
package com.calridor.shipcargo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;

import com.calridor.shipcargo.AppTestBase;
import com.calridor.shipcargo.R;
import com.calridor.shipcargo.fragment.UserFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static com.calridor.shipcargo.activity.SourceTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShipFileTest extends AppTestBase {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** My ships, from the user tab of the home screen (a controller, to come back to it). */
    private ActivityController<ShipFileActivity> openShipFiles() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home, R.id.user_radio);
        // The user tab loads its fragment asynchronously, so the ship-file row is tapped only once
        // UserFragment fills the content area.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof UserFragment);
        tap(home, R.id.layout_user_fragment_ship_file);
        // The list is built from the exact intent the home screen started, so it gets the same
        // extras.
        return Robolectric.buildActivity(ShipFileActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    /**
     * Every text shown in the ship list, in display order.
     */
    private static List<String> rows(Activity list) {
        return texts(list.findViewById(R.id.rcy_ship_file));
    }

    private static void fillAndSubmit(AddShipFileActivity add, String name) {
        type(add, R.id.edt_add_ship_file_name, name);
        type(add, R.id.edt_add_ship_file_gps, "413000001");
        type(add, R.id.edt_add_ship_file_weight, "1200");
        tap(add, R.id.txt_add_ship_file_date);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so (2015, 4, 6) is stored as "2015-5-6".
        date.updateDate(2015, 4, 6);
        click(date, DatePickerDialog.BUTTON_POSITIVE);
        tap(add, R.id.txt_add_ship_file_type);
        // The first entries of the type and cargo-type pickers are expected to store "自卸" and
        // "砂石".
        pickItems(0);
        tap(add, R.id.txt_add_ship_file_cargo_type);
        pickItems(0);
        tap(add, R.id.btn_add_ship_file_submit);
    }

    @Test
    public void addTwoShipsAndSeeBothUncertified() {
        signIn("13800000041", "123456");
        ActivityController<ShipFileActivity> list = openShipFiles();
        for (String name : new String[]{"长江一号", "长江二号"}) {
            tap(list.get(), R.id.base_img_right);
            AddShipFileActivity add = next(list.get(), AddShipFileActivity.class);
            // Clearing toasts stops the wait below from matching the success toast left by the
            // previous ship.
            ShadowToast.reset();
            fillAndSubmit(add, name);
            waitFor(() -> "添加船舶成功".equals(ShadowToast.getTextOfLatestToast()));
            click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE); // 下次再说
            assertTrue(add.isFinishing());
            // Pause and resume make the list fetch again, so the new ship appears.
            list.pause().resume();
            waitFor(() -> rows(list.get()).contains(name));
        }
        assertEquals(List.of("1", "长江一号", "未认证", "2", "长江二号", "未认证"), rows(list.get()));
        Map<String, Object> first = backend.rows("archives").get(0);
        assertEquals("2015-5-6", first.get("ship_date"));
        assertEquals("自卸", first.get("ship_type"));
        assertEquals("砂石", first.get("huo_type"));
    }

    @Test
    public void editAShipThenCertifyItAndItIsPending() throws Exception {
        String me = signIn("13800000042", "123456");
        // Seeds one ship for this user straight through the backend, so the list opens with it in
        // row 0.
        post("apiUserController/addArchiv", "user_id", me, "ship_name", "汉江号", "ship_mmsi", "413000002",
                "ship_zong", "800", "ship_date", "2010-1-1", "ship_type", "平板", "huo_type", "货板");
        ActivityController<ShipFileActivity> list = openShipFiles();

        // the details: not certified yet, so it asks; later; then edit the tonnage
        clickRow(list.get(), R.id.rcy_ship_file, 0);
        ShipFileDetailsActivity details = next(list.get(), ShipFileDetailsActivity.class);
        assertTrue(texts(details.findViewById(R.id.rcy_ship_file_details)).contains("汉江号"));
        // Opening an uncertified ship prompts for certification; the negative button postpones it.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        tap(details, R.id.base_img_right);
        AddShipFileActivity edit = next(details, AddShipFileActivity.class);
        assertEquals("汉江号", text(edit, R.id.edt_add_ship_file_name));
        type(edit, R.id.edt_add_ship_file_weight, "950");
        tap(edit, R.id.btn_add_ship_file_submit);
        waitFor(() -> "修改船舶成功".equals(ShadowToast.getTextOfLatestToast()));
        // Only the tonnage was changed, and the stored archive must hold the new 950.
        assertEquals("950", backend.rows("archives").get(0).get("ship_zong"));

        // still uncertified: certify now, with a certificate image
        confirm();
        // The intent is peeked rather than taken, so next can still open the credential screen
        // from the same entry.
        Intent toCredential = shadowOf(edit).peekNextStartedActivityForResult().intent;
        ShipFileCredentialActivity credential = next(edit, ShipFileCredentialActivity.class);
        tap(credential, R.id.btn_ship_file_credential_submit);
        // Submitting without a certificate is refused.
        assertEquals("请上传船舶证书", ShadowToast.getTextOfLatestToast());
        tap(credential, R.id.img_ship_file_credential);
        Intent pick = shadowOf(credential).getNextStartedActivityForResult().intent;
        shadowOf(credential).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image())));
        // Submitting must wait until the upload is recorded and the loading dialog is closed.
        waitFor(() -> backend.rows("uploads").size() == 1 && !credential.loading.isShowing());
        tap(credential, R.id.btn_ship_file_credential_submit);
        waitFor(credential::isFinishing);
        // The credential screen's result and data are handed back to the edit form, which must
        // then finish as well.
        shadowOf(edit).receiveResult(toCredential, shadowOf(credential).getResultCode(), shadowOf(credential).getResultIntent());
        assertTrue(edit.isFinishing());

        list.pause().resume();
        waitFor(() -> rows(list.get()).contains("待审核"));
        // The certification request must point at the uploaded image's path.
        assertEquals(backend.rows("uploads").get(0).get("path"), backend.rows("proves").get(0).get("image"));
    }

    @Test
    public void anEmptyShipNameIsRefusedByTheForm() {
        signIn("13800000043", "123456");
        ActivityController<ShipFileActivity> list = openShipFiles();
        tap(list.get(), R.id.base_img_right);
        AddShipFileActivity add = next(list.get(), AddShipFileActivity.class);
        fillAndSubmit(add, "");
        assertEquals("请检查信息是否输入完整", ShadowToast.getTextOfLatestToast());
        // The refused form must not create an archive.
        assertTrue(backend.rows("archives").isEmpty());
    }

    /**
     * Writes an 8×8 RGB PNG into the temporary folder, to serve as the picked certificate.
     */
    private File image() throws Exception {
        File file = temp.newFile("certificate.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
