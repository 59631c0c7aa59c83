/*
 * Shows and edits a driver's profile. The caller passes a SettingBackBean, and its account fields
 * fill the name, phone, gender, ID type, ID number and avatar views. Edits collect in one
 * UpDataDriverRequest: the gender popup writes the gender code, and the submit button adds the
 * stored account id and the typed name. Submit then uploads the request as a JSON string part,
 * with the avatar currently shown in driver_img as a file part. The avatar is replaced through a
 * bottom sheet that opens the camera or gallery through EasyImage, and onActivityResult decodes
 * the picked image at reduced size into driver_img, which is where the upload later reads it. A
 * reply with error code "0" refreshes the views from the server's data.
 */
package com.mirelix.linboard.driverInfo;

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
import android.widget.TextView;

import com.mirelix.linboard.R;
import com.mirelix.linboard.base.ActivityCollector;
import com.mirelix.linboard.base.BaseActivity;
import com.mirelix.linboard.base.BaseApplication;
import com.mirelix.linboard.http.RestClient;
import com.mirelix.linboard.login.RegisterThirdActivity;
import com.mirelix.linboard.person.SettingBackBean;
import com.mirelix.linboard.utils.BitmapUtils;
import com.mirelix.linboard.utils.SpUtils;
import com.mirelix.linboard.utils.ToastUtils;
import com.squareup.picasso.Picasso;

import java.io.File;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

/**
 * Handles clicks on back, submit and the avatar itself; the gender arrow gets its own listener in
 * initView.
 */
