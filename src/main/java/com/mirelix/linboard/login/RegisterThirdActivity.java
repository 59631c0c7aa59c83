/*
 * Collects a vehicle's plate and frame numbers plus an optional photo, and binds them to the
 * stored account through RestClient. RegisterThirdIntent stores the entry point in the static
 * jumpPage before it starts the activity. Tapping the vehicle area opens a popup whose camera or
 * gallery choice goes to EasyImage. onActivityResult decodes the picked file, downsampled to about
 * 320 px wide, into vehicleImg and sets hasNewImage. The confirm button sends the fields as JSON
 * and, when a picture was picked, the displayed bitmap saved again as a file; on success jumpPage
 * picks the next screen.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelix.linboard.DriverVehicle.DriverUnBindVehicleActivity;
import com.mirelix.linboard.R;
import com.mirelix.linboard.base.ActivityCollector;
import com.mirelix.linboard.base.BaseActivity;
import com.mirelix.linboard.base.BaseApplication;
import com.mirelix.linboard.driverInfo.ClearBackBean;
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
 * 注册第三步，填写车辆信息
 */

public class RegisterThirdActivity extends BaseActivity
        implements View.OnClickListener {
    /**
     * Static, so all instances share it and it outlives any one of them. RegisterThirdIntent
     * writes it and bindVehicle's success branch reads it: 2 goes to DriverLoginActivity, 1 to
     * DriverUnBindVehicleActivity, and any other value (0 if never set) just finishes.
     */
    private static int jumpPage;// 上一个页面是注册还是个人信息
    private Button confirmBtn;
    private LinearLayout back;
    private TextView head;
    private RelativeLayout vehiclelayout;
    private EditText vehiclelicense;
    private EditText vehicleframe;
    /**
     * Set only in onImagePicked; while it is false, bindVehicle sends no file part and
     * saveVehicleImg is not called.
     */
    private boolean hasNewImage;// 是否有新图片
    private Uri imageUri; // 存储图片路径
    /**
     * The downsampled bitmap shown in vehicleImg, or null until a picture is picked; onDestroy
     * recycles it.
     */
    private Bitmap bitmap; // 保存图片
    private ImageView vehicleImg;
    private LinearLayout allLayout;
    private File vehicleFile;

    /**
     * Uses head, confirmBtn and vehiclelayout, so initView must have bound them first; the back
     * button already got its listener in initView.
     */
    @Override
    protected void initData() {
        head.setText("我的车辆");
        confirmBtn.setOnClickListener(this);
        vehiclelayout.setOnClickListener(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        back = (LinearLayout) bindView(R.id.img_back);
        back.setOnClickListener(this);
        back.setVisibility(View.VISIBLE);
        head = (TextView) bindView(R.id.head_title);
        head.setVisibility(View.VISIBLE);
        confirmBtn = (Button) bindView(R.id.confirm_register);
        vehiclelayout = (RelativeLayout) bindView(R.id.vehicle_layout);
        vehiclelicense = (EditText) bindView(R.id.vehicle_license);
        vehicleframe = (EditText) bindView(R.id.vehicle_frame);
        vehicleImg = (ImageView) bindView(R.id.vehicle_img);
        allLayout = (LinearLayout) bindView(R.id.all_third_layout);
    }

    @Override
    protected int getId() {
        return R.layout.activity_registerthird;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vehicle_layout:
                // On API 23 and above this asks for CAMERA with request code 123 but does not wait
                // for the answer, so the picker popup opens at once whatever the user replies.
                // Type 2 passes through the popup to EasyImage and comes back as the type argument
                // of the callbacks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] mPermissionList = new String[]{Manifest.permission.CAMERA};
                    ActivityCompat.requestPermissions(this, mPermissionList, 123);
                }
                showPopWindow(2);
                break;
            case R.id.confirm_register:
                bindVehicle();
                break;
            case R.id.img_back:
                finish();
                break;
        }
    }

    /***
     * 绑定车辆进入下一个界面
     */
    private void bindVehicle() {
        if (vehiclelicense.getText().toString().length() != 0
                &&
                vehicleframe.getText().toString().length() != 0) {
            RegisterThirdRequest request = new RegisterThirdRequest();
            // user_id comes from the saved "AccoundID" preference and is null if that was never
            // stored.
            request.user_id = SpUtils.getString("AccoundID", null, BaseApplication.getContext());
            // The outer check already makes both of these conditions true, so sn_id always gets
            // the frame text and plate_number the license text.
            if (vehiclelicense.getText().toString().length() != 0) {
                request.sn_id = vehicleframe.getText().toString();
            }
            if (vehicleframe.getText().toString().length() != 0) {
                request.plate_number = vehiclelicense.getText().toString();
            }
            // The request travels as a JSON text part next to the optional file part.
            String resStr = RestClient.getGson().toJson(request);
            TypedString string = new TypedString(resStr);
            // The upload is the bitmap currently shown in vehicleImg, re-encoded to a file, not
            // the originally picked file; none while no picture was picked.
            TypedFile file = hasNewImage ? new TypedFile("vehicle", saveVehicleImg()) : null;
            RestClient.getRestService().bindVehicle(string, file, new Callback<ClearBackBean>() {
                @Override
                public void success(ClearBackBean clearBackBean, Response response) {
                    // Success needs errorCode "0" and data that reads as 1 after String.valueOf
                    // and parseDouble. For example, a Double 1.0 becomes "1.0", then 1.0, then 1.
                    // Data that is not numeric text throws NumberFormatException here. Any other
                    // reply shows a failure toast and stays on the page.
                    if (clearBackBean.getErrorCode().equals("0")
                            && (int) Double.parseDouble(String.valueOf(clearBackBean.getData())) == 1) {
                        if (jumpPage == 2) {
                            ToastUtils.show("绑定车辆完成，请重新登录", 3);
                            DriverLoginActivity.DriverLoginIntent(RegisterThirdActivity.this);
                        } else if (jumpPage == 1) {
                            ToastUtils.show("绑定车辆完成", 3);
                            DriverUnBindVehicleActivity.DriverIntent(RegisterThirdActivity.this);
                        } else {
                            ToastUtils.show("绑定车辆完成", 3);
                            finish();
                        }
                    } else {
                        ToastUtils.show("绑定失败", 3);
                    }
                }

                // A network or HTTP error only shows a toast; the typed fields and the picture
                // stay for another try.
                @Override
                public void failure(RetrofitError error) {
                    ToastUtils.show("绑定失败，请重新绑定", 3);
                }
            });
        } else {
            ToastUtils.show("输入信息为空，请确认输入正确", 3);
        }
    }

    /***
     * 进入本页面
     *
     * @param context
     * @param jumpNumber 界面的标志，两个可能的入口
     */
    public static void RegisterThirdIntent(Context context, int jumpNumber) {
        Intent intent = new Intent(context, RegisterThirdActivity.class);
        // jumpPage is written before startActivity, so the new instance sees the value from the
        // most recent call.
        jumpPage = jumpNumber;
        context.startActivity(intent);
    }

    /**
     * Builds a full-width popup at the bottom of allLayout with camera, gallery and cancel
     * buttons. Each button dismisses it, and the first two forward type to the picker. Being
     * focusable and outside-touchable lets a tap outside or the back key close it.
     */
    private void showPopWindow(final int type) {
        final PopupWindow popupWindow = new PopupWindow(RegisterThirdActivity.this);
        View view = LayoutInflater.from(RegisterThirdActivity.this).inflate(R.layout.item_popwindows, null);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);
        popupWindow.showAtLocation(allLayout, Gravity.BOTTOM, 0, 0);
        popupWindow.update();
        Button btCam = (Button) view.findViewById(R.id.item_popupwindows_camera);
        Button btPhoto = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        Button btCancle = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        btCam.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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
        btCancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 拍照上传车辆图片
     */
    private void clickTakePhoto(final int type) {//如果是 API <23 ，选择 0 -> Granted
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The camera route checks WRITE_EXTERNAL_STORAGE, not CAMERA. When that is granted the
        // camera opens at once. Otherwise Nammu asks for it, only a grant opens the camera, and a
        // refusal leaves the page as it is.
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            EasyImage.openCamera(RegisterThirdActivity.this, type);
            // APP_STATE is written onto this activity's own launching intent as the name string of
            // IN_CAMERA_PHOTO.
            getIntent().putExtra("APP_STATE", AppState.IN_CAMERA_PHOTO.name());
        } else {
            Nammu.askForPermission(RegisterThirdActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                        @Override
                        public void permissionGranted() {
                            EasyImage.openCamera(RegisterThirdActivity.this, type);
                            getIntent().putExtra("APP_STATE", AppState.IN_CAMERA_PHOTO.name());
                        }

                        @Override
                        public void permissionRefused() {

                        }
                    });
        }
    }

    protected void clickPickFromGallery(int type) {
        // Unlike the camera route, the gallery route makes no permission check here, and it marks
        // the state before the picker opens.
        getIntent().putExtra("APP_STATE", AppState.IN_CAMERA_PHOTO.name());
        EasyImage.openGallery(this, type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // EasyImage turns the camera or gallery result into one of the three callbacks below.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePicked(File file, EasyImage.ImageSource source, int type) {
                hasNewImage = true;
                imageUri = Uri.fromFile(file);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the width and height and allocates no pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.toString(), options);
                int height = options.outHeight;
                int width = options.outWidth;
                options.inSampleSize = 1;
                // The target width is 320 px, and the height is scaled to keep the aspect ratio.
                // The sample size is the larger of the two integer ratios. Example: a 3200x2400
                // image gives h = 320*2400/3200 = 240, xscale = 10 and yscale = 10, so
                // inSampleSize = 10. An image narrower than 320 px gives 0, which BitmapFactory
                // treats as 1, so it decodes at full size.
                int w = 320;
                int h = w * height / width;
                int xscale = options.outWidth / w;
                int yscale = options.outHeight / h;
                options.inSampleSize = Math.max(xscale, yscale);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(file.toString(), options);
                vehicleImg.setImageBitmap(bitmap);
                // The view's tag keeps the absolute path of the picked file.
                vehicleImg.setTag(file.getAbsolutePath());
                LogUtils.d("3333", file.getAbsolutePath());
            }

            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                super.onImagePickerError(e, source, type);
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                super.onCanceled(source, type);
                // Only a cancelled camera capture leaves a file behind, so only that source
                // deletes it.
                if (source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(RegisterThirdActivity.this);
                    if (photoFile != null) photoFile.delete();
                }
            }
        });
    }

    /**
     * Of these values, this class only writes IN_CAMERA_PHOTO, into the APP_STATE extra.
     */
    public enum AppState {
        FROM_LAUNCH, IN_FOREGROUND, IN_BACKGROUND,
        IN_CAMERA_PHOTO
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmap stays null when no picture was picked; recycling frees its pixels as the
        // screen goes away.
        if (bitmap != null) {
            bitmap.recycle();
        }
        // 从栈中移除该Activity
        ActivityCollector.removeActivity(this);
        System.gc();
    }

    private File saveVehicleImg() {
        String END_IMG = "vehicle_end_img";
        // The cast to BitmapDrawable holds because this runs only when hasNewImage is true, after
        // onImagePicked has set the bitmap with setImageBitmap. The name passed is always
        // vehicle_end_img.
        vehicleFile = BitmapUtils.saveBmpFile(((BitmapDrawable) vehicleImg.getDrawable()).getBitmap(), END_IMG);
        return vehicleFile;
    }

}
