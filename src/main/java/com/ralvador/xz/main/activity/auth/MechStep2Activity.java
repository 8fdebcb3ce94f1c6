/*
 * Shows the activity_mech_step2 layout under a custom action bar inflated from actionbar_layout,
 * with the title 机构认证, whose return button finishes the activity.
 */
package com.ralvador.xz.main.activity.auth;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvador.xz.R;

public class MechStep2Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mech_step2);
        setCustomActionBar();
    }

    /**
     * 定制ActionBar
     */
    @SuppressLint("InflateParams")
    private void setCustomActionBar() {
        // The custom view fills the action bar in both directions, and its contents are centred.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customActionBarView = LayoutInflater.from(this).inflate(
                R.layout.actionbar_layout, null);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(customActionBarView, lp);
        // setDisplayOptions replaces all of the flags with DISPLAY_SHOW_CUSTOM alone, so the home
        // and title are already hidden before the next three calls.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        ((TextView) customActionBarView.findViewById(R.id.title))
                .setText("机构认证");
        // 返回
        Button btnReturn = (Button) customActionBarView.findViewById(R.id.btn_return);
        // Return only finishes this activity and sends no result back.
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

}
