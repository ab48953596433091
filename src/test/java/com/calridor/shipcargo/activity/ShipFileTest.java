package com.calridor.shipcargo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShipFileTest extends AppTestBase {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** My ships, from the user tab of the home screen. */
    private ActivityController<ShipFileActivity> openShipFiles() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.user_radio).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof UserFragment);
        home.findViewById(R.id.layout_user_fragment_ship_file).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ShipFileActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ShipFileActivity.class, intent).setup();
    }

    private static List<String> rows(Activity list) {
        return texts(list.findViewById(R.id.rcy_ship_file));
    }

    /** Clicks a dialog button; the dialog hands the click on through the main looper. */
    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickItem(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** Fills the add form through its fields and pickers and submits it. */
    private static void fillAndSubmit(AddShipFileActivity add, String name) {
        ((EditText) add.findViewById(R.id.edt_add_ship_file_name)).setText(name);
        ((EditText) add.findViewById(R.id.edt_add_ship_file_gps)).setText("413000001");
        ((EditText) add.findViewById(R.id.edt_add_ship_file_weight)).setText("1200");
        add.findViewById(R.id.txt_add_ship_file_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2015, 4, 6);
        click(date, DatePickerDialog.BUTTON_POSITIVE);
        add.findViewById(R.id.txt_add_ship_file_type).performClick();
        pickItem(0);
        add.findViewById(R.id.txt_add_ship_file_cargo_type).performClick();
        pickItem(0);
        add.findViewById(R.id.btn_add_ship_file_submit).performClick();
    }

    @Test
    public void addTwoShipsAndSeeBothUncertified() {
        signIn("13800000041", "123456");
        ActivityController<ShipFileActivity> list = openShipFiles();
        for (String name : new String[]{"长江一号", "长江二号"}) {
            list.get().findViewById(R.id.base_img_right).performClick();
            AddShipFileActivity add = next(list.get(), AddShipFileActivity.class);
            fillAndSubmit(add, name);
            waitFor(() -> "添加船舶成功".equals(ShadowToast.getTextOfLatestToast()));
            click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
            assertTrue(add.isFinishing());
            list.pause().resume();
            int count = name.equals("长江一号") ? 1 : 2;
            waitFor(() -> rows(list.get()).size() == 3 * count);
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
        post("apiUserController/addArchiv", "user_id", me, "ship_name", "汉江号", "ship_mmsi", "413000002",
                "ship_zong", "800", "ship_date", "2010-1-1", "ship_type", "平板", "huo_type", "货板");
        ActivityController<ShipFileActivity> list = openShipFiles();
        RecyclerView rcy = list.get().findViewById(R.id.rcy_ship_file);
        waitFor(() -> rcy.getChildCount() == 1);

        // the details: not certified yet, so it asks; later; then edit the tonnage
        rcy.getChildAt(0).performClick();
        ShipFileDetailsActivity details = next(list.get(), ShipFileDetailsActivity.class);
        assertTrue(texts(details.findViewById(R.id.rcy_ship_file_details)).contains("汉江号"));
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        details.findViewById(R.id.base_img_right).performClick();
        AddShipFileActivity edit = next(details, AddShipFileActivity.class);
        assertEquals("汉江号", ((EditText) edit.findViewById(R.id.edt_add_ship_file_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.edt_add_ship_file_weight)).setText("950");
        edit.findViewById(R.id.btn_add_ship_file_submit).performClick();
        waitFor(() -> "修改船舶成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("950", backend.rows("archives").get(0).get("ship_zong"));

        // still uncertified: certify now, with a certificate image
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        Intent toCredential = shadowOf(edit).peekNextStartedActivityForResult().intent;
        ShipFileCredentialActivity credential = next(edit, ShipFileCredentialActivity.class);
        credential.findViewById(R.id.btn_ship_file_credential_submit).performClick();
        assertEquals("请上传船舶证书", ShadowToast.getTextOfLatestToast());
        credential.findViewById(R.id.img_ship_file_credential).performClick();
        Intent pick = shadowOf(credential).getNextStartedActivityForResult().intent;
        shadowOf(credential).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image())));
        waitFor(() -> backend.rows("uploads").size() == 1 && !credential.loading.isShowing());
        credential.findViewById(R.id.btn_ship_file_credential_submit).performClick();
        waitFor(credential::isFinishing);
        shadowOf(edit).receiveResult(toCredential, shadowOf(credential).getResultCode(), shadowOf(credential).getResultIntent());
        assertTrue(edit.isFinishing());

        list.pause().resume();
        waitFor(() -> rows(list.get()).contains("待审核"));
        assertEquals(backend.rows("uploads").get(0).get("path"), backend.rows("proves").get(0).get("image"));
    }

    @Test
    public void anEmptyShipNameIsRefusedByTheForm() {
        signIn("13800000043", "123456");
        ActivityController<ShipFileActivity> list = openShipFiles();
        list.get().findViewById(R.id.base_img_right).performClick();
        AddShipFileActivity add = next(list.get(), AddShipFileActivity.class);
        fillAndSubmit(add, "");
        assertEquals("请检查信息是否输入完整", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.rows("archives").isEmpty());
    }

    private File image() throws Exception {
        File file = temp.newFile("certificate.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