public class DriverSetInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Profile passed in by DriverIntent; when it is missing, onCreate closes the screen before any
     * view is filled.
     */
    private SettingBackBean backBean;
    private TextView headTitle;
    private LinearLayout back;
    private EditText drivername;
    private ImageView sex_choose;
    private TextView driversex;
    private TextView driverphone;
    private ImageView type_choose;
    private TextView drivertype;
    private Button upData;
    private TextView driverssn;
    private ImageView driver_img;
    /** This screen's gender popup show/hide toggle. */
    private boolean isShowPop = true;
    private PopupWindow popupWindow;
    private LinearLayout updataLayout;
    private static boolean hasNewImage;
    private static final int TAKE_PHOTO_REQUEST_CODE = 1;
    private Uri imageUri;
    /**
     * Last file written by saveAvatarImg, kept so the upload part and this field point at the same
     * file.
     */
    private File avatarFile;
    /**
     * Image decoded from the latest camera or gallery pick; onDestroy recycles it.
     */
    private Bitmap bitmap;

    /**
     * One request object reused by every submit: gender comes from the account and then the gender
     * popup, while accountId and nickName are filled on each submit.
     */
    private UpDataDriverRequest request;
    private PopupWindow typePop;

    /**
     * Starts this screen with the profile stored as a Serializable extra under "Settingbean", the
     * same key onCreate reads back.
     */
    public static void DriverIntent(Context _context, SettingBackBean bean) {
        Intent intent = new Intent(_context, DriverSetInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("Settingbean", bean);
        intent.putExtras(bundle);
        _context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added here and removed in onDestroy.
        ActivityCollector.addActivity(this);
        // Must exist before setDirverInfo runs, because that method writes the account's gender
        // into it.
        request = new UpDataDriverRequest();
        backBean = (SettingBackBean) getIntent().getSerializableExtra("Settingbean");
        // Without a profile bean nothing can be shown, so the screen shows a toast and finishes;
        // the return keeps setDirverInfo from dereferencing null.
        if (backBean == null) {
            ToastUtils.show("请检查网络是否异常", 3);
            finish();
            return;
        }
        // Fills views that only initView assigns, so initView must already have run at this point.
        setDirverInfo(backBean);
    }

    private void setDirverInfo(SettingBackBean bean) {
        // Picasso throws IllegalArgumentException for some inputs, such as an empty path; catching
        // it leaves the avatar view unchanged instead of crashing the screen.
        try {
            Picasso.with(BaseApplication.getContext()).load(bean.getData().getAccount().getAvatar()).into(driver_img);
        } catch (IllegalArgumentException e) {
        }
        if (bean.getData().getAccount().getNickName() != null) {
            drivername.setText(bean.getData().getAccount().getNickName());
        }
        if (bean.getData().getAccount().getMobile() != null) {
            driverphone.setText(bean.getData().getAccount().getMobile());
        }
        // Only driver type 1 gets a label; other types leave the layout text. request.gender keeps
        // the account's gender unless the gender popup sets it.
        request.gender = bean.getData().getAccount().getGender();
        if (bean.getData().getAccount().getDriver().getType() == 1) {
            drivertype.setText("身份证");
        }
        if (bean.getData().getAccount().getDriver().getSsn() != null) {
            driverssn.setText(bean.getData().getAccount().getDriver().getSsn());
        }
        // Gender code 1 shows the male label and every other value shows the female label,
        // matching the codes 1 and 2 that the popup writes.
        if (bean.getData().getAccount().getGender() == 1) {
            driversex.setText("男");
        } else {
            driversex.setText("女");
        }
    }

    /**
     * Refreshes the views from the update reply, whose fields sit directly under getData(); the
     * type and ID number views keep their current values.
     */
    private void UpDataInfo(UpDataBackBean bean) {
        Picasso.with(BaseApplication.getContext()).load(bean.getData().getAvatar()).into(driver_img);
        if (bean.getData().getNickName() != null) {
            drivername.setText(bean.getData().getNickName());
        }
        if (bean.getData().getMobile() != null) {
            driverphone.setText(bean.getData().getMobile());
        }
        if (bean.getData().getGender() == 1) {
            driversex.setText("男");
        } else {
            driversex.setText("女");
        }
    }

    /**
     * Runs after initView, since it configures views that initView binds.
     */
    @Override
    protected void initData() {
        headTitle.setText("个人资料");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        upData.setOnClickListener(this);
        driver_img.setOnClickListener(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        headTitle = (TextView) bindView(R.id.head_title);
        back = (LinearLayout) bindView(R.id.img_back);
        drivername = (EditText) bindView(R.id.driver_name);
        // Places the cursor at the end of whatever text the field holds when it is bound.
        drivername.setSelection(drivername.getText().length());
        driversex = (TextView) bindView(R.id.driver_sex);
        driverphone = (TextView) bindView(R.id.driver_phone);
        drivertype = (TextView) bindView(R.id.driver_type);
        driverssn = (TextView) bindView(R.id.driver_ssn);
        driver_img = (ImageView) bindView(R.id.driver_img);
        sex_choose = (ImageView) bindView(R.id.choose_sex);
        upData = (Button) bindView(R.id.updata_msg);
        updataLayout = (LinearLayout) bindView(R.id.updata_layout);
        // The first tap opens the gender popup and the next tap dismisses it; picking an item also
        // resets the flag, so the tap after a pick opens the popup again.
        sex_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowPop) {
                    showPop(v);
                    isShowPop = false;
                } else {
                    popupWindow.dismiss();
                    isShowPop = true;
                }
            }

        });
    }

    /**
     * Builds a new gender popup on each call and stores it in the field that the toggle in
     * initView dismisses.
     */
    private void showPop(View v) {
        //PopupWindow浮动下拉框布局
        LinearLayout mLinearLayout = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.pop_menu, null);
        // Width is 150 pixels; the height follows the inflated menu.
        popupWindow = new PopupWindow(mLinearLayout, 150,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Shows the popup to the left of the arrow: its right edge sits at the arrow's left edge,
        // 25 px below the arrow's top; for an arrow at x=600 the popup starts at x=450.
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
                location[0] - popupWindow.getWidth(), location[1] + 25);
        final TextView textMan = (TextView) mLinearLayout.findViewById(R.id.man);
        textMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                driversex.setText(textMan.getText().toString());
                // Codes sent to the server: 1 for the first item and 2 for the second, the same
                // values that setDirverInfo reads.
                request.gender = 1;
                popupWindow.dismiss();
                isShowPop = true;
            }
        });
        final TextView textWoman = (TextView) mLinearLayout.findViewById(R.id.woman);
        textWoman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                driversex.setText(textWoman.getText().toString());
                request.gender = 2;
                popupWindow.dismiss();
                isShowPop = true;
            }
        });
    }

    @Override
    protected int getId() {
        return R.layout.activity_setinfo;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.driver_img:
                // The camera permission is only requested at runtime on Android M and later, with
                // request code 123; the photo sheet opens right away without waiting for the
                // answer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(DriverSetInfoActivity.this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        String mPermissionList[] = {Manifest.permission.CAMERA};
                        ActivityCompat.requestPermissions(DriverSetInfoActivity.this, mPermissionList, 123);
                    }
                }
                showPopWindow();
                break;
            case R.id.updata_msg:
                UpDataMsg();
                break;
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void UpDataMsg() {
        // Submits only when both the name field and the gender label have text; otherwise a toast
        // reports incomplete data and nothing is sent.
        if (drivername.getText().length() != 0 && driversex.getText().length() != 0) {
            // Account id saved under the key "AccoundID", with null when none is stored.
            request.accountId = SpUtils.getString("AccoundID", null, BaseApplication.getContext());
            request.nickName = drivername.getText().toString();
            String resStr = RestClient.getGson().toJson(request);
            TypedString typedString = new TypedString(resStr);
            // The avatar is whatever bitmap driver_img shows at this moment, written to a file
            // first; with none shown (not loaded yet) no avatar part is sent.
            File avatar = saveAvatarImg();
            // A TypedFile's first argument is its MIME type; a null part leaves the avatar out of
            // the request.
            TypedFile typedFile = avatar == null ? null : new TypedFile("DriverIcon", avatar);
            RestClient.getRestService().upData(typedString, typedFile, new retrofit.Callback<UpDataBackBean>() {
                @Override
                public void success(UpDataBackBean backBean, Response response) {
                    // Only error code "0" updates the views; any other code gets no feedback.
                    if (backBean.getErrorCode().equals("0")) {
                        ToastUtils.show("资料更新成功", 3);
                        UpDataInfo(backBean);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Reached on network or HTTP errors, which show a failure toast.
                    ToastUtils.show("更新失败", 3);
                }
            });
        } else {
            ToastUtils.show("用户资料填写不完整", 3);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
        // Frees the pixels of the last decoded pick; driver_img may still reference it, so this
        // must stay after the screen is finished.
        if (bitmap != null)
            bitmap.recycle();
        System.gc();
    }

    private void showPopWindow() {
        // This local instance shadows the gender popup field, so opening the photo sheet leaves
        // the gender toggle's popup untouched.
        final PopupWindow popupWindow = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(
                R.layout.item_popwindows, null);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);
        // Anchors the full-width sheet to the bottom of the window through updataLayout's window.
        popupWindow.showAtLocation(updataLayout, Gravity.BOTTOM, 0, 0);
        popupWindow.update();
        Button btCam = (Button) view.findViewById(R.id.item_popupwindows_camera);
        Button btPhoto = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        Button btCancel = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        btCam.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clickTakePhoto();
                popupWindow.dismiss();
            }
        });
        btPhoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clickPickFromGallery();
                popupWindow.dismiss();
            }
        });
        btCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    private void clickTakePhoto() {
        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission
                .WRITE_EXTERNAL_STORAGE);
        if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
            // Opens the camera, then marks the activity's own intent with APP_STATE set to
            // IN_CAMERA_PHOTO.
            EasyImage.openCamera(this, 0);
            getIntent().putExtra("APP_STATE", RegisterThirdActivity.AppState.IN_CAMERA_PHOTO.name());
        } else {
            // Without storage permission, Nammu asks for it, and the camera opens only once
            // permission is granted.
            Nammu.askForPermission(this, android
                    .Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    EasyImage.openCamera(DriverSetInfoActivity.this, 0);
                    getIntent().putExtra("APP_STATE", RegisterThirdActivity.AppState
                            .IN_CAMERA_PHOTO.name());
                }

                // A refusal leaves the screen unchanged, and no camera opens.
                @Override
                public void permissionRefused() {
                }
            });
        }
    }

    protected void clickPickFromGallery() {
        // Here the APP_STATE mark is written before the gallery opens, the reverse of the camera
        // path.
        getIntent().putExtra("APP_STATE", RegisterThirdActivity.AppState.IN_CAMERA_PHOTO.name());
        EasyImage.openGallery(this, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EasyImage matches the result to its own camera or gallery request and calls back only
        // one of the methods below.
        EasyImage.handleActivityResult(requestCode, resultCode, data,
                this, new DefaultCallback() {
            @Override
            public void onImagePicked(File file, EasyImage.ImageSource source, int type) {
                hasNewImage = true;
                imageUri = Uri.fromFile(file);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.toString(), options);
                int outWidth = 320;
                // Target width is 320 px and the height keeps the aspect ratio; a 4000x3000 image
                // gives 320*3000/4000 = 240.
                int outHeight = outWidth * options.outHeight / options.outWidth; // 将原图按比例压缩
                options.inSampleSize = 1;
                // The ratio is the larger of the two shrink factors; 4000/320 = 12 and 3000/240 =
                // 12 give 12. BitmapFactory rounds this down to a power of two (8) and treats 0 or
                // 1 as no scaling, so images narrower than 320 px stay full size.
                options.inSampleSize = Math.max(options.outWidth /
                        outWidth, options.outHeight / outHeight);
                options.inJustDecodeBounds = false;
                // Second pass decodes the pixels at the chosen sample size; the first pass filled
                // only the dimensions.
                bitmap = BitmapFactory.decodeFile(file.toString(), options);

                driver_img.setImageBitmap(bitmap);
                // Showing the pick in driver_img is what makes it the next upload, because
                // saveAvatarImg reads the bitmap back from this view.
                driver_img.setTag("DriverIcon");
            }

            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                super.onImagePickerError(e, source, type);
            }


            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                // Remove the photo taken by a canceled camera capture
                super.onCanceled(source, type);
                if (source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(DriverSetInfoActivity.this);
                    if (photoFile != null) photoFile.delete();
                }
            }
        });
    }

    /**
     * Saves the bitmap shown in driver_img to a file named "Driver_icon_img" and keeps it in
     * avatarFile. Null when driver_img shows no bitmap.
     */
    private File saveAvatarImg() {

        String DRIVER_IMG = "Driver_icon_img";
        // Also returns null when the view has no drawable at all, because instanceof is false for
        // null.
        if (!(driver_img.getDrawable() instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap avatarBitmap = ((BitmapDrawable) driver_img.getDrawable()).getBitmap();
        avatarFile = BitmapUtils.saveBmpFile(avatarBitmap, DRIVER_IMG);

        return avatarFile;
    }


    public enum AppState {
        FROM_LAUNCH, IN_FOREGROUND, IN_BACKGROUND, IN_CAMERA_PHOTO
    }


}
