/*
 * Collects a feedback message and a contact detail and posts them, with the stored user id, to the
 * server. initView binds the views; initData wires the back arrow and turns the header's
 * right-hand text view into a submit button. The screen is tracked by ActivityCollector from
 * onCreate until onDestroy. Submitting checks both fields in order, sends only when both are
 * filled, and reports the outcome in a toast.
 */
package com.mirelix.linboard.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelix.linboard.R;
import com.mirelix.linboard.base.ActivityCollector;
import com.mirelix.linboard.base.BaseActivity;
import com.mirelix.linboard.base.BaseApplication;
import com.mirelix.linboard.driverInfo.ClearBackBean;
import com.mirelix.linboard.http.RestClient;
import com.mirelix.linboard.utils.SpUtils;
import com.mirelix.linboard.utils.ToastUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private TextView head;
    private TextView submit;
    private EditText messageTx;
    private EditText address;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy.
        ActivityCollector.addActivity(this);
    }

    @Override
    protected void initData() {
        // Uses fields bound in initView, so this must run after it.
        back.setOnClickListener(this);
        back.setVisibility(View.VISIBLE);
        head.setText("意见反馈");
        head.setVisibility(View.VISIBLE);
        submit.setOnClickListener(this);
        submit.setText("提交");
        submit.setVisibility(View.VISIBLE);
        submit.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.main_text_color));

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        back = bindView(R.id.img_back);
        head = bindView(R.id.head_title);
        // The layout's clear_all_text view is reused here as the submit button.
        submit = bindView(R.id.clear_all_text);
        messageTx = bindView(R.id.Et_Msg);
        address = bindView(R.id.Et_Address);
    }


    @Override
    protected int getId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            // The screen stays open after sending, so repeated taps send repeated requests.
            case R.id.clear_all_text:
                submitFeedback();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    public static void FeedBackIntent(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        context.startActivity(intent);
    }



    private void submitFeedback() {
        FeedBackRequest feedBackRequest = new FeedBackRequest();
        // Read before validation; a missing "AccoundID" entry leaves it null and the request is
        // still sent.
        feedBackRequest.userId = SpUtils.getString("AccoundID",null,BaseApplication.getContext());
        // The message is checked first, so with both fields empty only the message prompt appears.
        // Whitespace-only text counts as filled, since only the length is tested.
        if (messageTx.getText().length() == 0){
            ToastUtils.show("请填写反馈消息",3);
        }else{
            feedBackRequest.content = messageTx.getText().toString();
            if(address.getText().length() == 0){
                ToastUtils.show("请填写联系方式",3);
            }else{
                feedBackRequest.contactWay = address.getText().toString();

                // The thanks toast needs error code "0". Any other code, or a network failure,
                // shows the same upload-failed toast, and the inputs stay as typed.
                RestClient.getRestService().feedBack(feedBackRequest, new Callback<ClearBackBean>() {
                    @Override
                    public void success(ClearBackBean clearBackBean, Response response) {
                        if (clearBackBean.getErrorCode().equals("0")){
                            ToastUtils.show("感谢您的反馈",3);
                        }else{
                            ToastUtils.show("反馈信息上传失败",3);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        ToastUtils.show("反馈信息上传失败",3);
                    }
                });
            }
        }
    }
}
