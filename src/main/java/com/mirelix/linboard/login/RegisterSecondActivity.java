/*
 * Second registration step: the driver gives a name, gender, ID type and number, and picks two
 * vehicle photos. Gender and ID type come from small popups that copy the chosen item's text into
 * read fields. Photos come from camera or gallery through EasyImage. They are decoded at reduced
 * size into the two ImageViews, and each file path is kept as that view's tag. Confirm sends the
 * form as a JSON text part plus the shown bitmaps saved back to files. A reply with error code "0"
 * leads to RegisterThirdActivity. The phone comes from the "driverPhone" extra. The activity is
 * added to ActivityCollector in initData and removed in onDestroy.
 */
package com.mirelix.linboard.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirelix.linboard.R;
import com.mirelix.linboard.base.ActivityCollector;
import com.mirelix.linboard.base.BaseActivity;
import com.mirelix.linboard.base.BaseApplication;
import com.mirelix.linboard.http.RestClient;
import com.mirelix.linboard.utils.BitmapUtils;
import com.mirelix.linboard.utils.LogUtils;
import com.mirelix.linboard.utils.SpUtils;
import com.mirelix.linboard.utils.ToastUtils;

import java.io.File;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

/**
 * Project Name:LinBoard
 * Package :com.mirelix.linboard.login
 * Description :register over then fill detail information
 * show two pic from library or camera
 * Vehicle head pic
 * Vehicle tail pic
 */
