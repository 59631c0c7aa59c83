/*
 * Shows a static page. BaseActivity inflates activity_recommend, initView binds the back button
 * and the title, and initData shows both, sets the title and wires back to finish. RecommendIntent
 * is the way to open it.
 */
package com.mirelix.linboard.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelix.linboard.R;
import com.mirelix.linboard.base.BaseActivity;

/**
 * 推荐: a plain page with the header; the back button finishes it.
 */
public class RecommendActivity extends BaseActivity {
    private LinearLayout back;
    private TextView head;

    @Override
    protected void initData() {
        // Relies on initView having run first, which BaseActivity.onCreate guarantees, so back and
        // head are already bound here.
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        head.setText("推荐");
        head.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        back = bindView(R.id.img_back);
        head = bindView(R.id.head_title);
    }

    @Override
    protected int getId() {
        return R.layout.activity_recommend;
    }

    public static void RecommendIntent(Context context) {
        // A plain start with no extras; a context that is not an activity would need
        // FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(context, RecommendActivity.class);
        context.startActivity(intent);
    }
}
