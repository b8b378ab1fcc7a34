/*
 * Scans a QR code with the back camera and returns its text to the caller. The camera is opened in
 * onResume once the CAMERA permission is granted and released in onPause, so it is held only while
 * the activity is in the foreground. The preview surface arrives separately through the
 * SurfaceHolder callbacks, and hasSurface lets whichever of camera and surface comes second
 * connect the two. Each preview frame goes through onPreviewFrame into decode, and the first frame
 * that yields text closes the camera and finishes with that text. A refused permission or a
 * failing camera shows a toast and finishes without a result.
 */
package com.valvanor.ccplus.ui.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.utils.ToastUtil;

import java.io.IOException;
import java.util.List;

import timber.log.Timber;

/**
 * 二维码扫描：从相机预览帧中识别二维码，识别到的文本以 extra "result" 返回（RESULT_OK）
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final int REQUEST_CAMERA_PERMISSION = 1;

    /**
     * Non-null only between a successful openCamera and the next closeCamera.
     */
    Camera camera;
    SurfaceHolder surfaceHolder;
    boolean hasSurface;
    /**
     * Makes each activity instance ask for the permission at most once, so the onResume after the
     * dialog does not raise it again.
     */
    boolean permissionAsked;
    /**
     * Frame size read by openCamera from the camera's parameters; onPreviewFrame passes it to
     * decode to interpret each frame's bytes.
     */
    int previewWidth;
    int previewHeight;
    /**
     * One reader is shared by all frames; decode resets it after every attempt.
     */
    final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        surfaceHolder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else if (!permissionAsked) {
            permissionAsked = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    /**
     * A granted permission is picked up by the onResume that follows the permission dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults means the request was interrupted, and it is treated like a
        // refusal.
        if (requestCode == REQUEST_CAMERA_PERMISSION
                && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            ToastUtil.showToastById(R.string.camera_unavailable);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released on every pause so other apps can use it, and onResume opens it
        // again.
        closeCamera();
    }

    /**
     * The preview starts before the surface exists; the camera shows it once setPreviewDisplay
     * hands it the surface, while preview frames already reach onPreviewFrame.
     */
    private void openCamera() {
        try {
            // Camera.open() takes the first back-facing camera and returns null when there is
            // none; the thrown exception sends that case down the same failure path as the catch.
            camera = Camera.open();
            if (camera == null) {
                throw new RuntimeException("no back-facing camera");
            }
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous-picture focus is set only when the device lists it; otherwise the default
            // focus mode stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // The preview size is read, not chosen, so decoding works on the camera's default
            // size, e.g. a 640x480 preview sets previewWidth 640 and previewHeight 480.
            Camera.Size size = parameters.getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            // Rotates only what is shown on screen; the callback frames keep the sensor's own
            // layout, which is what decode reads.
            camera.setDisplayOrientation(90);
            // If the surface already exists it is attached here; otherwise surfaceCreated attaches
            // it when it arrives.
            if (hasSurface) {
                camera.setPreviewDisplay(surfaceHolder);
            }
            // This callback stays registered and receives frame after frame until closeCamera
            // clears it.
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            Timber.e(e, "open camera");
            // Releases a camera that opened but failed later in setup, before the activity
            // finishes.
            closeCamera();
            ToastUtil.showToastById(R.string.camera_unavailable);
            finish();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared before stopping and releasing so no further frame reaches
            // onPreviewFrame.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Null marks the camera closed, so a second closeCamera does nothing and
            // surfaceCreated skips a released camera.
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Set even without a camera, so a later openCamera attaches this surface.
        hasSurface = true;
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                Timber.e(e, "preview display");
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag changes, so the next openCamera won't hand the camera a surface that no
        // longer exists.
        hasSurface = false;
    }

    /**
     * Every preview frame (NV21 by default, whose first width * height bytes are the luminance)
     * is decoded until one holds a QR code.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera previewCamera) {
        // Frames that arrive after finish() has been called are ignored, so a finishing activity
        // neither decodes nor sets its result again.
        if (isFinishing()) {
            return;
        }
        String text = decode(data, previewWidth, previewHeight);
        if (text != null) {
            // Closing first stops further frames from being decoded and frees the camera right
            // away.
            closeCamera();
            Intent intent = new Intent();
            // Callers read the scanned text under the key "result".
            intent.putExtra("result", text);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Returns the text of the QR code in the frame, or null when the frame holds none.
     */
    String decode(byte[] data, int width, int height) {
        // The source covers the whole frame from the top-left corner, not mirrored; only the first
        // width * height bytes, the luminance plane, are read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            // A frame without a readable QR code makes the reader throw a ReaderException, which
            // turns into null.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // Runs after success and failure alike, so no state from one frame carries into the
            // next.
            reader.reset();
        }
    }
}
