/*
 * Runs the steps of picking a square photo: showPopup offers camera, gallery or cancel, the chosen
 * screen is started for a result, and onActivityResult sends the camera file or the gallery Uri to
 * crop. crop asks the system crop screen to write a 300 by 300 JPEG into cropFile, and the crop
 * result then hands that file to the callback; with no crop screen the source is copied to
 * cropFile and handed over at once. showPopup must run before any click, since onClick dismisses
 * the popup it created, and the host must forward its results here.
 */
package com.lantavel.tytrip.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lantavel.tytrip.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user take a photo or pick one from the gallery (popup pop_head), crops it to a square
 * and hands the cropped file to the callback. The host activity forwards onActivityResult for
 * the request codes REQUEST_CAMERA, REQUEST_GALLERY and REQUEST_CROP.
 */
public class PhotoPicker implements View.OnClickListener {

    /**
     * Request codes the host passes back unchanged to onActivityResult; they must not clash with
     * the host's own request codes.
     */
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_GALLERY = 2;
    public static final int REQUEST_CROP = 3;

    /**
     * Edge in pixels of the cropped square output.
     */
    private static final int CROP_SIZE = 300;

    /**
     * Receives the picked and cropped image.
     */
    public interface PhotoCallback {
        void onImageReady(File file);
    }

    private final AppLogger logger = new AppLogger(PhotoPicker.class);
    private final Activity activity;
    private final PhotoCallback callback;
    /**
     * Fixed names in the cache directory, so each pick overwrites the files of the one before.
     */
    private final File cameraFile;
    private final File cropFile;
    private PopupWindow popup;

    public PhotoPicker(Activity activity, PhotoCallback callback) {
        this.activity = activity;
        this.callback = callback;
        File dir = StorageManager.getFileCacheDir(activity);
        this.cameraFile = new File(dir, "photo_camera.jpg");
        this.cropFile = new File(dir, "photo_crop.jpg");
    }

    /**
     * Shows the choice of camera, gallery or cancel at the bottom of the parent's window.
     */
    public void showPopup(View parent) {
        popup = new PopupBuilder(activity, parent, R.layout.pop_head).setGravity(Gravity.BOTTOM)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setType(PopupBuilder.TYPE_DIM).show();
        View content = popup.getContentView();
        content.findViewById(R.id.tv_pop_head_pz).setOnClickListener(this);
        content.findViewById(R.id.tv_pop_head_xc).setOnClickListener(this);
        content.findViewById(R.id.tv_pop_head_qx).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The cancel item matches neither branch below, so a click on it only closes the popup.
        popup.dismiss();
        int id = v.getId();
        if (id == R.id.tv_pop_head_pz) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } else if (id == R.id.tv_pop_head_xc) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            activity.startActivityForResult(intent, REQUEST_GALLERY);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera, gallery or crop screen ends the flow here without calling the
        // callback.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            crop(Uri.fromFile(cameraFile));
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            crop(data.getData());
        } else if (requestCode == REQUEST_CROP && cropFile.exists()) {
            callback.onImageReady(cropFile);
        }
    }

    private void crop(Uri source) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("scale", true);
        // No bitmap comes back in the result intent; the crop screen writes to cropFile instead,
        // which is why the crop result checks that the file exists.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        intent.putExtra("outputFormat", "JPEG");
        try {
            activity.startActivityForResult(intent, REQUEST_CROP);
        } catch (ActivityNotFoundException e) {
            // No crop screen on this device: the picked image is used as it is.
            logger.info("crop", e);
            // When the copy fails the callback is not called.
            if (copy(source, cropFile)) {
                callback.onImageReady(cropFile);
            }
        }
    }

    private boolean copy(Uri source, File dest) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = activity.getContentResolver().openInputStream(source);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            logger.info("copy", e);
            return false;
        } finally {
            // Both streams are closed on success and on failure alike.
            StreamHandler.closeStream(in);
            StreamHandler.closeStream(out);
        }
    }
}
