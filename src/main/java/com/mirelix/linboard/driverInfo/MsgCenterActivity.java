/*
 * Shows the message center. initData requests the first page of ten messages for the account id
 * stored under "AccoundID", and a reply with error code "0" appends them to the MsgListAdapter
 * behind the list. The clear-all text sends a clear request for the same account and empties the
 * adapter only when the server answers with code "0" and no data. initView must run before
 * initData: it binds the title that initData sets and creates the adapter that both callbacks
 * write to.
 */
package com.mirelix.linboard.driverInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirelix.linboard.MainMessage.DriverDayMsgRequest;
import com.mirelix.linboard.R;
import com.mirelix.linboard.base.BaseActivity;
import com.mirelix.linboard.base.BaseApplication;
import com.mirelix.linboard.http.RestClient;
import com.mirelix.linboard.utils.LogUtils;
import com.mirelix.linboard.utils.SpUtils;
import com.mirelix.linboard.utils.ToastUtils;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class MsgCenterActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private TextView title;
    private TextView clearAll;
    private ListView msgList;
    private MsgListAdapter dataAdapter;
    /**
     * Only read in this class, never changed, so every load asks for page 0 with 10 items.
     */
    private int page = 0;
    private int size = 10;

    @Override
    protected void initData() {
        title.setText("消息中心");
        getMsgFromSer(page, size);
    }

    /**
     * The parameters shadow the page and size fields, so the values passed in are what the request
     * carries.
     */
    private void getMsgFromSer(int page, int size) {
        MsgCenterRequest request = new MsgCenterRequest();
        request.page = page;
        request.size = size;
        request.user_id = SpUtils.getString("AccoundID", null, BaseApplication.getContext());
        RestClient.getRestService().MsgCenter(request, new retrofit.Callback<MsgCenterBackBean>() {
            @Override
            public void success(MsgCenterBackBean backBean, Response response) {
                if (backBean.getErrorCode().equals("0")) {
                    if (backBean.getData() != null) {
                        // Appends to the adapter's list rather than replacing it; a null data list
                        // is skipped, because the append path cannot take null.
                        dataAdapter.setData(backBean.getData(), false);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network or HTTP errors show a toast; replies with a nonzero error code are
                // dropped silently.
                ToastUtils.show("网络加载异常", 3);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        title = (TextView) bindView(R.id.head_title);
        back = (LinearLayout) bindView(R.id.img_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        clearAll = (TextView) bindView(R.id.clear_all_text);
        clearAll.setOnClickListener(this);
        clearAll.setVisibility(View.VISIBLE);
        msgList = (ListView) bindView(R.id.msg_center_list);
        dataAdapter = new MsgListAdapter(this);
        msgList.setAdapter(dataAdapter);
        // A footer inflated with no parent, added below the message rows.
        View view = LayoutInflater.from(this).inflate(R.layout.listivew_foot, null);
        msgList.addFooterView(view);
    }

    @Override
    protected int getId() {
        return R.layout.activity_msgcenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.clear_all_text:
                ClearAllData();
                break;
            default:
                break;
        }
    }

    private void ClearAllData() {
        // Reuses DriverDayMsgRequest, filling only user_id from the same stored account id.
        DriverDayMsgRequest request = new DriverDayMsgRequest();
        request.user_id = SpUtils.getString("AccoundID", null, BaseApplication.getContext());
        RestClient.getRestService().ClearAllMsg(request, new retrofit.Callback<ClearBackBean>() {
            @Override
            public void success(ClearBackBean clearBackBean, Response response) {
                if (clearBackBean.getErrorCode().equals("0")) {
                    // Success needs both code "0" and an empty data field; any other reply leaves
                    // the list as it is.
                    if (clearBackBean.getData() == null) {
                        LogUtils.e("MsgCenterActivity", "清空成功");
                        // Passing null is accepted here, because the clear path ignores the data
                        // argument.
                        dataAdapter.setData(null, true);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Failures are only logged, so the user sees no message.
                LogUtils.e("MsgCenterActivity", "清空失败");
            }
        });

    }

    /**
     * Starts the message center with no extras; the account comes from stored preferences.
     */
    public static void MsgCenterIntent(Context _context) {
        Intent intent = new Intent(_context, MsgCenterActivity.class);
        _context.startActivity(intent);
    }
}
