/*
 * Walks from the guide screen into the home screen, then checks that the banner holds one page per
 * banner in the backend data and that the user tab shows its sign-in layout and its wallet entry.
 */
package com.calridor.shipcargo.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.calridor.shipcargo.AppTestBase;
import com.calridor.shipcargo.R;
import com.calridor.shipcargo.fragment.UserFragment;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void guideLeadsHomeToTheBackendsBannersAndTheUserTab() {
        PageActivity page = Robolectric.buildActivity(PageActivity.class).setup().get();
        page.findViewById(R.id.textView9).performClick();
        HomeActivity home = next(page, HomeActivity.class);

        // The expected count comes from the backend's own data, so the check follows whatever
        // banners are seeded.
        int banners = ((List<?>) backend.data().get("banners")).size();
        // The test relies on the Banner's first child being its ViewPager.
        ViewPager pager = (ViewPager) ((Banner) home.findViewById(R.id.banner)).getChildAt(0);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == banners);

        home.findViewById(R.id.user_radio).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof UserFragment);
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_user_fragment_sign).getVisibility());
        assertTrue(texts(home.findViewById(R.id.content)).contains("我的钱包"));
    }
}
