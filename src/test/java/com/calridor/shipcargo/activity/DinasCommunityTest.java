/*
 * Exercises the community feature end to end: posting with photos, likes, follows, comments,
 * deleting posts and paged lists, by driving activities under Robolectric and checking the backend
 * tables "moods", "uploads", "likes", "follows" and "comments". network(false) switches the
 * network off to reach the failure paths, and network(true) restores it. Posts are often seeded
 * straight through addMood, bypassing the UI, and the screens are then opened by the signed-in
 * user under test. openCommunity waits until both of the community screen's lists have adapters
 * before a test touches them. loadMoreThenRefresh checks paging and pull-to-refresh on any list
 * that pages by 10.
 */
package com.calridor.shipcargo.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.calridor.shipcargo.AppTestBase;
import com.calridor.shipcargo.R;
import com.calridor.shipcargo.fragment.UserFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static com.calridor.shipcargo.activity.NewsMessagesToolsTest.row;
import static com.calridor.shipcargo.activity.SourceTest.idle;
import static com.calridor.shipcargo.activity.SourceTest.pullUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DinasCommunityTest extends AppTestBase {

    /**
     * Holds the photo file written during the test; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void postWithAPhotoThenAnotherUserLikesFollowsAndFindsItUnderFollowed() throws Exception {
        signIn("13800002222", "123456");
        DinasCommunityActivity mine = openCommunity();
        // Submitting with no text and no photo must only raise a toast: no mood row is written and
        // the add screen stays open.
        mine.findViewById(R.id.img_add_dinas_community).performClick();
        DinasAddActivity add = next(mine, DinasAddActivity.class);
        add.findViewById(R.id.base_img_right).performClick();  // nothing written, no photo
        waitFor(() -> "请输入内容".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.rows("moods").isEmpty());
        assertFalse(add.isFinishing());

        add.findViewById(R.id.dinas_add_img_content1).performClick();
        // Choosing item 1 of the chooser first launches a permission request; the gallery pick
        // only follows once that request is answered.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);  // 从相册选择: first the storage permission
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",  // the gallery waits for the answer
                shadowOf(add).getNextStartedActivityForResult().intent.getAction());
        answerPermissions(add, true);
        File photo = tmp.newFile("photo.png");
        // Writes a real 8x8 RGB PNG, so the screen receives an actual image file as its gallery
        // result.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
        // The permission request was taken off the queue above, so the next started-for-result
        // intent is the gallery pick that gets the photo.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        // The upload's loading dialog closing marks the first photo as finished.
        waitFor(() -> !add.loading.isShowing());

        network(false);  // no network for a second photo
        add.findViewById(R.id.dinas_add_img_content2).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // No permission answer is given this time; the next started intent is used directly as the
        // pick, and the upload fails offline.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> "网络超时，请检查你的网络".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.loading.isShowing());
        // The failed upload leaves slot 2 empty, so tapping it offers the chooser again.
        add.findViewById(R.id.dinas_add_img_content2).performClick();  // its slot adds a photo again
        assertEquals("从相册选择", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[1]);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        network(true);
        ((EditText) add.findViewById(R.id.dinas_add_edt_content)).setText("今天到港一船黄砂");
        add.findViewById(R.id.base_img_right).performClick();
        waitFor(add::isFinishing);
        // The mood's pictures equal only the first upload's path, since the second photo never
        // uploaded.
        assertEquals(backend.rows("uploads").get(0).get("path"), backend.rows("moods").get(0).get("pictures"));

        signIn("13800003333", "123456");
        DinasCommunityActivity other = openCommunity();
        RecyclerView posts = other.getRcy_right();
        // A different user sees the author's display name, the text, a "关注" (follow) button and a
        // like count of "0".
        assertTrue(texts(row(posts, 0)).containsAll(List.of("用户2222", "今天到港一船黄砂", "关注", "0")));
        // Liking toggles: the first tap gives count "1" and one likes row, the second takes both
        // back, and the third likes again.
        row(posts, 0).findViewById(R.id.adapter_dinas_layout_praise).performClick();
        waitFor(() -> "1".equals(text(row(posts, 0), R.id.adapter_dinas_txt_praise)));
        assertEquals(1, backend.rows("likes").size());
        row(posts, 0).findViewById(R.id.adapter_dinas_layout_praise).performClick();
        waitFor(() -> "0".equals(text(row(posts, 0), R.id.adapter_dinas_txt_praise)));
        assertTrue(backend.rows("likes").isEmpty());
        row(posts, 0).findViewById(R.id.adapter_dinas_layout_praise).performClick();   // liked again, for the followed list
        waitFor(() -> backend.rows("likes").size() == 1);

        row(posts, 0).findViewById(R.id.adapter_dinas_img_content1).performClick();
        // The photo opens in the pager showing "1/1", one picture in the post.
        assertTrue(texts(next(other, ImagePagerActivity.class).getWindow().getDecorView()).contains("1/1"));

        row(posts, 0).findViewById(R.id.adapter_dinas_txt_focus).performClick();
        waitFor(() -> "取消关注".equals(text(row(posts, 0), R.id.adapter_dinas_txt_focus)));
        assertEquals(1, backend.rows("follows").size());
        ((TabLayout) other.findViewById(R.id.tab_dinas_community)).getTabAt(1).select();
        View followed = row(other.getRcy_left(), 0);
        assertTrue(texts(followed).contains("用户2222"));
        followed.performClick();
        DinasFocusActivity focus = next(other, DinasFocusActivity.class);
        RecyclerView theirs = focus.findViewById(R.id.rcy_dinas_focus);
        waitFor(() -> theirs.getChildCount() == 1);
        assertTrue(texts(theirs).contains("今天到港一船黄砂"));
        row(theirs, 0).findViewById(R.id.adapter_dinas_layout_praise).performClick();   // the viewer's own like: taken back
        waitFor(() -> "0".equals(text(row(theirs, 0), R.id.adapter_dinas_txt_praise)) && backend.rows("likes").isEmpty());

        // Unfollowing from the row captured in the followed tab empties that list and the follows
        // table, and the post in the main list shows "关注" again.
        followed.findViewById(R.id.adapter_dinas_txt_focus).performClick();  // unfollow from the followed tab
        waitFor(() -> other.getRcy_left().getAdapter().getItemCount() == 0);
        assertTrue(backend.rows("follows").isEmpty());
        assertEquals("关注", text(row(posts, 0), R.id.adapter_dinas_txt_focus));
    }

    @Test
    public void commentOnAPostLikeTheCommentAndDeleteIt() {
        // The author is only registered, not signed in, so another signed-in user comments on a
        // post that is not their own.
        addMood(register("13800004444"), "求购河砂");
        signIn("13800005555", "123456");
        DinasCommunityActivity community = openCommunity();
        row(community.getRcy_right(), 0).performClick();
        DinasDetailsActivity details = next(community, DinasDetailsActivity.class);
        // The details screen must finish loading before the empty submit, or its toast could race
        // the load.
        waitFor(() -> details.getList_data() != null);
        details.findViewById(R.id.dinas_details_btn_submit).performClick();
        // An empty comment is refused with a toast straight away and writes no comment row.
        assertEquals("请填写评论", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.rows("comments").isEmpty());

        ((EditText) details.findViewById(R.id.dinas_details_edt_content)).setText("多少钱一吨？");
        details.findViewById(R.id.dinas_details_btn_submit).performClick();
        RecyclerView comments = details.findViewById(R.id.dinas_details_rcy);
        waitFor(() -> comments.getChildCount() == 1);
        assertTrue(texts(comments).contains("多少钱一吨？"));
        assertFalse(texts(details.findViewById(R.id.dinas_details_srl)).contains("暂无评论"));
        assertEquals(1, backend.rows("comments").size());

        row(comments, 0).findViewById(R.id.adapter_dinas_evaluate_img_praise).performClick();
        waitFor(() -> "1".equals(text(row(comments, 0), R.id.adapter_dinas_evaluate_txt_praise)));
        // A like on a comment is stored with entityType "2".
        assertEquals("2", backend.rows("likes").get(0).get("entityType"));
        row(comments, 0).findViewById(R.id.adapter_dinas_evaluate).performClick();  // the delete button behind the row
        waitFor(() -> comments.getAdapter().getItemCount() == 0);
        assertTrue(backend.rows("comments").isEmpty());
    }

    @Test
    public void authorDeletesOwnPostsInTheCommunityAndFromMyPublications() {
        String me = signIn("13800006666", "123456");
        for (String text : new String[]{"第一帖", "第二帖", "第三帖"}) {
            addMood(me, text);
        }
        DinasCommunityActivity community = openCommunity();
        // Row 0 is the newest post, "第三帖"; on the author's own posts the follow button reads "删除"
        // (delete) instead.
        View newest = row(community.getRcy_right(), 0);
        assertEquals("删除", text(newest, R.id.adapter_dinas_txt_focus));
        newest.findViewById(R.id.adapter_dinas_txt_focus).performClick();
        waitFor(() -> backend.rows("moods").size() == 2);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.user_radio).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof UserFragment);
        home.findViewById(R.id.layout_user_fragment_issue).performClick();
        MyIssueActivity issue = next(home, MyIssueActivity.class);
        issue.findViewById(R.id.layout_my_issue_dinas).performClick();
        MyDinasActivity myPosts = next(issue, MyDinasActivity.class);
        RecyclerView rows = myPosts.findViewById(R.id.my_dinas_rcy);
        waitFor(() -> rows.getChildCount() == 2);
        // After "第三帖" was deleted, the newest remaining post, "第二帖", heads My publications.
        assertTrue(texts(row(rows, 0)).contains("第二帖"));
        row(rows, 0).findViewById(R.id.layout_my_dinas_rightchange).performClick();
        waitFor(() -> backend.rows("moods").size() == 1 && rows.getChildCount() == 1);
        row(rows, 0).findViewById(R.id.layout_my_dinas_rightchange).performClick();
        // Deleting the last post shows the empty-state text "先去发布帖子吧".
        waitFor(() -> texts(myPosts.getWindow().getDecorView()).contains("先去发布帖子吧"));
        assertTrue(backend.rows("moods").isEmpty());
    }

    @Test
    public void aFailedPostOrDeleteTakesTheLoadingDialogDown() {
        addMood(signIn("13800007777", "123456"), "第一帖");
        MyDinasActivity myPosts = Robolectric.buildActivity(MyDinasActivity.class).setup().get();
        // The row is taken while the network is still up, so it can be used for the delete after
        // the network goes off.
        View first = row(myPosts.findViewById(R.id.my_dinas_rcy), 0);
        DinasAddActivity add = Robolectric.buildActivity(DinasAddActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.dinas_add_edt_content)).setText("第二帖");
        network(false);  // the network is gone
        add.findViewById(R.id.base_img_right).performClick();
        // Both the failed post and the failed delete must dismiss their loading dialogs; the
        // single mood row proves neither took effect.
        waitFor(() -> !add.loading.isShowing());
        first.findViewById(R.id.layout_my_dinas_rightchange).performClick();
        waitFor(() -> !myPosts.loading.isShowing());
        assertEquals("网络连接失败，请检查你的网络", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, backend.rows("moods").size());
    }

    @Test
    public void myPostsAUsersPostsAndCommentsLoadMoreAndRefresh() {
        String me = signIn("13800008888", "123456");
        // Eleven posts: one more than a page of 10, so that loading more adds exactly one row.
        for (int i = 1; i <= 11; i++) {
            addMood(me, "帖子" + i);
        }
        MyDinasActivity myPosts = Robolectric.buildActivity(MyDinasActivity.class).setup().get();
        RecyclerView mine = myPosts.findViewById(R.id.my_dinas_rcy);
        loadMoreThenRefresh(myPosts.findViewById(R.id.my_dinas_srl), mine, mine, 11, () -> addMood(me, "第十二帖"), "第十二帖");

        DinasFocusActivity focus = Robolectric.buildActivity(DinasFocusActivity.class,
                new Intent().putExtra("id", me)).setup().get();
        RecyclerView theirs = focus.findViewById(R.id.rcy_dinas_focus);
        // This list has 12 posts by now, counting the one added during the first paging check;
        // "第十三帖" is then added for the refresh.
        loadMoreThenRefresh(focus.findViewById(R.id.srl_dinas_focus), theirs, theirs, 12, () -> addMood(me, "第十三帖"), "第十三帖");

        // Row index 12 is the thirteenth post, "第十三帖", which also heads the community list that is
        // clicked below.
        Object mood = backend.rows("moods").get(12).get("id");  // the newest post
        for (int i = 1; i <= 11; i++) {
            post("apiCommunityController/addComment", "mood_id", String.valueOf(mood), "userId", me, "comment_content", "评论" + i);
        }
        DinasCommunityActivity community = openCommunity();
        row(community.getRcy_right(), 0).performClick();
        DinasDetailsActivity details = next(community, DinasDetailsActivity.class);
        View srl = details.findViewById(R.id.dinas_details_srl);
        // On the details screen the refresh layout's first child is the scroll container, and the
        // comment list inside it is what pages.
        loadMoreThenRefresh(srl, ((ViewGroup) srl).getChildAt(0), details.findViewById(R.id.dinas_details_rcy), 11,
                () -> post("apiCommunityController/addComment", "mood_id", String.valueOf(mood), "userId", me, "comment_content", "最新评论"), "最新评论");
    }

    /** A list showing its first page of 10 rows: dragged up at its end it shows all total rows; dragged down at its top after add, newest first. */
    private static void loadMoreThenRefresh(View layout, View scroller, RecyclerView list, int total, Runnable add, String newest) {
        // The list must first show exactly one page of 10 before it is scrolled.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        row(list, 0);
        // Scrolling by a large amount reaches the bottom whatever the content height, so pullUp
        // acts at the end of the list.
        scroller.scrollBy(0, 100000);
        idle();
        pullUp(layout);
        waitFor(() -> list.getAdapter().getItemCount() == total);
        add.run();
        // Scrolls back to the top, so the drag below counts as a pull-to-refresh rather than a
        // scroll.
        scroller.scrollBy(0, -100000);
        idle();
        long t = SystemClock.uptimeMillis();  // a finger drag down by 100px
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // With Math.min(i, 2) * 50 the events run DOWN at the centre, MOVE at +50, MOVE at
            // +100 and UP at +100, 10 ms apart, which is a 100px drag down.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], layout.getWidth() / 2f, layout.getHeight() / 2f + Math.min(i, 2) * 50, 0));
        }
        // Refresh succeeds when the item added by add appears in row 0, newest first.
        waitFor(() -> texts(row(list, 0)).contains(newest));
    }

    private DinasCommunityActivity openCommunity() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.layout_main_dinas).performClick();
        DinasCommunityActivity community = next(home, DinasCommunityActivity.class);
        // Both adapters must exist because tests use the right list (all posts) and the left list
        // (followed users).
        waitFor(() -> community.getAdapter_right() != null && community.getAdapter_left() != null);
        return community;
    }

    private String register(String phone) {
        // The display name is "用户" plus the last four digits of an 11-digit phone, e.g.
        // "13800004444" gives "用户4444".
        register(phone, "123456", "用户" + phone.substring(7));
        // register does not return the id, so it is found by matching user_phone; if no user
        // matches, an AssertionError naming the phone is thrown.
        for (Map<String, Object> u : backend.rows("users")) {
            if (phone.equals(u.get("user_phone"))) {
                return String.valueOf(u.get("id"));
            }
        }
        throw new AssertionError(phone);
    }

    private void addMood(String userId, String text) {
        post("apiCommunityController/addMood", "userId", userId, "content", text);
    }

    /**
     * Assumes the view with this id is a TextView; the cast fails otherwise.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
