/*
 * Activity built on BaseActivity whose data and view setup hooks have empty bodies and whose
 * layout hook returns 0.
 */
package com.mirelix.linboard.wallet;

import android.os.Bundle;

import com.mirelix.linboard.base.BaseActivity;

public class Withdrawal extends BaseActivity {
    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected int getId() {
        return 0;
    }
}
