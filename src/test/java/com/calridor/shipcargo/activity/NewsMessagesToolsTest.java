/*
 * Robolectric tests cover the home screen's news, messages, tools, banner and help screens,
 * checked against the test backend's fixture data rather than fixed strings. data reads a list
 * from the backend's fixtures, articles and titles filter the news entries by type and take their
 * titles, and row waits until a RecyclerView position is laid out. assertPage checks a web page
 * screen's title and loaded address, and that the backend answers that address's path with HTTP
 * 200.
 */
package com.calridor.shipcargo.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.calridor.shipcargo.AppTestBase;
import com.calridor.shipcargo.R;
import com.calridor.shipcargo.bean.Constants;
import com.calridor.shipcargo.util.CacheUtils;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsMessagesToolsTest extends AppTestBase {

    @Test
    public void newsTabsListTheArticlesOfTheirTypeAndOpenOne() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.layout_main_information).performClick();
        InformationListActivity news = next(home, InformationListActivity.class);
        // News of type "1" belongs on the left tab and type "2" on the right tab; no title from
        // the right tab may show on the left.
        List<Map<String, Object>> industry = articles("1");
        List<String> notices = titles(articles("2"));
        waitFor(() -> texts(news.getRcy_left()).containsAll(titles(industry)) && texts(news.getRcy_right()).containsAll(notices));
        assertFalse(texts(news.getRcy_left()).stream().anyMatch(notices::contains));

        row(news.getRcy_left(), 0).performClick();
        InformationDetailsActivity details = next(news, InformationDetailsActivity.class);
        assertTrue(texts(details.findViewById(R.id.txt_information_title)).contains(industry.get(0).get("informationTitle")));
        WebView web = details.findViewById(R.id.web_information_details);
        assertEquals(industry.get(0).get("content"), shadowOf(web).getLastLoadDataWithBaseURL().data);  // "3%" as it is
    }

    @Test
    public void messagesListDeleteOneClearAllAndTheHomeCountFollows() {
        // The controller is kept so that home can be paused and resumed, which makes it ask for
        // the message count again.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        TextView count = home.findViewById(R.id.txt_msgcount);
        assertFalse(count.isShown());  // signed out
        signIn("13800001111", "123456");
        // The resume after signing in makes home fetch the count, which it caches under msg_count;
        // the count view changes only on the following resume.
        controller.pause().resume();
        waitFor(() -> "2".equals(CacheUtils.getString(home, "msg_count")));
        controller.pause().resume();
        assertTrue(count.isShown());
        assertEquals("2", count.getText().toString());

        home.findViewById(R.id.layout_message_main).performClick();
        MessageListActivity messages = next(home, MessageListActivity.class);
        RecyclerView rows = messages.findViewById(R.id.rcy_message);
        List<Map<String, Object>> given = data("messages");
        waitFor(() -> rows.getChildCount() == 2);
        row(rows, 0).findViewById(R.id.adapter_txt_message_del).performClick();  // newest first: the last given
        waitFor(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
        // The first message given remains, and the deleted one is gone from both the list and the
        // backend.
        assertTrue(texts(rows).contains(given.get(0).get("body")));
        assertFalse(texts(rows).contains(given.get(1).get("body")));
        assertEquals(1, backend.rows("messages").size());
        controller.pause().resume();  // back home: the count is asked again and shown on the next visit
        waitFor(() -> "1".equals(CacheUtils.getString(home, "msg_count")));

        // The right icon clears all messages after confirmation, leaving the empty-state text.
        messages.findViewById(R.id.base_img_right).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
        assertTrue(backend.rows("messages").isEmpty());
        assertTrue(texts(messages.getWindow().getDecorView()).contains("暂无消息"));
        controller.pause().resume();
        // Coming back home after clearing shows a count of 0.
        assertEquals("0", count.getText().toString());
    }

    @Test
    public void clearAllBeforeTheListHasLoadedShowsNoMessages() {
        signIn("13800002222", "123456");
        network(false);  // the list's request fails
        MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        // The failed request's dialog shows that the list never loaded before clear all is tapped.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        network(true);
        messages.findViewById(R.id.base_img_right).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> texts(messages.getWindow().getDecorView()).contains("暂无消息"));
        assertTrue(backend.rows("messages").isEmpty());
    }

    @Test
    public void toolTilesAndTheBannerOpenTheirPagesAndSignedOutTilesAskToSignIn() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.layout_main_tools).performClick();
        ToolsActivity tools = next(home, ToolsActivity.class);
        tools.findViewById(R.id.layout_tools_tide).performClick();
        // Each tile opens the web page screen with its title and an address on Constants.domain.
        assertPage(next(tools, WebPageActivity.class), "潮汐查询", Constants.domain + "/external/tide.html");
        home.findViewById(R.id.layout_main_shipds).performClick();
        assertPage(next(home, WebPageActivity.class), "船舶动态", Constants.domain + "/external/shipds.html");

        List<Map<String, Object>> banners = data("banners");
        Banner banner = home.findViewById(R.id.banner);
        // The banner's first child is its ViewPager, which gets an adapter once the banners load.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        waitFor(() -> pager.getAdapter() != null);
        for (int i = 0; i < banners.size(); i++) {
            pager.setCurrentItem(i);
            // A down and an up at the same point 50 ms apart make a tap, which the banner takes as
            // a click on the current page.
            banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
            banner.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 20, 20, 0));
            if (banners.get(i).get("ad_url") == null) {
                Intent started = shadowOf(home).peekNextStartedActivity();  // at most the start's permission request
                assertFalse(started != null && started.getComponent() != null);
            } else {
                assertPage(next(home, WebPageActivity.class), (String) banners.get(i).get("ad_title"), (String) banners.get(i).get("ad_url"));
            }
        }

        // While signed out, the messages and dinas tiles start the login screen instead.
        home.findViewById(R.id.layout_message_main).performClick();
        next(home, LoginActivity.class);
        home.findViewById(R.id.layout_main_dinas).performClick();
        next(home, LoginActivity.class);
    }

    @Test
    public void useHelpShowsTheHelpImage() throws Exception {
        UseHelpActivity help = Robolectric.buildActivity(UseHelpActivity.class).setup().get();
        String html = shadowOf((WebView) help.findViewById(R.id.web_use_help)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("file:///android_asset/usehelp.png"));
        // Opening the asset throws if the help image is missing from the assets.
        help.getAssets().open("usehelp.png").close();
        assertTrue(texts(Robolectric.buildActivity(Test1Activity.class).setup().get().getWindow().getDecorView()).contains("标题大大"));
    }

    /** The page shows its title and loads its address, which the backend serves. */
    private void assertPage(WebPageActivity page, String title, String url) throws Exception {
        assertEquals(title, ((TextView) page.findViewById(R.id.base_txt_title)).getText().toString());
        String loaded = shadowOf((WebView) page.findViewById(R.id.web_page)).getLastLoadedUrl();
        assertEquals(url, loaded);
        // The path of the loaded address is requested from the backend's own base URL, so the
        // check asks the test backend whether it serves that page.
        HttpURLConnection served = (HttpURLConnection) new URL(backend.url() + new URL(loaded).getPath()).openConnection();
        assertEquals(200, served.getResponseCode());
    }

    private List<Map<String, Object>> articles(String type) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> n : data("news")) {
            // The type is compared as a string; entries of any other type are skipped.
            if (type.equals(n.get("news_type"))) {
                out.add(n);
            }
        }
        return out;
    }

    private static List<String> titles(List<Map<String, Object>> articles) {
        List<String> out = new ArrayList<>();
        articles.forEach(a -> out.add((String) a.get("informationTitle")));
        return out;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> data(String key) {
        // The fixture entry under key is expected to be a list of maps; any other shape fails at
        // its first use.
        return (List<Map<String, Object>>) backend.data().get(key);
    }

    static View row(RecyclerView list, int position) {
        // findViewByPosition returns null until that position is laid out, so the lookup is polled
        // first.
        waitFor(() -> list.getLayoutManager().findViewByPosition(position) != null);
        return list.getLayoutManager().findViewByPosition(position);
    }
}
