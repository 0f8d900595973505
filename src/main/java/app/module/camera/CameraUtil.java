/*
 * The start calls store their settings in fields, and onActivityResult reads them later, so the
 * result must reach the same CameraUtil that started the request. The two request codes tell a
 * camera result from a picker result. compress is set by both start calls, so the last call
 * decides. Each picture passes through save, which reads the whole source into memory and then
 * writes the target file, re-encoding it only when compress is set.
 */
package app.module.camera;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Gets a picture through the system: takePhoto opens the camera app, which writes into
 * dir/name.jpg (shared through the FileProvider "<package>.fileprovider"); selectPhoto opens the
 * picture picker and copies the chosen pictures to dir/name.jpg, dir/name_1.jpg … The screen hands
 * its onActivityResult here; the listener gets the file paths. With compress the pictures are
 * re-encoded as JPEG (quality 80).
 */
public class CameraUtil {

    /**
     * The screen must pass these codes through unchanged, because onActivityResult picks its
     * branch by them.
     */
    public static final int REQUEST_CAMERA = 0x1101;
    public static final int REQUEST_ALBUM = 0x1102;

    public interface OnCameraListener {
        void onPhotoTaken(String path);

        void onAlbumResult(List<String> paths);

        void onImagePickError();
    }

    public final Activity activity;
    public OnCameraListener listener;
    /**
     * Set only by takePhoto; while it is null, camera results are ignored.
     */
    public File photo;
    public String dir;
    public String name;
    /**
     * Highest number of pictures kept from one pick.
     */
    public int count;
    public boolean compress;

    public CameraUtil(Activity activity) {
        this.activity = activity;
    }

    public void setOnCameraListener(OnCameraListener listener) {
        this.listener = listener;
    }

    public void takePhoto(String dir, String name, String packageName, boolean compress) {
        this.compress = compress;
        photo = new File(dir, name + ".jpg");
        // The authority must match a FileProvider declared in the manifest. getUriForFile throws
        // IllegalArgumentException when the file lies outside that provider's paths.
        Uri uri = FileProvider.getUriForFile(activity, packageName + ".fileprovider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void selectPhoto(int count, String dir, String name, boolean compress) {
        this.count = count;
        this.dir = dir;
        this.name = name;
        this.compress = compress;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, count > 1);
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /** A cancelled pick reports nothing; a picture that cannot be read or saved reports onImagePickError. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || listener == null) {
            return;
        }
        try {
            if (requestCode == REQUEST_CAMERA && photo != null) {
                // The camera app can report success without writing anything, so a missing or
                // empty file is handled as an error.
                if (!photo.isFile() || photo.length() == 0) {
                    throw new IOException("no picture in " + photo);
                }
                if (compress) {
                    // The photo is rewritten in place. This works because save holds all the bytes
                    // before it opens the file for writing.
                    save(Uri.fromFile(photo), photo);
                }
                listener.onPhotoTaken(photo.getAbsolutePath());
            } else if (requestCode == REQUEST_ALBUM && data != null) {
                List<Uri> uris = new ArrayList<>();
                ClipData clip = data.getClipData();
                // A multiple choice arrives in ClipData, while a single pick may come only through
                // getData; the fallback covers that case.
                for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
                if (uris.isEmpty() && data.getData() != null) {
                    uris.add(data.getData());
                }
                if (uris.isEmpty()) {
                    throw new IOException("no picture chosen");
                }
                List<String> paths = new ArrayList<>();
                // Five pictures with count 3 give name.jpg, name_1.jpg and name_2.jpg, and the
                // rest are dropped. A count of 0 sends an empty list.
                for (int i = 0; i < uris.size() && i < count; i++) {
                    File file = new File(dir, name + (i == 0 ? "" : "_" + i) + ".jpg");
                    save(uris.get(i), file);
                    paths.add(file.getAbsolutePath());
                }
                listener.onAlbumResult(paths);
            }
        } catch (IOException | SecurityException e) {
            listener.onImagePickError();
        }
    }

    /**
     * Copies the picture at uri into file, overwriting it.
     */
    private void save(Uri uri, File file) throws IOException {
        byte[] bytes;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("cannot read " + uri);
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            // Stops at the end of the stream, when read returns -1.
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
            bytes = buffer.toByteArray();
        }
        // If the bytes do not decode as an image, decodeByteArray returns null and the raw bytes
        // are written unchanged.
        Bitmap bitmap = compress ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
        try (OutputStream out = new FileOutputStream(file)) {
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } else {
                out.write(bytes);
            }
        }
    }
}
