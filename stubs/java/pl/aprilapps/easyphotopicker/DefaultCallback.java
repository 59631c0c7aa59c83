/*
 * Stand-in for EasyImage's DefaultCallback (an image picker library that no registry serves): what
 * EasyImage.handleActivityResult answers. A small working version, not the library's code.
 */
package pl.aprilapps.easyphotopicker;

import java.io.File;

public abstract class DefaultCallback {

    public abstract void onImagePicked(File file, EasyImage.ImageSource source, int type);

    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
    }

    public void onCanceled(EasyImage.ImageSource source, int type) {
    }
}