public class RegisterSecondActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Each view's tag holds the absolute path of its picked file; a null tag means no picture, and
	 * UploadData then sends that part as null.
	 */
	private ImageView vehicle_head, vehicle_end;
	/**
	 * Last files written by savePositiveImg and saveReverseImg.
	 */
	private File headfile;
	private File endfile;
	private Button confirm;

	/**
	 * Gender popup; each showPop call replaces it.
	 */
	private PopupWindow popupWindow;
	/**
	 * ID type popup; each showTypePop call replaces it.
	 */
	private PopupWindow typePop;
	/**
	 * Anchor for the camera/gallery chooser shown at the bottom.
	 */
	private LinearLayout allLayout;
	/**
	 * Only the latest decoded picture; onDestroy recycles it.
	 */
	private Bitmap bitmap;
	/**
	 * Static; every popup choice sets it back to true.
	 */
	private static boolean isShowPop = true;
	private ImageView genderImg, snImg;
	private EditText user_name, user_gender, user_snType, user_snNumber;
	/**
	 * app state put into the intent extra "APP_STATE"
	 */
	public enum AppState {
		/**
		 * Only IN_CAMERA_PHOTO is written by this class, before or after opening the picker.
		 */
		FROM_LAUNCH, IN_FOREGROUND, IN_BACKGROUND, IN_CAMERA_PHOTO;
	}
	/**
	 * A new request is built on each confirm tap.
	 */
	private RegisterSecondRequest request;
	/**save this uri*/
	private Uri imageUri;
	/**
	 * Carried in the intent extra "driverPhone" by RegisterSecondIntent and read back in initView,
	 * so it is there again when the activity is restored after its process was killed.
	 */
	private static String driverPhone;
	/**
	 * set once a vehicle picture has been picked
	 */
	private boolean hasNewImage;

	@Override
	protected void initData() {
		// Pairs with removeActivity in onDestroy.
		ActivityCollector.addActivity(this);
		/* the listener*/
		vehicle_end.setOnClickListener(this);
		vehicle_head.setOnClickListener(this);
		confirm.setOnClickListener(this);
		genderImg.setOnClickListener(this);
		snImg.setOnClickListener(this);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		vehicle_head = bindView(R.id.vehicle_head_img);
		vehicle_end = bindView(R.id.vehicle_end_img);
		allLayout = bindView(R.id.all_layout);
		confirm = bindView(R.id.next_step_second);
		user_name = bindView(R.id.register_second_name);
		user_gender = bindView(R.id.register_second_sex);
		user_snType = bindView(R.id.register_second_sn);
		user_snNumber = bindView(R.id.register_second_sn_number);
		genderImg = bindView(R.id.gender_img);
		snImg = bindView(R.id.sn_img);
		// Null if the extra is missing; it is still sent as driverMobile.
		driverPhone = getIntent().getStringExtra("driverPhone");
	}

	@Override
	protected int getId() {
		return R.layout.activity_registersecond;
	}

	/**
	 * picture ids passed to the image picker
	 */
	private final int HEAD_PICTURE = 0;
	/**
	 * Must differ from HEAD_PICTURE, because the picked-image callback routes by these values.
	 */
	private final int END_PICTURE = 1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.gender_img:
				showPop(genderImg);
				break;
			case R.id.sn_img:
				showTypePop(snImg);
				break;
			case R.id.vehicle_head_img:
				// On API 23+ the camera permission is requested with code 123, and the chooser is
				// shown right away instead of after the answer.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					String[] mPermissionList = new String[]{Manifest.permission.CAMERA};
					ActivityCompat.requestPermissions(this, mPermissionList, 123);
				}
				showPopWindow(HEAD_PICTURE);
				break;
			case R.id.vehicle_end_img:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					String[] mPermissionList = new String[]{Manifest.permission.CAMERA};
					ActivityCompat.requestPermissions(this, mPermissionList, 123);
				}
				showPopWindow(END_PICTURE);
				break;
			case R.id.next_step_second:
				UploadData();
				break;
			default:
				break;
		}
	}

	/**
	 * upload all the form data
	 */
	private void UploadData() {
		// driverMobile is set before the fields are checked, so the request object exists even
		// when the form is rejected.
		request = new RegisterSecondRequest();
		request.driverMobile = driverPhone;
		// All four text fields are required; the pictures are not, since a missing one is sent as
		// null.
		if (user_name.getText().length() == 0 || user_gender.getText().length() == 0 || user_snNumber.getText().length() == 0 || user_snType.getText().length() == 0) {
			ToastUtils.show("注册信息不完整", 3);
		} else {
			/*user name*/
			request.nickname = user_name.getText().toString();
			/*gender transform to int */
			if (user_gender.getText().toString().equals("男")) {
				// Text equal to the first literal becomes "1", and any other gender text becomes
				// "2".
				request.gender = "1";
			} else {
				request.gender = "2";
			}
			/*get card No or passport No */
			if (user_snType.getText().toString().equals("身份证")) {
				// A match puts the number in ssn with type "1". Otherwise it goes in passport with
				// type "2", and the other field stays null.
				request.type = "1";
				request.ssn = user_snNumber.getText().toString();
			} else {
				request.type = "2";
				request.passport = user_snNumber.getText().toString();
			}
		    // The whole request is serialized with RestClient's Gson and sent as one text part.
		    String reqStr = RestClient.getGson().toJson(request);
			TypedString string = new TypedString(reqStr);
			/* positive pic file name and path, none while no picture was picked (no tag) */
			final TypedFile positive = vehicle_head.getTag() == null ? null : new TypedFile("positive", savePositiveImg());
			/* reverse pic file name and path */
			final TypedFile reverse = vehicle_end.getTag() == null ? null : new TypedFile("reverse", saveReverseImg());
			/**
			 * upload post here
			 */
			RestClient.getRestService().registerSecond(string, positive, reverse, new Callback<RegisterSecondBackBean>() {
				@Override
				public void success(RegisterSecondBackBean registerSecondBackBean, Response response) {
					// Only error code "0" stores the returned data as "AccoundID" and moves on.
					// Other codes are told as a failed registration.
					if (registerSecondBackBean.getErrorCode().equals("0")) {
						ToastUtils.show("注册成功，进入绑车页面", 3);
						SpUtils.putString("AccoundID", registerSecondBackBean.getData(), BaseApplication.getContext());
						RegisterThirdActivity.RegisterThirdIntent(RegisterSecondActivity.this, 2);
					} else {
						ToastUtils.show("注册失败,确认注册信息填写完整", 3);
					}
				}
				@Override
				public void failure(RetrofitError error) {
					ToastUtils.show("注册失败,确认注册信息填写完整", 3);
					// Logs the Retrofit error under the tag "sss".
					Log.e("sss", error.toString());
				}
			});
		}
	}

	/**
	 * show the camera / library chooser
	 * @param type the picture id
	 */
	private void showPopWindow(final int type) {
		// This local popup hides the gender popup field; each call builds its own.
		final PopupWindow popupWindow = new PopupWindow(this);
		View view = LayoutInflater.from(this).inflate(R.layout.item_popwindows, null);

		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(view);

		// Shown full width at the bottom of allLayout.
		popupWindow.showAtLocation(allLayout, Gravity.BOTTOM, 0, 0);
		popupWindow.update();

		Button btCam = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button btPhoto = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button btCancel = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		btCam.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The picture id goes with the request, so the result lands on the view that was
				// tapped.
				clickTakePhoto(type);
				popupWindow.dismiss();
			}
		});
		btPhoto.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				clickPickFromGallery(type);
				popupWindow.dismiss();
			}
		});
		btCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Get Photo form taking a new picture to
	 * @param type
	 */
	private void clickTakePhoto(final int type) {
		// Storage permission is needed before the camera opens. If it is granted the camera opens
		// at once; otherwise Nammu asks and opens it on grant, and a refusal does nothing.
		final int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
			EasyImage.openCamera(this, type);
			// Written to this activity's own intent after the camera opens, not to the camera
			// intent.
			getIntent().putExtra("APP_STATE", AppState.IN_CAMERA_PHOTO.name());
		} else {
			//Ask for the storage permission before opening the camera
			Nammu.askForPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
				@Override
				public void permissionGranted() {
					EasyImage.openCamera(RegisterSecondActivity.this, type);
					getIntent().putExtra("APP_STATE", AppState.IN_CAMERA_PHOTO.name());
				}

				@Override
				public void permissionRefused() {

				}
			});
		}
	}

	/**
	 * decode the picked image to a scaled bitmap
	 * and show it in the matching view
	 *
	 * @param requestCode the request Code make
	 * @param resultCode  result Code back
	 * @param data        the data been take
	 */
	@Override
	protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// EasyImage turns the result into one of the three callbacks below.
		EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
			@Override
			public void onImagePicked(File file, EasyImage.ImageSource source, int type) {
				hasNewImage = true;
				imageUri = Uri.fromFile(file);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// This first pass reads only the bounds, without allocating pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file.toString(), options);
				int absHeight = options.outHeight;
				int absWidth = options.outWidth;
				options.inSampleSize = 1;
				int imageWidth = 320;
				// Target width is 320 and the height keeps the aspect ratio. For example,
				// 3200x2400 gives imageHeight 240, and both ratios are 10.
				int imageHeight = absHeight * imageWidth / absWidth;
				int widthRatio = options.outWidth / imageWidth;
				int heightRatio = options.outHeight / imageHeight;

				// With 10, the decoder rounds down to a power of two and uses 8, so 3200x2400
				// decodes to 400x300. Images narrower than 320 give a ratio of 0 and decode at
				// full size.
				options.inSampleSize = Math.max(widthRatio, heightRatio);
				options.inJustDecodeBounds = false;

				// The second pass decodes the pixels with the sample size.
				bitmap = BitmapFactory.decodeFile(file.toString(), options);
				// Routes by picture id: HEAD_PICTURE goes to head, END_PICTURE goes to end, and any
				// other value is ignored.
				if (type == HEAD_PICTURE) {
					vehicle_head.setImageBitmap(bitmap);
					// Setting the tag marks this side as picked, so UploadData includes its file.
					vehicle_head.setTag(file.getAbsolutePath());
					LogUtils.d("new", file.getAbsolutePath());
				} else if (type == END_PICTURE) {
					vehicle_end.setImageBitmap(bitmap);
					vehicle_end.setTag(file.getAbsolutePath());
					LogUtils.d("new2", file.getAbsolutePath());
				}
			}

			@Override
			public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
				super.onImagePickerError(e, source, type);
			}

			@Override
			public void onCanceled(EasyImage.ImageSource source, int type) {
				super.onCanceled(source, type);
				// Only a cancelled camera shot leaves a file behind, so only that one is deleted;
				// a gallery cancel does nothing.
				if (source == EasyImage.ImageSource.CAMERA) {
					File photoFile = EasyImage.lastlyTakenButCanceledPhoto(RegisterSecondActivity.this);
					if (photoFile != null) photoFile.delete();
				}
			}
		});
	}

	/**
	 * Get Photo form gallery
	 * @param type the picture id
	 */
	protected void clickPickFromGallery(int type) {
		// Unlike the camera path, the state is written before the picker opens.
		getIntent().putExtra("APP_STATE", AppState.IN_CAMERA_PHOTO.name());
		EasyImage.openGallery(this, type);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null) {
			// Only the most recent decode is held here; an earlier side's bitmap is not recycled.
			bitmap.recycle();
		}
		ActivityCollector.removeActivity(this);
		System.gc();
	}

	/**
	 * positive side of the vehicle
	 *
	 * @return head side File
	 */
	private File savePositiveImg() {
		String HEAD_IMG = "vehicle_head_img";
		// The view must hold a BitmapDrawable, as it does after setImageBitmap. The reduced bitmap
		// shown in the view is saved, not the original file.
		headfile = BitmapUtils.saveBmpFile(((BitmapDrawable) vehicle_head.getDrawable()).getBitmap(), HEAD_IMG);
		return headfile;
	}

	/**
	 * reverse side of the vehicle
	 *
	 * @return end side File
	 */
	private File saveReverseImg() {
		String END_IMG = "vehicle_end_img";
		// Same as the head side, saved under the name "vehicle_end_img".
		endfile  = BitmapUtils.saveBmpFile(((BitmapDrawable) vehicle_end.getDrawable()).getBitmap(), END_IMG);
		return endfile;
	}
	/**
	 * Intent method
	 */
	public static void RegisterSecondIntent(Context context, String driverNumber ) {
		Intent intent = new Intent(context, RegisterSecondActivity.class);
		// The key must match the one read in initView.
		intent.putExtra("driverPhone", driverNumber);
		context.startActivity(intent);
	}

	private void showTypePop(View view) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.type_menu, null);
		// Fixed width of 150 pixels. The empty BitmapDrawable background lets a touch outside
		// dismiss the popup.
		typePop = new PopupWindow(layout, 150, LinearLayout.LayoutParams.WRAP_CONTENT);
		typePop.setFocusable(false);
		typePop.setOutsideTouchable(true);
		typePop.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Placed left of the anchor and 25 pixels lower; an anchor at (600, 400) puts the popup at
		// (450, 425).
		typePop.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - typePop.getWidth(), location[1] + 25);

		final TextView ssn = (TextView) layout.findViewById(R.id.driver_ssn);
		ssn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item's own text is copied, and UploadData compares it with the ID literal to
				// pick ssn or passport.
				user_snType.setText(ssn.getText().toString());
				typePop.dismiss();
				isShowPop = true;
			}
		});

		final TextView passport = (TextView) layout.findViewById(R.id.driver_pass);
		passport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				user_snType.setText(passport.getText().toString());
				typePop.dismiss();
				isShowPop = true;
			}
		});
	}

	/**
	 * gender select
	 * man woman
	 *
	 * @param v the update View
	 */
	private void showPop(View v) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pop_menu, null);

		popupWindow = new PopupWindow(layout, 150, LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - popupWindow.getWidth(), location[1] + 25);

		final TextView textMan = (TextView) layout.findViewById(R.id.man);
		textMan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item's text is copied, and UploadData compares it with the first gender
				// literal.
				user_gender.setText(textMan.getText().toString());
				popupWindow.dismiss();
				isShowPop = true;
			}
		});

		final TextView textWoman = (TextView) layout.findViewById(R.id.woman);
		textWoman.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				user_gender.setText(textWoman.getText().toString());
				popupWindow.dismiss();
				isShowPop = true;
			}
		});
	}
}
