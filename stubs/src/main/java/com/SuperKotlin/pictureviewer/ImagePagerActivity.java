// Stand-in for SuperKotlin PictureViewer's ImagePagerActivity (com.SuperKotlin.pictureviewer): pages through
// the configured image URLs (Glide 3), starting at the configured position, with "n/total" on top when the
// config asks for it. Its UI is built in code, so it needs no resources.
package com.SuperKotlin.pictureviewer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class ImagePagerActivity extends Activity {
    private static final String EXTRA_CONFIG = "picture_config";

    public static void startActivity(Activity activity, PictureConfig config) {
        activity.startActivity(new Intent(activity, ImagePagerActivity.class).putExtra(EXTRA_CONFIG, config));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PictureConfig config = (PictureConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView number = new TextView(this);
        number.setTextColor(Color.WHITE);
        number.setTextSize(16);
        number.setPadding(0, 24, 0, 0);
        number.setVisibility(config.isShowNumber ? View.VISIBLE : View.GONE);
        root.addView(number, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return config.listData.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ImagePagerActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(image);
                // The config's needDownload and downloadPath are never read here, so this viewer
                // shows no save button, unlike the library's viewer, which offers a download when
                // needDownload is set.
                Glide.with(ImagePagerActivity.this).load(config.listData.get(position)).into(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                number.setText((position + 1) + "/" + config.listData.size());
            }
        });
        pager.setCurrentItem(config.position);
        number.setText((pager.getCurrentItem() + 1) + "/" + config.listData.size());
    }
}
