/*
 * Robolectric tests cover the recruit and resume screens: publishing from the add screen's fifth
 * and sixth tabs, listing and details on the jobs screen's two tabs, search, paging by pulling up,
 * and editing or deleting the user's own entries. Each test signs in with its own phone number,
 * seeds rows by posting to the backend where needed, and checks the backend's tables for what was
 * saved. The list helpers wait on the adapter's item count, because requests complete
 * asynchronously. openMine and pagesOfMine both reach the "my" screens through the jobs screen's
 * icon.
 */
package com.calridor.shipcargo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calridor.shipcargo.AppTestBase;
import com.calridor.shipcargo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JobsTest extends AppTestBase {

    @Test
    public void publishedRecruitAndResumeAreListedOnBothTabsWithDetails() {
        signIn("13800000091", "123456");
        Activity add = addForm(R.id.txt_add_five);
        set(add, R.id.name, "长江航运");
        set(add, R.id.position_et, "船长");
        set(add, R.id.linkman_et, "李经理");
        set(add, R.id.phone_et, "13800003333");
        // The area picker shows three dialogs; taking the first item in each gives the city
        // checked below.
        add.findViewById(R.id.area_tv).performClick();
        for (int i = 0; i < 3; i++) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        }
        // The recruit form shows its own commit button and hides the editor's button.
        assertTrue(showsOnly(add, R.id.commit_btn, R.id.btn_add_recruit_submit));
        submit(add, R.id.commit_btn, "recruits");
        assertEquals("南京市", backend.rows("recruits").get(0).get("recruit_city"));
        // The jobs screen started after the recruit is taken here, so that the one started after
        // the resume is the one used below.
        next(add, JobsActivity.class);

        add = addForm(R.id.txt_add_six);
        set(add, R.id.name, "张三");
        set(add, R.id.age, "30");
        set(add, R.id.phone, "13800004444");
        // The first gender item is the one the resume details are expected to show.
        add.findViewById(R.id.sex).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        set(add, R.id.work_age, "5");
        set(add, R.id.job, "水手");
        assertTrue(showsOnly(add, R.id.submit, R.id.btn_add_resume_submit));
        submit(add, R.id.submit, "resumes");
        JobsActivity jobs = next(add, JobsActivity.class);

        // Each tab lists exactly one item: the left tab holds recruits, the right tab resumes.
        assertTrue(rows(jobs.getRcy_left(), 1).containsAll(List.of("船长", "长江航运")));
        assertTrue(rows(jobs.getRcy_right(), 1).containsAll(List.of("水手", "张三")));
        // Opening a row starts the details screen, which shows the post label and the joined
        // province, city and district.
        jobs.getRcy_left().getChildAt(0).performClick();
        assertTrue(details(jobs).containsAll(List.of("招聘职位:", "船长", "长江航运", "江苏省南京市鼓楼区")));
        jobs.getRcy_right().getChildAt(0).performClick();
        assertTrue(details(jobs).containsAll(List.of("应聘职位:", "水手", "男", "13800004444")));
    }

    @Test
    public void searchByPostFindsOneAndNotTheOther() {
        String me = signIn("13800000092", "123456");
        // The two recruits differ only in post, so a search by post must separate them.
        seedRecruit(me, "船长");
        seedRecruit(me, "水手");
        JobsActivity jobs = fromHome();
        // Waits until both recruits are listed before opening the search.
        rows(jobs.getRcy_left(), 2);
        jobs.findViewById(R.id.base_img_right).performClick();
        JobsSearchActivity search = next(jobs, JobsSearchActivity.class);
        set(search, R.id.edt_jobs_search, "船长");
        search.findViewById(R.id.btn_jobs_search).performClick();
        List<String> found = rows(search.findViewById(R.id.rcy_jobs_search), 1);
        assertTrue(found.contains("船长"));
        assertFalse(found.contains("水手"));

        network(false);  // no server there: the search fails
        search.findViewById(R.id.btn_jobs_search).performClick();
        // search.loading is the search's loading dialog; once a newer alert dialog is latest, the
        // failed request has answered, and loading must be hidden by then.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != search.loading);
        assertFalse(search.loading.isShowing());
    }

    @Test
    public void dragUpOnTheResumeTabLoadsItsNextPage() {
        String me = signIn("13800000096", "123456");
        // Posts 11 resumes (i from 0 to 10), one more than the first page holds.
        for (int i = 0; i <= 10; i++) {
            post("apiOtherController/soruresume", "user_id", me, "name", "张" + i, "job", "水手");
        }
        JobsActivity jobs = fromHome();
        // Selects the resume tab so that its list loads and can be pulled.
        jobs.<android.support.design.widget.TabLayout>findViewById(R.id.tab_jobs).getTabAt(1).select();
        rows(jobs.getRcy_right(), 10);
        BusinessDirectoryTest.dragUp(jobs.findViewById(R.id.srl_jobs), jobs.getRcy_right());
        // After the pull-up, the second page's single resume brings the adapter to 11 items.
        waitFor(() -> jobs.getRcy_right().getAdapter().getItemCount() == 11);
        // Scrolling to the last position lays it out; it is the first resume posted, so the list
        // runs newest first.
        jobs.getRcy_right().scrollToPosition(10);
        waitFor(() -> texts(jobs.getRcy_right()).contains("张0"));
    }

    @Test
    public void myRecruitsAndResumesLoadTheirNextPageAndStartAgainOnReturn() {
        String me = signIn("13800000097", "123456");
        // Each loop posts one recruit and one resume, giving 11 of each.
        for (int i = 0; i <= 10; i++) {
            seedRecruit(me, "船长" + i);
            post("apiOtherController/soruresume", "user_id", me, "name", "张" + i, "job", "水手");
        }
        JobsActivity jobs = fromHome();
        pagesOfMine(jobs, MyRecruitActivity.class, R.id.rcy_my_recruit, R.id.srl_my_recruit);
        // Selecting the resume tab makes the same icon lead to the user's resumes instead of
        // recruits.
        jobs.<android.support.design.widget.TabLayout>findViewById(R.id.tab_jobs).getTabAt(1).select();
        pagesOfMine(jobs, MyResumeActivity.class, R.id.rcy_my_resume, R.id.srl_my_resume);
    }

    @Test
    public void myRecruitIsEditedThenDeleted() {
        String me = signIn("13800000093", "123456");
        seedRecruit(me, "船长");
        JobsActivity jobs = fromHome();
        UpdateRecruitActivity edit = openMine(jobs, MyRecruitActivity.class, R.id.rcy_my_recruit, UpdateRecruitActivity.class);
        assertEquals("船长", text(edit, R.id.edt_add_recruit_post));
        assertTrue(showsOnly(edit, R.id.btn_add_recruit_submit, R.id.commit_btn));
        set(edit, R.id.edt_add_recruit_post, "大副");
        edit.findViewById(R.id.btn_add_recruit_submit).performClick();
        waitFor(edit::isFinishing);
        // The post changed while the company name posted by seedRecruit stayed.
        assertEquals("大副", backend.rows("recruits").get(0).get("job"));
        assertEquals("长江航运", backend.rows("recruits").get(0).get("name"));

        // The edit screen is opened again from the "my" list, now showing the edited recruit, and
        // deleted there.
        deleteOn(openMine(jobs, MyRecruitActivity.class, R.id.rcy_my_recruit, UpdateRecruitActivity.class));
        assertTrue(backend.rows("recruits").isEmpty());
    }

    @Test
    public void myResumeIsEditedThenDeleted() {
        String me = signIn("13800000094", "123456");
        // The resume is seeded with every field, so the check after editing can confirm untouched
        // fields such as the phone stay.
        post("apiOtherController/soruresume", "user_id", me, "name", "张三", "age", "30", "phone", "13800004444",
                "gender", "男", "work_years", "5", "job", "水手");
        JobsActivity jobs = fromHome();
        // With the resume tab selected, the jobs screen's icon leads to MyResumeActivity, which
        // openMine expects here.
        jobs.<android.support.design.widget.TabLayout>findViewById(R.id.tab_jobs).getTabAt(1).select();
        UpdateResumeActivity edit = openMine(jobs, MyResumeActivity.class, R.id.rcy_my_resume, UpdateResumeActivity.class);
        assertEquals("水手", text(edit, R.id.edt_add_resume_job));
        assertTrue(showsOnly(edit, R.id.btn_add_resume_submit, R.id.submit));
        set(edit, R.id.edt_add_resume_job, "轮机员");
        edit.findViewById(R.id.btn_add_resume_submit).performClick();
        waitFor(edit::isFinishing);
        assertEquals("轮机员", backend.rows("resumes").get(0).get("job"));
        assertEquals("13800004444", backend.rows("resumes").get(0).get("phone"));

        deleteOn(openMine(jobs, MyResumeActivity.class, R.id.rcy_my_resume, UpdateResumeActivity.class));
        assertTrue(backend.rows("resumes").isEmpty());
    }

    @Test
    public void recruitWithoutAPostIsRefused() {
        signIn("13800000095", "123456");
        // The form gets a company, contact and phone, but no post.
        Activity add = addForm(R.id.txt_add_five);
        set(add, R.id.name, "长江航运");
        set(add, R.id.linkman_et, "李经理");
        set(add, R.id.phone_et, "13800003333");
        add.findViewById(R.id.commit_btn).performClick();
        assertEquals("请输入招聘职位", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // The refused form stored nothing.
        assertTrue(backend.rows("recruits").isEmpty());
    }

    /** AddActivity (home's add button) on the given tab. */
    private static Activity addForm(int tab) {
        // Each call builds a fresh home screen, so addForm can be called again after an earlier
        // form has finished.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.img_main_add).performClick();
        AddActivity add = next(home, AddActivity.class);
        add.findViewById(tab).performClick();
        // Running the main looper attaches the chosen tab's fragment before callers set its
        // fields.
        shadowOf(Looper.getMainLooper()).idle();
        return add;
    }

    private void submit(Activity add, int button, String table) {
        add.findViewById(button).performClick();
        waitFor(add::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // Exactly one row must exist afterwards, so a publish that stored twice fails the test.
        assertEquals(1, backend.rows(table).size());
    }

    private void seedRecruit(String user, String job) {
        post("apiOtherController/sorurecruit", "user_id", user, "name", "长江航运", "job", job, "contacts", "李经理",
                "phone", "13800003333");
    }

    private static JobsActivity fromHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.layout_main_jobs).performClick();
        return next(home, JobsActivity.class);
    }

    /** The edit screen of the first row of "mine", opened from the jobs screen's "my" icon. */
    private static <M extends Activity, U extends Activity> U openMine(JobsActivity jobs, Class<M> mine, int list, Class<U> update) {
        jobs.findViewById(R.id.img_jobs).performClick();
        M my = next(jobs, mine);
        RecyclerView rows = my.findViewById(list);
        waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        return next(my, update);
    }

    /** Mine shows page 1, pulls up to 11 rows, and shows page 1 again when the user comes back to it. */
    private static void pagesOfMine(JobsActivity jobs, Class<? extends Activity> mine, int list, int layout) {
        jobs.findViewById(R.id.img_jobs).performClick();
        // The "my" screen is built from the intent the jobs screen started, keeping its controller
        // so it can be paused and resumed below.
        ActivityController<? extends Activity> my = Robolectric.buildActivity(mine, shadowOf(jobs).getNextStartedActivity()).setup();
        RecyclerView rows = my.get().findViewById(list);
        rows(rows, 10);
        BusinessDirectoryTest.dragUp(my.get().findViewById(layout), rows);
        waitFor(() -> rows.getAdapter().getItemCount() == 11);
        // Pausing and resuming stands for the user coming back; the screen reloads its first page,
        // so the count drops back to 10.
        my.pause().resume();
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
    }

    private static void deleteOn(Activity edit) {
        edit.findViewById(R.id.base_img_right).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(edit::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    private static List<String> details(Activity from) {
        JobDetailsActivity details = next(from, JobDetailsActivity.class);
        RecyclerView fields = details.findViewById(R.id.rcy_job_details);
        // The details list is read only once more than five fields are laid out.
        waitFor(() -> fields.getChildCount() > 5);
        return texts(fields);
    }

    /** The texts of the list once it shows n rows. */
    private static List<String> rows(RecyclerView list, int n) {
        // Needs the adapter set, exactly n items and at least one laid-out row; it returns the
        // texts of the laid-out rows only.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n && list.getChildCount() > 0);
        return texts(list);
    }

    private static void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
