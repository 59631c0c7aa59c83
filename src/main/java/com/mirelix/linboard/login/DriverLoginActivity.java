/*
 * Runs the driver login screen. It checks the phone format, posts the credentials through the form
 * REST client and, on a success answer, saves account fields to SpUtils. It then signs in to the
 * Hyphenate chat client before opening WelcomeActivity. A stored isLogin flag sends the user
 * straight to MainActivity, and a second back press within two seconds ends all collected
 * activities and the process. One ProgressDialog is opened per confirm click and is dismissed when
 * the attempt is rejected, fails or completes.
 */
package com.mirelix.linboard.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.mirelix.linboard.LinBoardDao.DaoSingleTon;
import com.mirelix.linboard.LinBoardDao.UserInfo;
import com.mirelix.linboard.LinBoardDao.UserInfoDao;
import com.mirelix.linboard.MainMessage.MainActivity;
import com.mirelix.linboard.R;
import com.mirelix.linboard.WelcomeActivity;
import com.mirelix.linboard.base.ActivityCollector;
import com.mirelix.linboard.base.BaseApplication;
import com.mirelix.linboard.http.RestClient;
import com.mirelix.linboard.utils.SpUtils;
import com.mirelix.linboard.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as its own click listener; initData registers it on the confirm, register and
 * forgot-password views.
 */
public class DriverLoginActivity extends Activity implements View.OnClickListener{
     private EditText login_phone,login_passp;

