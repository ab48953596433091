/*
 * Drives the profile screens end to end against the test backend: nickname, sex, phone, password
 * and avatar edits on the profile, plus feedback and the about page, both reached from the user
 * tab. Most tests sign in, open the profile from the home screen's user tab and keep that user's
 * backend row in me. Later assertions read that same map after each edit, so they rely on the
 * backend changing rows in place. Screens started for a result are built by hand from the recorded
 * intent, and their result is handed back with receiveResult.
 */
package com.calridor.shipcargo.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.calridor.shipcargo.AppTestBase;
import com.calridor.shipcargo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import static com.calridor.shipcargo.activity.AccountTest.cache;
import static com.calridor.shipcargo.activity.AccountTest.type;
import static com.calridor.shipcargo.activity.AccountTest.userTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile (UserDataActivity and its editors), feedback and about, opened from UserFragment. */
public class ProfileTest extends AppTestBase {

    /**
     * Gives the avatar test a scratch directory for the picked JPEG, removed after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The signed-in user's backend row, set by openProfile and read after edits to check what was
     * stored.
     */
    private Map<String, Object> me;

    /**
     * Signs in, finds that user's row by id and opens the profile by tapping the photo on the home
     * screen's user tab.
     */
    private UserDataActivity openProfile() {
        String id = signIn("13800006666", "pw1234");
        // Ids are compared as strings because the row's id may not be a String; get() throws if no
        // row matches, which fails the test early.
        me = backend.rows("users").stream().filter(u -> String.valueOf(u.get("id")).equals(id)).findFirst().get();
        HomeActivity home = userTab(Robolectric.buildActivity(HomeActivity.class).setup().get());
        home.findViewById(R.id.img_user_fragment_photo).performClick();
        return next(home, UserDataActivity.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The last screen the activity started for a result (request code and intent). */
    private static IntentForResult started(Activity from) {
        // Robolectric removes the entry it returns, so a second call yields the next started
        // screen, or null if none.
        return shadowOf(from).getNextStartedActivityForResult();
    }

    @Test
    public void nicknameAndSexShowOnTheProfile() {
        UserDataActivity profile = openProfile();
        // The expected default nickname ends in 6666, the last four digits of the phone number
        // openProfile signs in with.
        assertEquals("用户6666", text(profile, R.id.txt_user_data_name));
        profile.findViewById(R.id.layout_user_data_name).performClick();
        IntentForResult request = started(profile);
        UpdateUserActivity edit = Robolectric.buildActivity(UpdateUserActivity.class, request.intent).setup().get();
        // A single space must count as empty, so blank input is refused like no input.
        type(edit, R.id.edt_updata_user_content, " ");
        edit.findViewById(R.id.btn_updata_user_submit).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.edt_updata_user_content, "船老大");
        edit.findViewById(R.id.btn_updata_user_submit).performClick();
        waitFor(edit::isFinishing);
        // The editor's result code is passed back by hand, because Robolectric does not route
        // results between separately built activities.
        shadowOf(profile).receiveResult(request.intent, shadowOf(edit).getResultCode(), null);
        assertEquals("船老大", text(profile, R.id.txt_user_data_name));
        assertEquals("船老大", me.get("user_name"));

        profile.findViewById(R.id.layout_user_data_sex).performClick();
        // Item 1 of the sex dialog is expected to set "女", both on screen and in the stored row.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> "女".equals(text(profile, R.id.txt_user_data_sex)));
        assertEquals("女", me.get("sex"));
    }

    @Test
    public void changePhoneNeedsTheCodeAndPassword() {
        UserDataActivity profile = openProfile();
        profile.findViewById(R.id.layout_user_data_phone).performClick();
        IntentForResult request = started(profile);
        SetPhoneActivity setPhone = Robolectric.buildActivity(SetPhoneActivity.class, request.intent).setup().get();
        type(setPhone, R.id.edt_set_phone_phone, "19900007777");
        setPhone.findViewById(R.id.txt_set_phone_send_autncode).performClick();
        // The code only exists once the send request reaches the backend, so the test waits for it
        // before reading it.
        waitFor(() -> smsCode(backend, "19900007777") != null);
        type(setPhone, R.id.edt_set_phone_authcode, smsCode(backend, "19900007777"));
        // A valid code with the wrong password must still be refused, so the phone only changes
        // after the password is checked.
        type(setPhone, R.id.edt_set_phone_pwd, "wrong1");
        setPhone.findViewById(R.id.btn_set_phone_submit).performClick();
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(setPhone, R.id.edt_set_phone_pwd, "pw1234");
        setPhone.findViewById(R.id.btn_set_phone_submit).performClick();
        waitFor(setPhone::isFinishing);
        shadowOf(profile).receiveResult(request.intent, shadowOf(setPhone).getResultCode(), null);
        assertEquals("19900007777", text(profile, R.id.txt_user_data_phone));
        assertEquals("19900007777", me.get("user_phone"));
    }

    @Test
    public void changePasswordKeepsTheStoredPasswordInStep() {
        UserDataActivity profile = openProfile();
        profile.findViewById(R.id.layout_user_data_uppwd).performClick();
        SetPasswordActivity setPwd = next(profile, SetPasswordActivity.class);
        type(setPwd, R.id.edt_set_pwd_phone, "13800006666");
        setPwd.findViewById(R.id.txt_set_pwd_send_authcode).performClick();
        waitFor(() -> "验证码已成功发送".equals(ShadowToast.getTextOfLatestToast()));
        type(setPwd, R.id.edt_set_pwd_authcode, smsCode(backend, "13800006666"));
        type(setPwd, R.id.edt_set_pwd_pwd, "new333");
        type(setPwd, R.id.edt_set_pwd_pwds, "new333");
        setPwd.findViewById(R.id.btn_set_pwd_submit).performClick();
        waitFor(setPwd::isFinishing);
        // Both the backend row and the locally cached "pwd" must hold the new value, so a later
        // automatic sign-in uses it.
        assertEquals("new333", me.get("password"));
        assertEquals("new333", cache("pwd"));
    }

    @Test
    public void takingAPhotoWaitsForThePermissionsAsksAgainAfterADenialAndSurvivesTheScreenBeingRecreated() {
        // Marks external storage as mounted so the photo flow can go ahead without a signed-in
        // user.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<UserDataActivity> screen = Robolectric.buildActivity(UserDataActivity.class).setup();
        UserDataActivity profile = screen.get();
        profile.findViewById(R.id.layout_user_data_photo).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Choosing the camera (item 0) must first ask for permissions; the following null shows
        // that nothing else, such as the camera, was started before the answer.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started(profile).intent.getAction());
        assertNull(started(profile));
        answerPermissions(profile, false);
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());

        // Once rationale is reported for the storage permission, a second tap must ask again
        // instead of giving up after the earlier denial.
        shadowOf(profile.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        profile.findViewById(R.id.layout_user_data_photo).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started(profile).intent.getAction());
        answerPermissions(profile, true);
        IntentForResult camera = started(profile);
        // Request code 100 is the camera; the gallery later uses 200.
        assertEquals(100, camera.requestCode);

        // The camera result goes to a recreated activity, so the screen must keep what it needs to
        // start cropping across recreation.
        UserDataActivity recreated = screen.recreate().get();
        shadowOf(recreated).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals("com.android.camera.action.CROP", started(recreated).intent.getAction());
    }

