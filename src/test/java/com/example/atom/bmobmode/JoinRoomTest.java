/*
 * Robolectric tests of the scanner start screen and of joining a room by a typed or scanned code.
 * Each test checks what the box received in box.commands(), whether playerManager is connected,
 * and which toast, dialog or next screen follows. Failure cases cover an unanswered code, a busy
 * local UDP port, a QR text that is not all digits and a cancelled permission request. Camera
 * tests first run cameraOn, which calls the preview surface's callbacks by hand; scan then draws a
 * QR code into a preview frame and hands it to the camera's preview callback.
 */
package com.example.atom.bmobmode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.example.atom.bmobmode.Demo.CaptureActivity;
import com.example.atom.bmobmode.Demo.camera.CameraManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramSocket;
import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JoinRoomTest extends BoxTest {

    @Test
    public void startOpensScannerWithDatabasesReady() throws Exception {
        Activity first = launch(app);
        assertTrue(first instanceof CaptureActivity);
        // Launching the app has already opened the song database and created record.db,
        // initialised Fresco and built the player manager.
        assertTrue(app.dataManager.dbExists());
        assertTrue(app.dataManager.database.isOpen());
        assertTrue(app.getDatabasePath("record.db").exists());
        assertTrue(Fresco.hasBeenInitialized());
        assertNotNull(app.playerManager);
    }

    @Test
    public void typedCodeJoinsTheRoomAndIsSaved() throws Exception {
        Activity capture = launch(app);
        typeCode(capture, ROOM_CODE);
        // A join sends exactly one command to the box.
        assertEquals(Arrays.asList("0113#001#456#"), box.commands());
        assertTrue(app.playerManager.isConnected());
        next(capture, MainActivity.class);
        // The joined code is stored under Login_Pass/PassNumber; the default of 0 makes a missing
        // value fail the assertion.
        assertEquals(1456, app.getSharedPreferences("Login_Pass", Context.MODE_PRIVATE).getInt("PassNumber", 0));
    }

    @Test
    public void codeTheBoxDoesNotAnswerStays() throws Exception {
        Activity capture = launch(app);
        // A code the box does not answer must leave the scanner showing, with a failure toast and
        // no connection.
        typeCode(capture, "001999");
        assertEquals("登陆失败,请检查登录号是否输入正确", ShadowToast.getTextOfLatestToast());
        assertFalse(app.playerManager.isConnected());
        assertNull(shadowOf(capture).getNextStartedActivity());
        assertFalse(capture.isFinishing());
    }

    @Test
    public void busyLocalPortIsToldAndNotJoined() throws Exception {
        // Holds UDP port 58688 while the code is typed, so that port is busy during the join
        // attempt.
        try (DatagramSocket other = new DatagramSocket(58688)) {
            typeCode(launch(app), ROOM_CODE);
        }
        assertTrue(ShadowToast.showedToast(app.getString(R.string.wx_wl)));
        assertFalse(app.playerManager.isConnected());
        // The join is refused before anything is sent.
        assertTrue(box.commands().isEmpty());
    }

    @Test
    public void joiningAgainAfterMobileDataReachesTheBox() throws Exception {
        Activity home = home();
        // Switching to mobile data drops the connection; switching back to Wi-Fi and joining again
        // must reach the box.
        setNetwork(app, ConnectivityManager.TYPE_MOBILE);
        assertFalse(app.playerManager.isConnected());
        setNetwork(app, ConnectivityManager.TYPE_WIFI);
        Activity capture = open(home, R.id.Main_Capture, CaptureActivity.class);
        typeCode(capture, ROOM_CODE);
        // Two identical join commands are expected, the second one sent by this new join.
        assertEquals(Arrays.asList("0113#001#456#", "0113#001#456#"), box.commands());
        next(capture, MainActivity.class);
    }

    @Test
    public void cancelledPermissionRequestIsTakenAsDenied() throws Exception {
        Activity capture = launch(app);
        // Empty permission and result arrays are what a cancelled request delivers; they must lead
        // to the same dialog as a denial.
        capture.onRequestPermissionsResult(10000, new String[0], new int[0]);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("没有相机权限，将无法使用相机扫描二维码连接机顶盒！是否", shadowOf(alert).getMessage());
    }

    /** The scanner with its preview surface up, as the system gives it. */
    private Activity cameraOn() throws Exception {
        return cameraOn(launch(app));
    }

    private static Activity cameraOn(Activity capture) {
        SurfaceView preview = capture.findViewById(R.id.preview_view);
        // Calls surfaceCreated on each registered callback, as the system would once the surface
        // exists, so the scanner opens the camera and starts the preview.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        return capture;
    }

    /** Shows the camera a frame holding a QR code of the given text. */
    private Activity scan(String text) throws Exception {
        Activity capture = cameraOn();
        Camera.Size size = CameraManager.getCamera().getParameters().getPreviewSize();
        // Sized as a YUV 4:2:0 frame, width*height luma bytes plus half as many chroma bytes; a
        // 640×480 preview gives 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Luma 255 makes the whole frame white.
        Arrays.fill(frame, (byte) 255);
        // The code is a square with the side of the preview height, drawn from the top-left
        // corner.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                if (qr.get(x, y)) {
                    // Writes only the luma plane, at row y, column x; dark modules become 0.
                    frame[y * size.width + x] = 0;
                }
            }
        }
        shadowOf(CameraManager.getCamera()).invokePreviewCallback(frame);
        // Polls up to 100 times, each time sleeping 50 ms and advancing the looper 250 ms, and
        // stops as soon as either a command was sent or a dialog appeared.
        for (int i = 0; i < 100 && box.commands().isEmpty() && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        return capture;
    }

    @Test
    public void scannedCodeJoinsTheRoom() throws Exception {
        Activity capture = scan(ROOM_CODE);
        assertEquals(Arrays.asList("0113#001#456#"), box.commands());
        next(capture, MainActivity.class);
    }

    @Test
    public void scannedTextThatIsNotAllDigitsIsRefused() throws Exception {
        // Text that is not all digits must bring the invalid-code dialog and send nothing.
        scan("ROOM-456");
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.erweima_wuxiao), shadowOf(alert).getMessage());
        assertTrue(box.commands().isEmpty());
    }

    @Test
    public void torchButtonSwitchesTheFlash() throws Exception {
        Activity capture = cameraOn();
        capture.findViewById(R.id.btn_shan).performClick();
        // The first click turns on the torch and the second turns it off.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, CameraManager.getCamera().getParameters().getFlashMode());
        capture.findViewById(R.id.btn_shan).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, CameraManager.getCamera().getParameters().getFlashMode());
    }

    @Test
    public void torchWithoutACameraIsIgnored() throws Exception {
        Activity capture = launch(app);
        // as when the camera cannot be opened, the camera permission refused
        CameraManager.get().closeDriver();
        capture.findViewById(R.id.btn_shan).performClick();
        // With no camera open, the click must not end the screen.
        assertFalse(capture.isFinishing());
    }

    @Test
    public void theCameraIsFreedWhileTheScannerIsAwayAndTakenBackOnReturn() throws Exception {
        // A controller is used so that pause and resume can be driven directly.
        ActivityController<CaptureActivity> c = Robolectric.buildActivity(CaptureActivity.class).setup();
        cameraOn(c.get());
        Camera camera = CameraManager.getCamera();
        c.pause();
        assertTrue(shadowOf(camera).isReleased());
        c.resume();
        // The camera is fetched again, since the one released on pause cannot be previewing.
        assertTrue(shadowOf(CameraManager.getCamera()).isPreviewing());
    }

    @Test
    public void skippingOpensHomeWithoutJoining() throws Exception {
        Activity capture = launch(app);
        // The skip control opens home without joining; the back key on a fresh scanner does the
        // same.
        capture.findViewById(R.id.Relative_txt).performClick();
        next(capture, MainActivity.class);
        Activity back = launch(app);
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Activity home = next(back, MainActivity.class);
        assertTrue(box.commands().isEmpty());
        home.findViewById(R.id.Main_Capture).performClick();
        next(home, CaptureActivity.class);
    }

    @Test
    public void shortRoomNumberIsPaddedAndAddressedOnTheLocalNetwork() {
        // A room number of "1" is padded to three digits, "001", in the command.
        assertTrue(app.playerManager.connect("1", "456"));
        assertEquals(Arrays.asList("0113#001#456#"), box.commands());
        // The address is read low byte first: 0x0100007F has bytes 7F, 00, 00, 01, which gives
        // 127.0.0.1.
        assertEquals("127.0.0.1", app.playerManager.intToIpAddress(0x0100007F));
    }
}
