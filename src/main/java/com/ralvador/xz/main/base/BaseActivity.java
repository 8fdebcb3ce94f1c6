package com.ralvador.xz.main.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralvador.xz.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base of the app's screens: a title bar (left image, centred title, right image or text) above
 * the content layout from getContentViewId(). Subclasses inject their views themselves
 * (ViewUtils.inject) after super.onCreate.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    protected Gson gson = new Gson();

    private View titleBar;
    private ImageView leftIv;
    private TextView titleTv;
    private ImageView rightIv;
    private TextView rightTv;

    protected abstract int getContentViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_base);
        hideActionBar();
        titleBar = findViewById(R.id.base_title_bar);
        leftIv = (ImageView) findViewById(R.id.titleLeftIV);
        titleTv = (TextView) findViewById(R.id.base_title);
        rightIv = (ImageView) findViewById(R.id.rightIv);
        rightTv = (TextView) findViewById(R.id.base_right_txt);
        ViewGroup content = (ViewGroup) findViewById(R.id.base_content);
        getLayoutInflater().inflate(getContentViewId(), content, true);

        leftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick();
            }
        });
        rightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick();
            }
        });
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightTxtClick();
            }
        });
    }

    /** Colours the title bar and the status bar. */
    public void initBar(int colorRes) {
        int color = ContextCompat.getColor(this, colorRes);
        titleBar.setBackgroundColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Dark status-bar icons on a light bar, light icons otherwise.
            boolean light = Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 > 160000;
            decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public void setTitleTxt(String title) {
        titleTv.setText(title);
    }

    public void setLeftImgBg(int drawableRes) {
        leftIv.setImageResource(drawableRes);
    }

    public void setLeftIvVisi(int visibility) {
        leftIv.setVisibility(visibility);
    }

    public void setRightImgBg(int drawableRes) {
        rightIv.setImageResource(drawableRes);
        rightIv.setVisibility(View.VISIBLE);
    }

    public void setRightTxt(String text) {
        rightTv.setText(text);
        rightTv.setVisibility(View.VISIBLE);
    }

    /** Shows or hides the whole title bar (View.VISIBLE / View.GONE). */
    public void showToolBar(int visibility) {
        titleBar.setVisibility(visibility);
    }

    /** Hides the window's action bar; the title bar above stands in for it. */
    public void hideActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    /**
     * Left image tapped. Empty here: every subclass with a back arrow finishes in its override,
     * and some run code after super (PaySuccessActivity sets a result, CourseDetailActivity calls
     * this from onRightClick), so the default must not finish.
     */
    protected void onLeftClick() {
    }

    protected void onRightClick() {
    }

    protected void onRightTxtClick() {
    }

    public void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /** yyyy-MM-dd, as the date pickers send it to the server. */
    public String getDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }
}
