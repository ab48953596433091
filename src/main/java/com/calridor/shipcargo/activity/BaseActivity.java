package com.calridor.shipcargo.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calridor.shipcargo.R;
import com.calridor.shipcargo.util.Util;

/**
 * Base of the app's screens: a title bar (back, title, right button with a number badge) above the
 * screen's own layout, a loading view under it until finishLoadView(), and an empty-state text.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected ProgressDialog loading;
    private TextView txtTitle;
    private TextView txtNumber;
    private ImageView imgRight;
    private TextView txtNull;

    protected abstract int getContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        txtTitle = findViewById(R.id.base_txt_title);
        txtNumber = findViewById(R.id.base_txt_number);
        imgRight = findViewById(R.id.base_img_right);
        txtNull = findViewById(R.id.base_txt_null);
        ViewGroup content = findViewById(R.id.base_layout_content);
        // the screen's own layout goes over the loading view and the empty-state text, which show through
        // where it has no background of its own
        getLayoutInflater().inflate(getContentView(), content);
        txtTitle.setText(getTitle());
        findViewById(R.id.base_txt_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLeft();
            }
        });
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRight();
            }
        });
        loading = new Util().loadDialog(this, "加载中");
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (txtTitle != null) {
            txtTitle.setText(title);
        }
    }

    public void setTitleNumber(String number) {
        txtNumber.setText(number);
        txtNumber.setVisibility(View.VISIBLE);
    }

    public void setRightBtnVisible(boolean visible) {
        imgRight.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isRightBtnVisible() {
        return imgRight.getVisibility() == View.VISIBLE;
    }

    public void setRightImage(int resId) {
        imgRight.setImageResource(resId);
    }

    public void onClickRight() {
    }

    public void onClickLeft() {
        finish();
    }

    public void finishLoadView() {
        findViewById(R.id.loadView).setVisibility(View.GONE);
    }

    public void showNullLayout(String msg) {
        txtNull.setText(msg);
        txtNull.setVisibility(View.VISIBLE);
    }

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
