/*
 * Shows a static about screen with a back arrow and a header title. The views are bound in
 * initView and set up in initData, so initData relies on initView having run first, or both fields
 * are still null.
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

public class AboutActivity extends BaseActivity {
    private LinearLayout back;
    private TextView head;
    @Override
    protected void initData() {
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whichever screen launched this one.
                finish();
            }
        });
        head.setText("关于我们");
        head.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
         back = bindView(R.id.img_back);
         head = bindView(R.id.head_title);
    }


    @Override
    protected int getId() {
        return R.layout.activity_about;
    }

    /**
     * Starts this screen from any context; the intent carries no extras.
     */
    public static void AboutIntent(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }
}
