/*
 * Stand-in for EasyImage (an image picker library that no registry serves): a small working
 * version, not the library's code. openCamera starts MediaStore.ACTION_IMAGE_CAPTURE with
 * EXTRA_OUTPUT a new file in the cache dir; openGallery starts ACTION_GET_CONTENT for an image.
 * handleActivityResult hands the photo file (written from the "data" Bitmap when the result
 * carries one), or a cache-dir copy of the picked content Uri, to onImagePicked. The caller's type
 * and the photo file are kept in SharedPreferences, so they outlive a recreated activity.
 */
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EasyImage {

    public enum ImageSource {
        CAMERA, GALLERY
    }

    private static final int REQUEST_CAMERA = 0x3A01;
    private static final int REQUEST_GALLERY = 0x3A02;
    private static final String PREFS = "easyimage";
    private static final String KEY_TYPE = "type";
    private static final String KEY_PHOTO = "photo";

    private EasyImage() {
    }

    public static void openCamera(Activity activity, int type) {
        File photo = newCacheFile(activity);
        prefs(activity).edit().putInt(KEY_TYPE, type).putString(KEY_PHOTO, photo.getPath()).apply();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static void openGallery(Activity activity, int type) {
        prefs(activity).edit().putInt(KEY_TYPE, type).apply();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * The photo file of the last camera request, or null when there is none.
     */
    public static File lastlyTakenButCanceledPhoto(Context context) {
        String path = prefs(context).getString(KEY_PHOTO, null);
        return path == null ? null : new File(path);
    }

    /**
     * Does nothing for a request code that openCamera or openGallery did not use.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data,
                                            Activity activity, DefaultCallback callback) {
        ImageSource source;
        if (requestCode == REQUEST_CAMERA) {
            source = ImageSource.CAMERA;
        } else if (requestCode == REQUEST_GALLERY) {
            source = ImageSource.GALLERY;
        } else {
            return;
        }
        int type = prefs(activity).getInt(KEY_TYPE, 0);
        if (resultCode != Activity.RESULT_OK) {
            callback.onCanceled(source, type);
            return;
        }
        try {
            File file = source == ImageSource.CAMERA ? takenPhoto(activity, data) : copyPicked(activity, data);
            callback.onImagePicked(file, source, type);
        } catch (IOException e) {
            callback.onImagePickerError(e, source, type);
        }
    }

    private static File takenPhoto(Activity activity, Intent data) throws IOException {
        File photo = lastlyTakenButCanceledPhoto(activity);
        if (photo == null) {
            throw new IOException("no camera request");
        }
        Bitmap bitmap = data == null ? null : (Bitmap) data.getParcelableExtra("data");
        if (bitmap != null) {
            try (OutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        if (!photo.isFile() || photo.length() == 0) {
            throw new IOException("the camera wrote no photo to " + photo);
        }
        prefs(activity).edit().remove(KEY_PHOTO).apply();
        return photo;
    }

    private static File copyPicked(Activity activity, Intent data) throws IOException {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            throw new IOException("no picked image");
        }
        File file = newCacheFile(activity);
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    private static File newCacheFile(Context context) {
        File dir = new File(context.getCacheDir(), "EasyImage");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + ".jpg");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
