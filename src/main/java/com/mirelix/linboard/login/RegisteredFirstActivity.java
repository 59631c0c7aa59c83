/*
 * First registration step, where the user enters a phone number, an SMS code and a password twice.
 * Tapping the code text requests a code for that phone and runs a 60-second countdown on the text;
 * a failed request or onPause resets it. The next button validates the fields and posts a
 * RegisterRequest. A success reply with data, or an HTTP 409 failure, passes the phone number on
 * to RegisterSecondActivity. Anything else only shows a toast.
 */
package com.mirelix.linboard.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mirelix.linboard.R;
import com.mirelix.linboard.base.BaseActivity;
import com.mirelix.linboard.driverInfo.VerificationCodeBean;
import com.mirelix.linboard.http.RestClient;
import com.mirelix.linboard.utils.ToastUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 注册第一个界面
 */
public class RegisteredFirstActivity extends BaseActivity implements View.OnClickListener {
    private Button nextstep;
    private EditText registerPhone;
    private EditText registerCode;
    private EditText registerPass;
    private EditText registerConfirmPass;
    private TextView codeTx;
    //验证码的循环事件框
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        // Runs for 60 s and ticks each second, showing the whole seconds left; for example 42,300
        // ms shows "42s", and the finish restores "获取". It is built with the activity but starts
        // only from a tap, after initView has bound codeTx.
        @Override
        public void onTick(long millisUntilFinished) {
            codeTx.setText((millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            codeTx.setText("获取");
        }
    };

    /**
     * Starts this step with no extras.
     */
    public static void RegisterFirstIntent(Context context) {
        Intent intent = new Intent(context, RegisteredFirstActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        // Only next_step and the code text get listeners here.
        nextstep.setOnClickListener(this);
        codeTx.setOnClickListener(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        nextstep = (Button) bindView(R.id.next_step);
        registerPhone = (EditText) bindView(R.id.register_phone);
        registerCode = (EditText) bindView(R.id.register_code);
        registerPass = (EditText) bindView(R.id.register_pass);
        registerConfirmPass = (EditText) bindView(R.id.register_confirm_pass);
        codeTx = (TextView) bindView(R.id.reigster_codeTx);
    }

    @Override
    protected int getId() {
        return R.layout.activity_registerfirst;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_step:
                ReadytoNext();
                break;
            //获取验证码事件
            case R.id.reigster_codeTx:
                //请求验证码事件
                if (registerPhone.getText().length() == 0) {
                    // With an empty phone field the code is not requested and no countdown starts.
                    ToastUtils.show("请输入手机号", 3);
                } else {
                    // The countdown below starts on every tap with a phone; a failed request stops it
                    // and tells so.
                    RestClient.getRestService().getVerificationCode(registerPhone.getText().toString(),
                            0, new Callback<VerificationCodeBean>() {
                                @Override
                                public void success(VerificationCodeBean verificationCodeBean, Response response) {
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    // cancel does not call onFinish, so onFinish is called by hand
                                    // to put the button text back at once.
                                    timer.cancel();
                                    timer.onFinish();
                                    ToastUtils.show("网络异常", 3);
                                }
                            });
                    // The countdown starts as soon as the request is queued, before any reply; a
                    // success reply does nothing more.
                    timer.start();
                }
                break;

        }
    }

    /**
     * 界面暂停的时候，将验证码按钮文字恢复为“获取”。
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Calling the callback directly only resets the text and does not stop the timer. A
        // countdown that is still running keeps ticking, and its next tick writes over the text.
        timer.onFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks so none reach codeTx after the activity is gone.
        timer.cancel();
    }

    /**
     * 点击下一步，进入下一个注册的阶段
     */
    private void ReadytoNext() {
        // The checks run in order: all four fields non-empty, then the phone accepted by
        // BaseActivity.isPhoneNumberValid, then the two passwords equal. The first check that
        // fails shows its own toast, and nothing is sent.
        if (registerPhone.getText().length() != 0 &&
                registerCode.getText().length() != 0 &&
                registerPass.getText().length() != 0 &&
                registerConfirmPass.getText().length() != 0) {
            // This is always true after the outer check.
            if (registerPhone.getText().length() > 0) {
                if (BaseActivity.isPhoneNumberValid(registerPhone.getText().toString())) {
                    if (registerPass.getText().toString().equals(registerConfirmPass.getText().toString())) {
                        //设置注册信息
                        RegisterRequest request = new RegisterRequest();
                        request.mobile = registerPhone.getText().toString();
                        request.password = registerPass.getText().toString();
                        request.smsCode = registerCode.getText().toString();
                        // userType and registerType are fixed values sent with every registration
                        // from this page.
                        request.userType = 0;
                        request.registerType = 2;
                        //接口请求，提交注册信息
                        RestClient.getRestService().register(request, new Callback<RegisterBackBean>() {
                            @Override
                            public void success(RegisterBackBean registerBackBean, Response response) {
                                // Only errorCode "0" with non-null data moves on. Any other
                                // success response is told as a failed registration.
                                if (registerBackBean.getErrorCode().equals("0")
                                        && registerBackBean.getData() != null) {
                                    ToastUtils.show("注册成功", 3);
                                    // The phone text is read again when the reply arrives and is
                                    // handed to the second step.
                                    RegisterSecondActivity.RegisterSecondIntent(
                                            RegisteredFirstActivity.this, registerPhone.getText().toString());
                                } else {
                                    ToastUtils.show("注册失败,确认注册信息填写完整", 3);
                                }
                            }

                            // HTTP 409 (Conflict) means the phone is already registered, and that
                            // account proceeds to the second step. Any other failure stays here.
                            @Override
                            public void failure(RetrofitError error) {
                                if (error.getResponse() != null && error.getResponse().getStatus() == 409) {
                                    ToastUtils.show("该用户已注册", 3);
                                    RegisterSecondActivity.RegisterSecondIntent(
                                            RegisteredFirstActivity.this, registerPhone.getText().toString());
                                } else {
                                    ToastUtils.show("网络异常", 3);
                                }
                            }
                        });
                    } else {
                        ToastUtils.show("验证码输入有误，请重新输入!", 3);
                    }
                } else {
                    ToastUtils.show("手机号输入有误，请重新输入！", 3);
                }
            }
        } else {
            ToastUtils.show("输入信息有误", 3);
        }
    }
}