    private Button login_confirm,login_register;
    private TextView intoForgetPass;
    /**
     * Keeps the successful login answer so the chat login inside the callback can read its account
     * id and chat password.
     */
    private LoginBackBean bean;
    private ProgressDialog dialog;
    private UserInfoDao userInfoDao;
    private UserInfo userInfo;
    /**
     * Holds the time of the last back press that showed the exit hint. Its start value 0 makes the
     * first press always show the hint, since the current time minus 0 is far above 2000.
     */
    private long firstTime=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is set true at a successful login answer and reset to false when the chat login
        // fails, so it marks a session that got past both steps or is still in the chat step.
        if (SpUtils.getBoolean("isLogin",false,BaseApplication.getContext())) {
            MainActivity.getMainIntent(this);
            finish();
        }
        // Registered here and removed in onDestroy, so ActivityCollector.finishAll can also close
        // this screen.
        ActivityCollector.addActivity(this);
        setContentView(R.layout.activity_driverlogin);
        setSystemBar(R.color.main_title_bg);
        initView(savedInstanceState);
        initData();
    }

    private void initData() {
        login_confirm.setOnClickListener(this);
        login_register.setOnClickListener(this);
        intoForgetPass.setOnClickListener(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
    private void initView(Bundle savedInstanceState) {
        login_phone = (EditText) findViewById(R.id.driver_login_phone);
        login_passp = (EditText) findViewById(R.id.driver_login_pass);
        login_passp.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); //设置密码显示为隐藏状态
        login_confirm = (Button) findViewById(R.id.driver_login_confirm);
        login_register = (Button) findViewById(R.id.driver_register);
        intoForgetPass= (TextView) findViewById(R.id.forget);
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.driver_login_confirm:
                // The dialog is shown before any check, so every branch that stops the attempt has
                // to dismiss it.
                dialog=ProgressDialog.show(DriverLoginActivity.this, null, "正在登录中...");
                // An empty field matches neither pattern in isPhoneNumberValid. A number that
                // fails the check never reaches the server.
                if(isPhoneNumberValid(login_phone.getText().toString())){
                    drivreLogin();
                }else{
                    ToastUtils.showLong("手机号码有误！请重新输入");
                    dialog.dismiss();
                }

                break;
            case R.id.forget:
                ForgetPassActivity.ForgetPassIntent(this, 1);
                break;
            case R.id.driver_register:
                RegisteredFirstActivity.RegisterFirstIntent(this);
                break;
        }
    }

    /**
     * Builds the request only when both fields are non-empty; an empty password stops here with a
     * toast and a dismissed dialog. Retrofit delivers the success and failure callbacks on the
     * main thread, so they touch the dialog and toasts directly.
     */
    private void drivreLogin() {
        LoginRequest request = new LoginRequest();
        if (login_phone.getText().length() != 0 && login_passp.getText().length() != 0) {
            request.mobile = login_phone.getText().toString();
            request.password=login_passp.getText().toString();
        }else{
            ToastUtils.showLong("输入有误");
            dialog.dismiss();
            return;
        }
        RestClient.getRestService().login(request, new Callback<LoginBackBean>() {
            @Override
            public void success(LoginBackBean loginBackBean, Response response) {
                // Login succeeds only on HTTP 200 with errorCode "0". Account id, nickname, mobile
                // and the isLogin flag are saved before the chat login starts. Any other answer is
                // told as a wrong user name or password.
                if (response.getStatus() == 200) {
                    if(loginBackBean.getErrorCode().equals("0")){
                        bean=loginBackBean;
                        // The key is spelled AccoundID as it stands; code that reads it back must
                        // use the same spelling.
                        SpUtils.putString("AccoundID",bean.getData().getAccount().getAccountId(),BaseApplication.getContext());
                        SpUtils.putString("NickName",bean.getData().getAccount().getNickName(),BaseApplication.getContext());
                        SpUtils.putString("mobile",bean.getData().getAccount().getMobile(),BaseApplication.getContext());
                        // Stored before the chat login starts, so it is already saved when
                        // WelcomeActivity opens.
                        SpUtils.putBoolean("isLogin", true, BaseApplication.getContext());
                        // The chat login uses the account id as the user name and the imPassword
                        // from the same answer.
                        EMClient.getInstance().login(bean.getData().getAccount().getAccountId(),bean.getData().getAccount().getImPassword(),new EMCallBack() {//回调
                            @Override
                            public void onSuccess() {
                                // Loads the chat client's groups and conversations before leaving
                                // this screen.
                                EMClient.getInstance().groupManager().loadAllGroups();
                                EMClient.getInstance().chatManager().loadAllConversations();
                                dialog.dismiss();
                                Intent intent = new Intent(DriverLoginActivity.this, WelcomeActivity.class);
                                startActivity(intent);
                                // Finishing takes the login screen off the back stack, so pressing
                                // back from WelcomeActivity does not return here.
                                finish();
                            }

                            @Override
                            public void onProgress(int progress, String status) {

                            }

                            @Override
                            public void onError(int code, String message) {
                                Log.d("main", "登录聊天服务器失败！");
                                // Not logged in after all: the stored flag must not skip this screen.
                                SpUtils.putBoolean("isLogin", false, BaseApplication.getContext());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.show("登录聊天服务器失败！", 3);
                                        dialog.dismiss();
                                    }
                                });
                            }
                        });
                        // Returns so that the credentials toast below runs only when the answer
                        // was not a success.
                        return;
                    }
                }
                ToastUtils.show("请确认用户名密码填写正确",3);
                dialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtils.show("请确认用户名密码填写正确",3);
                dialog.dismiss();
            }
        });

    }


    /**
     * Starts this screen with a plain Intent that has no extras or flags.
     */
    public static void DriverLoginIntent(Context context){
        Intent intent = new Intent(context, DriverLoginActivity.class);
        context.startActivity(intent);
    }


    /**
     * Copies the account part of a login answer into a new UserInfo and inserts it through the DAO
     * from DaoSingleTon. Each cast to String needs that account value to be a String or null at
     * runtime, otherwise a ClassCastException is thrown.
     */
    private void SavedLocal(LoginBackBean bean) {
//保存到本地数据库
        userInfoDao= DaoSingleTon.getInstance().getUserInfoDao();
        userInfo = new UserInfo();
        userInfo.setAccountId(bean.getData().getAccount().getAccountId());
        userInfo.setAddress((String) bean.getData().getAccount().getAddress());
        userInfo.setAvatar(bean.getData().getAccount().getAvatar());
        userInfo.setBirthday((String) bean.getData().getAccount().getBirthday());
        userInfo.setDeptcode((String) bean.getData().getAccount().getDeptcode());
        userInfo.setDeptname((String) bean.getData().getAccount().getDeptname());
        userInfo.setDriver((String) bean.getData().getAccount().getDriver());
        userInfo.setEmail((String) bean.getData().getAccount().getEmail());
        userInfo.setGender(String.valueOf(bean.getData().getAccount().getGender()));
        userInfo.setImPassword(bean.getData().getAccount().getImPassword());
        userInfo.setMobile(bean.getData().getAccount().getMobile());
        userInfo.setNickName(bean.getData().getAccount().getNickName());
        userInfo.setRegisterDate((String) bean.getData().getAccount().getRegisterDate());
        userInfo.setSignature((String) bean.getData().getAccount().getSignature());
        userInfo.setUniqueId(bean.getData().getAccount().getUniqueId());
        userInfo.setUnitTpye((String) bean.getData().getAccount().getUnitTpye());
        userInfo.setUserName((String) bean.getData().getAccount().getUserName());
        userInfoDao.insert(userInfo);

    }

    /**
     * Without separators any 11 digits pass, such as 12345678901. The separator positions decide
     * which pattern matches: 123-456-78901 fits the first and 123-4567-8901 the second. Twelve
     * digits, letters or an empty string fail both. Both patterns are compiled anew on each call.
     */
    public static boolean isPhoneNumberValid(String phoneNumber) {
        boolean isValid = false;
        /**
         * 可接受的电话格式：3-3-5 或 3-4-4 位数字，区号可带括号，分隔符可为 - 或空格
         */
        String expression1 = "^\\(?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{5})$";
        String expression2 = "^\\(?(\\d{3})\\)?[- ]?(\\d{4})[- ]?(\\d{4})$";
        CharSequence inputStr = phoneNumber;
        /**
         * 创建Pattern
         */
        Pattern pattern1 = Pattern.compile(expression1);
        /**
         * 将Pattern 以参数传入Matcher作Regular expression
         */
        Matcher matcher1 = pattern1.matcher(inputStr);
        Pattern pattern2 = Pattern.compile(expression2);
        Matcher matcher2 = pattern2.matcher(inputStr);
        if (matcher1.matches() || matcher2.matches()) {
            isValid = true;
        }
        return isValid;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandle=true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long secondTime = System.currentTimeMillis();
                if(secondTime-firstTime > 2000){
                    Toast.makeText(this,"再按一次退出程序",Toast.LENGTH_SHORT).show();
                    firstTime=secondTime;
                }else{
                    ActivityCollector.finishAll();
                    finish();
                    System.exit(0);
                }
                break;

            default:
                isHandle= super.onKeyDown(keyCode, event);
                break;
        }
        return isHandle;
    }
    /**
     * On KitKat and newer it requests a translucent status bar, then SystemBarTintManager draws a
     * tint view in the given color resource behind the bar.
     */
    public void setSystemBar(int bgColor){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        //这里设置需要设置的颜色
        tintManager.setStatusBarTintResource(bgColor);
    }
    /**
     * Changes only the translucent-status bit and keeps the window's other flags. With true, the
     * OR sets the bit; with false, the AND with the inverted mask clears it.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