    @Test
    public void uploadAnAvatarPickedFromTheGalleryAndCropped() throws IOException {
        UserDataActivity profile = openProfile();
        // Granting storage in advance lets the gallery (item 1) open straight away, without a
        // permission request.
        shadowOf(profile.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        profile.findViewById(R.id.layout_user_data_photo).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        IntentForResult pick = started(profile);
        assertEquals(200, pick.requestCode);
        File picked = jpeg(tmp.newFile("picked.jpg"));
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        IntentForResult crop = started(profile);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri output = crop.intent.getParcelableExtra("output");
        // The test writes the cropped image itself at the output path the crop intent names; the
        // parent directory may not exist yet, hence mkdirs.
        File cropped = new File(output.getPath());
        cropped.getParentFile().mkdirs();
        jpeg(cropped);
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The stored avatar starts out empty and changes only after the cropped file has been
        // uploaded.
        waitFor(() -> !"".equals(me.get("user_img")));
        List<Map<String, Object>> uploads = backend.rows("uploads");
        assertEquals(me.get("user_img"), uploads.get(0).get("path"));
        // The upload's recorded size must equal the cropped file's length, so the cropped image is
        // what was sent, not the picked one.
        assertEquals((int) cropped.length(), uploads.get(0).get("size"));
        waitFor(() -> me.get("user_img").equals(cache("user_img")));

        // a provider's picture that has no file path is cropped from its content address
        profile.findViewById(R.id.layout_user_data_photo).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Uri cloud = Uri.parse("content://com.example.cloud/photos/7");
        shadowOf(profile).receiveResult(started(profile).intent, Activity.RESULT_OK, new Intent().setData(cloud));
        // With a content URI, the crop request must carry that URI itself as its data.
        assertEquals(cloud, started(profile).intent.getData());
    }

    /**
     * Writes an 8×8 ARGB bitmap as a JPEG at quality 90 and returns the same file, so the call can
     * be nested.
     */
    private static File jpeg(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void feedbackNeedsSignInAndText() {
        // Nobody is signed in yet, so tapping feedback must lead to the login screen.
        HomeActivity home = userTab(Robolectric.buildActivity(HomeActivity.class).setup().get());
        home.findViewById(R.id.layout_user_fragment_complain).performClick();
        next(home, LoginActivity.class);

        String id = signIn("13800008888", "pw1234");
        home.findViewById(R.id.layout_user_fragment_complain).performClick();
        ComplainActivity complain = next(home, ComplainActivity.class);
        // Submitting with nothing typed is refused with a toast, and the screen stays open.
        complain.findViewById(R.id.btn_complain).performClick();
        assertEquals("请输入反馈建议", ShadowToast.getTextOfLatestToast());
        type(complain, R.id.edt_complain, "码头排期能否提前通知");
        complain.findViewById(R.id.btn_complain).performClick();
        waitFor(complain::isFinishing);
        Map<String, Object> row = backend.rows("feedback").get(0);
        // The feedback row must carry the id of the user who signed in before opening the screen.
        assertEquals(id, row.get("userid"));
        assertEquals("码头排期能否提前通知", row.get("content"));
    }

    @Test
    public void aboutShowsTheCardAndShareReportsCancelAndServiceCallAsksToDialItsPhone() {
        HomeActivity home = userTab(Robolectric.buildActivity(HomeActivity.class).setup().get());
        home.findViewById(R.id.layout_user_fragment_about).performClick();
        AboutActivity about = next(home, AboutActivity.class);
        @SuppressWarnings("unchecked")
        Map<String, Object> card = (Map<String, Object>) backend.data().get("about");
        // The card loads in the background; the QQ number showing up marks the load as complete
        // before the other fields are checked.
        waitFor(() -> texts(about.findViewById(android.R.id.content)).contains(card.get("qq")));
        List<String> shown = texts(about.findViewById(android.R.id.content));
        assertTrue(shown.contains(card.get("phone")) && shown.contains(card.get("weixin")) && shown.contains(card.get("publicnumber")));
        about.findViewById(R.id.base_img_right).performClick();
        // Sharing is expected to end as cancelled, reported with a toast.
        waitFor(() -> "分享取消".equals(ShadowToast.getTextOfLatestToast()));

        answerPermissions(home, false);  // the start's own request
        home.findViewById(R.id.layout_user_fragment_call_service).performClick();
        answerPermissions(home, true);
        // Right after the grant, the dialog shows the fixed number 0100-5550123, not the card's
        // phone.
        assertEquals("是否拨打号码：0100-5550123", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        android.app.AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        home.findViewById(R.id.layout_user_fragment_call_service).performClick();
        // A second tap must open a new dialog; keeping the first one lets the wait tell them
        // apart.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != loading);
        assertEquals("是否拨打号码：" + card.get("phone"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
