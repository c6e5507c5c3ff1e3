/*
 * Runs a scan loop that handles one frame at a time. The camera delivers a single preview frame to
 * onPreviewFrame, a private HandlerThread decodes it, and the outcome comes back as a message on
 * the main looper. A failed frame triggers a new one-shot request, while a success ends the loop
 * and leaves the next request to the activity.
 */
package com.example.atom.bmobmode.Demo.decoding;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.example.atom.bmobmode.Demo.CaptureActivity;
import com.example.atom.bmobmode.Demo.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * 主线程 Handler：从相机取预览帧，在工作线程里用 zxing 解码，
 * 成功后交给 CaptureActivity.handleDecodeResult，否则再取下一帧。
 */
public final class DecodeHandler extends Handler implements Camera.PreviewCallback {
    private static final int DECODE_SUCCEEDED = 1;
    private static final int DECODE_FAILED = 2;

    private final CaptureActivity activity;
    /**
     * Used only from the worker thread, whose single looper runs decodes one after another.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread thread = new HandlerThread("decode");
    private final Handler worker;
    private boolean running = true;

    public DecodeHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        // Bound to the main looper so handleMessage, and with it the activity callback and the
        // next frame request, runs on the UI thread whichever thread builds this handler.
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // A null or empty format list adds no POSSIBLE_FORMATS hint, so zxing tries every format
        // it supports.
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        thread.start();
        // The worker handler is built only after start, because getLooper waits until the thread's
        // looper exists.
        worker = new Handler(thread.getLooper());
        // Starts the loop; without this first request no frame would ever arrive.
        CameraManager.get().requestPreviewFrame(this);
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // After quit clears running, frames that are still in flight are dropped here.
        if (!running || data == null) {
            return;
        }
        // Width and height are read here, before posting, so the worker gets plain values and
        // never touches the camera.
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        worker.post(new Runnable() {
            public void run() {
                decode(data, width, height);
            }
        });
    }

    /** 在工作线程运行：整帧 NV21 的 Y 平面即亮度。 */
    private void decode(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // 本帧没有二维码
        } finally {
            // Resetting after every attempt, success or failure, keeps state from one frame out of
            // the next.
            reader.reset();
        }
        if (result == null) {
            sendEmptyMessage(DECODE_FAILED);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(source.renderThumbnail(), 0, source.getThumbnailWidth(),
                source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
        obtainMessage(DECODE_SUCCEEDED, new Object[]{result, bitmap}).sendToTarget();
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == DECODE_SUCCEEDED) {
            Object[] decoded = (Object[]) message.obj;
            activity.handleDecodeResult((Result) decoded[0], (Bitmap) decoded[1]);
        } else if (message.what == DECODE_FAILED) {
            CameraManager.get().requestPreviewFrame(this);
        }
    }

    public void quit() {
        running = false;
        thread.quit();
        worker.removeCallbacksAndMessages(null);
        removeCallbacksAndMessages(null);
    }
}
