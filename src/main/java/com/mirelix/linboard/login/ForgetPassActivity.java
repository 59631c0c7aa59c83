/*
 * Runs the forgot-password screen: the user enters a phone number, taps the countdown view to
 * request an SMS code, then enters the code and a new password twice. Confirm checks the input,
 * sends a ForgetPassRequest through RestClient, and on success leaves for the screen chosen by the
 * "JumbWhere" extra. That extra is read in onCreate into the static jumpType, which the success
 * callback reads later. initData needs initView to have bound the views first.
 */
package com.mirelix.linboard.login;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.mirelix.linboard.R;
import com.mirelix.linboard.base.BaseActivity;
import com.mirelix.linboard.driverInfo.VerificationCodeBean;
import com.mirelix.linboard.http.RestClient;
import com.mirelix.linboard.person.SettingActivity;
import com.mirelix.linboard.utils.ToastUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Project Name:LinBoard
 * Package :com.mirelix.linboard.login
 * Description :
 * 忘记密码的activity
 *
 */
public class ForgetPassActivity extends BaseActivity implements View.OnClickListener {
	private EditText phone, verification;
	private EditText newPass, confirmPass;
	private Button confirmBtn;
	private TextView countdown;
	/**
	 * Static, so it is shared by every instance; it holds the latest value read from "JumbWhere".
	 */
	private static int jumpType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSystemBar(R.color.main_title_bg);
		// A missing extra gives 0, and then a successful reset only closes this screen without
		// opening another.
		jumpType = getIntent().getIntExtra("JumbWhere", 0);
	}

	@Override
	protected void initData() {
		// Both views come from initView; if initData ran before it, these calls would throw a
		// NullPointerException.
		confirmBtn.setOnClickListener(this);
		countdown.setOnClickListener(this);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		phone = bindView(R.id.driver_forget_phone);
		verification = bindView(R.id.driver_verification_phone);
		newPass = bindView(R.id.driver_newpass_phone);
		confirmPass = bindView(R.id.driver_confirmnewpass_phone);
		confirmBtn = bindView(R.id.driver_forget_confirm);
		countdown = bindView(R.id.forget_countdown);
	}

	@Override
	protected int getId() {
		return R.layout.activity_forgetpass;
	}

	/**
	 * pass the jump type
	 *
	 * @param context
	 * @param type    =1 mean from loginActivity
	 *                =2 mean from settingActivity
	 */
	public static void ForgetPassIntent(Context context, int type) {
		Intent intent = new Intent(context, ForgetPassActivity.class);
		// The key must match the one read in onCreate, including its spelling.
		intent.putExtra("JumbWhere", type);
		context.startActivity(intent);
	}

	/**
	 * change systembar color
	 *
	 * @param color request color
	 */
	public void setSystemBar(int color) {
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, so it is set only there; the tint
		// manager is set up on every version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(color);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// true ORs the flag in, and false masks only that bit out, so all other window flags are
		// kept.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		// The params are changed on a copy, and they take effect only once they are set back on
		// the window.
		win.setAttributes(winParams);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.forget_countdown:
				// Only an empty field is rejected here; the number's format is checked only when
				// the form is confirmed.
				if (phone.getText().length() == 0) {
					ToastUtils.show("请输入手机号", 3);
				} else {
					// The number and 0 are sent as they are. A reply is not read, so only a
					// network or HTTP failure shows a message.
					RestClient.getRestService().getVerificationCode(phone.getText().toString(), 0, new Callback<VerificationCodeBean>() {
						@Override
						public void success(VerificationCodeBean verificationCodeBean, Response response) {
						}

						@Override
						public void failure(RetrofitError error) {
							ToastUtils.show("网络异常", 3);
						}
					});
				}
				break;
			case R.id.driver_forget_confirm:
				ChangeThePassword();
				break;
			default:
				break;
		}
	}

	private void ChangeThePassword() {
		// Any one of the four empty fields stops the request with a single toast.
		if (phone.getText().length() == 0 || verification.getText().length() == 0 || newPass.getText().length() == 0 || confirmPass.getText().length() == 0) {
			ToastUtils.show("输入信息有误", 3);
		} else {
			if (phone.getText().length() > 0) {
				// The format rule is BaseActivity.isPhoneNumberValid; if it fails, a phone-number
				// toast is shown and nothing is sent.
				if (BaseActivity.isPhoneNumberValid(phone.getText().toString())) {
					// Exact, case-sensitive string match; for example "abc" and "ABC" give the
					// mismatch toast.
					if (newPass.getText().toString().equals(confirmPass.getText().toString())) {
						ForgetPassRequest request = new ForgetPassRequest();
						request.mobile = phone.getText().toString();
						request.password = newPass.getText().toString();
						// The typed verification code is sent under the key "smscode".
						request.smscode = verification.getText().toString();
						RestClient.getRestService().forgetPassword(request, new Callback<ForgetPassBackBean>() {
							@Override
							public void success(ForgetPassBackBean forgetPassBackBean, Response response) {
								// A response with a non-zero error code or null data is told as a
								// failed update and leaves this screen open.
								if (forgetPassBackBean.getErrorCode().equals("0") && forgetPassBackBean.getData() != null) {
									// jumpType 1 opens the login screen and 2 opens settings, each
									// with its own toast; any other value opens nothing.
									if (jumpType == 1) {
										ToastUtils.show("密码更新成功，请重新登录", 2);
										DriverLoginActivity.DriverLoginIntent(ForgetPassActivity.this);
									} else if (jumpType == 2) {
										ToastUtils.show("密码更新成功", 2);
										SettingActivity.SettingIntent(ForgetPassActivity.this);
									}
									// Runs after every accepted reply, whatever jumpType holds.
									ForgetPassActivity.this.finish();
								} else {
									ToastUtils.show("密码更新失败，请检查输入信息", 2);
								}
							}
							@Override
							public void failure(RetrofitError error) {
								// Network or HTTP failures get the same toast as a rejected reply.
								ToastUtils.show("密码更新失败，请检查输入信息", 2);
							}
						});
					} else {
						ToastUtils.show("验证密码出错", 2);
					}
				} else {
					ToastUtils.show("手机号输入有误，请重新输入！", 3);
				}
			}
		}
	}

}
