package edu.illinois.ugl.minrva.topic_space.scanner;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

import edu.illinois.ugl.minrva.R;

/**
 * Shows the camera preview and decodes its frames until one holds a barcode. The result intent
 * carries "barcode", the text with Codabar's start and stop characters kept, and "type", 38 for
 * Codabar (the code the scanners accept) and 0 for any other kind.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public static final int CODABAR = 38;

    Camera camera;
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The frames come from the sensor in landscape, so a barcode held level on the screen is
        // level in the frame too.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.ts_camera);
        ((SurfaceView) findViewById(R.id.camera_preview)).getHolder().addCallback(this);

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.RETURN_CODABAR_START_END, Boolean.TRUE);
        reader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera = Camera.open();
        camera.setPreviewCallback(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    /** The preview starts once the surface has its size, and starts again when it changes. */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        try {
            camera.stopPreview();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.e("CameraActivity", "No camera preview", e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPreviewFrame(byte[] frame, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        Result result = decode(frame, size.width, size.height);
        if (result != null) {
            Intent data = new Intent();
            data.putExtra("barcode", result.getText());
            data.putExtra("type", result.getBarcodeFormat() == BarcodeFormat.CODABAR ? CODABAR : 0);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /** The barcode in a preview frame (its luminance plane comes first), or null when it holds none. */
    Result decode(byte[] frame, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
