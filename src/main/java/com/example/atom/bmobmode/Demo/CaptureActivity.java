/*
 * Logs in to a player either by scanning a code through the camera preview or by typing a
 * six-digit number. The camera opens only once the preview surface exists, through surfaceCreated
 * or through onResume when the surface already survived. initCamera then builds a DecodeHandler,
 * which reports each decoded Result back to handleDecodeResult. A numeric code is split into two
 * three-digit halves and passed to the KtvController's connect. On success the screen starts
 * MainActivity, finishes, and two seconds later saves the six digits as "PassNumber" in the
 * "Login_Pass" preferences. onPause and onDestroy quit the decode handler and close the camera
 * driver, and the exit paths share a 3000 ms throttle through lastBackTime.
 */
package com.example.atom.bmobmode.Demo;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.example.atom.bmobmode.Demo.camera.CameraManager;
import com.example.atom.bmobmode.Demo.decoding.DecodeHandler;
import com.example.atom.bmobmode.Demo.decoding.InactivityTimer;
import com.example.atom.bmobmode.Demo.view.ViewfinderView;
import com.example.atom.bmobmode.KTVApplication;
import com.example.atom.bmobmode.MainActivity;
import com.example.atom.bmobmode.R;
import com.example.atom.bmobmode.Utils.BaseDialog;
import com.example.atom.bmobmode.Utils.KeyboardUtils;
import com.example.atom.bmobmode.Utils.dialog.LocaleContextWrapper;
import com.example.atom.bmobmode.songlist.KtvController;
import com.example.atom.bmobmode.permission.PermissionHelper;
import com.example.atom.bmobmode.permission.PermissionView;

import java.io.IOException;
import java.util.Vector;
import java.util.regex.Pattern;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener, PermissionView {
    /**
     * Created in initViews, told of activity on each decode result and shut down in onDestroy.
     */
    private InactivityTimer inactivityTimer;
    private MediaPlayer beepPlayer;
    /**
     * Set true in onResume unless the ringer is silent or on vibrate; releaseBeep clears it.
     */
    private boolean playBeep;
    /**
     * True between surfaceCreated and surfaceDestroyed, so onResume can open the camera at once
     * when the surface outlived a pause.
     */
    private boolean hasSurface;
    /**
     * Built lazily by initCamera after the driver opens; onPause and onDestroy quit it and set it
     * to null, so the next initCamera builds a fresh one.
     */
    private DecodeHandler decodeHandler;

    private ViewfinderView viewfinderView;
    private TextView resultTextView;
    private LinearLayout resultLayout;
    private ConstraintLayout constraintLayout;
    private ImageView backButton;
    private Button deleteButton;

    private EditText passwordEdit;
    /**
     * Three-digit halves of the typed code, passed to connect.
     */
    private String loginPrefix;
    private String loginSuffix;

    /**
     * Three-digit halves of a scanned code, taken from its first six characters.
     */
    private String scannedPrefix;
    private String scannedSuffix;

    private FrameLayout captureMainLayout;
    private RelativeLayout mainLayout;

    private boolean resumed;
    private AlertDialog.Builder alertBuilder;
    private BaseDialog loadingDialog;

    private Button inputButton;
    /**
     * Reset in onResume to no format list and "iso-8859-1", and handed to the DecodeHandler when
     * initCamera builds it.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private Animation scaleAnimation;
    /**
     * Starts at 0, so the first exit attempt always passes the check against backIntervalMs; each
     * successful exit stores the current time.
     */
    private long lastBackTime = 0;
    private int backIntervalMs = 3000;
    /**
     * Tracks whether the last input-button press showed the password field or hid it.
     */
    private boolean passwordVisible = false;

    private PermissionHelper permissionHelper;

    // 仅在切换闪光灯时赋值
    private Camera camera;
    private Camera.Parameters cameraParameters;
    private boolean flashOff = true;

    /**
     * Rewinds the player to position 0 when playback ends, so a later start plays the clip from
     * the beginning.
     */
    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer player) {
            player.seekTo(0);
        }
    };

    //解决EditText被键盘顶上去,导致布局被顶上去
    private ViewTreeObserver.OnGlobalLayoutListener keyboardPaddingListener(final View decorView, final View contentView) {
        // The listener takes the keyboard height as screen height minus the bottom of the visible
        // frame. For example, 1920 - 1200 = 720 while a keyboard is up and 0 when it is down. Both
        // branches leave the content's bottom padding at 0, so the layout is not pushed up by the
        // keyboard.
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int h = decorView.getContext().getResources().getDisplayMetrics().heightPixels - r.bottom;
                if (h != 0) {
                    if (contentView.getPaddingBottom() != h) {
                        contentView.setPadding(0, 0, 0, 0);
                    }
                } else if (contentView.getPaddingBottom() != 0) {
                    contentView.setPadding(0, 0, 0, 0);
                }
            }
        };
    }

    //隐藏键盘
    private void hideKeyboard(IBinder binder) {
        // A null token means no view has focus, and nothing changes. Otherwise the keyboard is
        // hidden and the result row replaces the password field.
        if (binder != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);

            resultLayout.setVisibility(View.VISIBLE);
            passwordEdit.setVisibility(View.GONE);
        }
    }

    /*********** 照相	 ***********/
    private void initCamera(SurfaceHolder surfaceHolder) {
        // If openDriver fails, the method returns without a handler, so nothing is decoded until a
        // later call succeeds.
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }

        // Only built when none exists, so a repeated call while the camera is open does not start
        // a second decoder.
        if (decodeHandler == null) {
            decodeHandler = new DecodeHandler(this, decodeFormats, characterSet);
        }
    }

    /**
     * Returns false for any view that is not an EditText, including null. The comparisons are
     * strict, so a touch exactly on the field's edge counts as outside.
     */
    private boolean isOutsideEditText(View view, MotionEvent event) {
        //当前焦点是输入框且点击位置在其外部时返回true
        if ((view instanceof EditText)) {
            int[] locaction = {0, 0};
            //获取当前输入框在窗体上的位置（即坐标）
            view.getLocationInWindow(locaction);
            int left = locaction[0],
                    top = locaction[1],
                    bottom = top + view.getHeight(),
                    right = left + view.getWidth();
            //判断点击位置，是否处于输入框内，处于则返回false
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * Must run after setContentView, because every findViewById below reads the capture_main
     * layout.
     */
    private void initViews() {

        viewfinderView = findViewById(R.id.viewfinder_view);

        resultTextView = findViewById(R.id.txtResult);

        inputButton = findViewById(R.id.btn_shuru);
        deleteButton = findViewById(R.id.btn_shan);
        passwordEdit = findViewById(R.id.edit_pass);

        backButton = findViewById(R.id.Camera_fanhui);
        resultLayout = findViewById(R.id.Relative_txt);

        mainLayout = findViewById(R.id.Relative_Capture_Main);
        constraintLayout = findViewById(R.id.ConstraintLayout_1);
        captureMainLayout = findViewById(R.id.Capture_Main);

        //添加缩放动画
        scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.my_scale_action);
        // 替换返回按钮
        backButton.setImageResource(R.drawable.saoma_fanhui);
        backButton.setOnClickListener(this);
        resultLayout.setOnClickListener(this);
        // Asks for whatever listed permissions are missing; a refusal leads to
        // onPermissionsDenied.
        permissionHelper = new PermissionHelper(this, this);
        permissionHelper.requestMissingPermissions();

        inputButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // The camera waits for surfaceCreated before it opens.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);

        passwordEdit.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            // Set by beforeTextChanged to the text as it was before each edit.
            private CharSequence previousText;
            private int selectionStart;
            private int selectionEnd;
            private boolean enabled = true;

            @Override
            public void afterTextChanged(Editable editable) {
                selectionStart = passwordEdit.getSelectionStart();
                selectionEnd = passwordEdit.getSelectionEnd();

                KtvController player = ((KTVApplication) getApplication())
                        .playerManager;

                KTVApplication application = (KTVApplication) getApplication();
                // previousText holds the text from before this edit, as captured in beforeTextChanged.
                // So this fires on the edit after six characters are present, not on the keystroke
                // that completes them.
                if (previousText.length() == 6) {
                    loginPrefix = passwordEdit.getText().toString().substring(0, 3);
                    loginSuffix = passwordEdit.getText().toString().substring(3, 6);

                    // The six characters are parsed as an int, so "012345" becomes 12345 and the
                    // leading zero is lost. The result is compared with the saved PassNumber,
                    // which defaults to 0 when nothing is stored.
                    int pass = Integer.parseInt(previousText.toString());
                    // The code and the login flag live in two separate preference files,
                    // "Login_Pass" and "Login_State".
                    SharedPreferences sharedPreferences = getSharedPreferences("Login_Pass", MODE_PRIVATE);
                    SharedPreferences.Editor editor = getSharedPreferences("Login_State", MODE_PRIVATE).edit();
                    int oldPass = sharedPreferences.getInt("PassNumber", 0);
                    if (pass != oldPass) {
                        /*判断状态，false*/
                        editor.putBoolean("login_state", false);
                        editor.apply();
                        Log.e("密码判断", "密码不匹配," + "上次保存的密码为：" + "******" + "\r\n" + "状态为："
                                + application.isPlayable());
                    } else {
                        /*判断状态，true*/
                        editor.putBoolean("login_state", true);
                        editor.apply();
                        Log.e("密码判断", "密码匹配," + "密码为：" + "******" + "\r\n" + "状态为："
                                + application.isPlayable());
                    }
                    // Only a successful connect leads on to MainActivity. The new code is then
                    // stored 2000 ms later by a posted runnable, which still runs after finish
                    // because it is never removed.
                    if (player.connect(loginPrefix, loginSuffix)) {

                        Intent jumpMain = new Intent(CaptureActivity.this, MainActivity.class);
                        jumpMain.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(jumpMain);
                        finish();
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                SharedPreferences sharedPreferences = getSharedPreferences("Login_Pass", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putInt("PassNumber", pass);
                                editor.apply();
                            }
                        }, 2000);
                    } else {
                        Toast.makeText(CaptureActivity.this, "登陆失败,请检查登录号是否输入正确", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // charSequence holds the field's text before the edit, which afterTextChanged
                // compares against six.
                previousText = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
        //隐藏键盘监听
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Go, Next and Done all hide the keyboard. Returning false still lets the editor
                // run its default handling of the action.
                if (actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(textView.getApplicationWindowToken(), 0);
                    }
                }
                return false;
            }
        });
        Log.e("CaptureActivity","onCreate()");
    }

    /**
     * Does nothing when no player exists, so it is harmless to call more than once.
     */
    private void releaseBeep() {
        if (beepPlayer != null) {
            beepPlayer.release();
            beepPlayer = null;
            playBeep = false;
        }
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Called with each decoded result; the work is posted 200 ms later on a new Handler.
     */
    public void handleDecodeResult(final Result result, final Bitmap bitmap) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                inactivityTimer.onActivity();
                viewfinderView.drawResultBitmap(bitmap);

                Intent intent = new Intent();
                // The whole text must be digits and at least six long. For example, "1234567"
                // passes and splits into 123 and 456, with the 7 ignored; "12ab56" fails and goes
                // to the dialog.
                if (Pattern.compile("[0-9]*").matcher(result.getText()).matches()
                        && result.getText().length() >= 6) {
                    intent.putExtra("type", result.getBarcodeFormat().toString());
                    intent.putExtra("content", result.getText());
                    // Result code 1 carries the barcode format under "type" and the raw text under
                    // "content".
                    setResult(1, intent);

                    //登录逻辑
                    final int passCode;
                    KTVApplication application = (KTVApplication) getApplication();
                    scannedPrefix = result.getText().substring(0, 3);
                    scannedSuffix = result.getText().substring(3, 6);

                    KtvController player = ((KTVApplication) getApplication())
                            .playerManager;

                    if (player.connect(scannedPrefix, scannedSuffix)) {
                        //扫描成功后跳转页面
                        Intent jumpMain = new Intent(CaptureActivity.this, MainActivity.class);
                        jumpMain.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(jumpMain);
                        finish();
                        // Built from the first six digits only, so "0012345" gives 1234.
                        passCode = Integer.parseInt(scannedPrefix + scannedSuffix);
                        SharedPreferences sharedPreferences = getSharedPreferences("Login_Pass", MODE_PRIVATE);
                        getSharedPreferences("Login_State", MODE_PRIVATE);
                        int oldPass = sharedPreferences.getInt("PassNumber", 0);
                        if (passCode != oldPass) {
                            Log.e("密码判断", "密码不匹配," + "上次保存的密码为：" + "******" + "\r\n" + "状态为："
                                    + application.isPlayable());
                        } else {
                            Log.e("密码判断", "密码匹配," + "密码为：" + "******" + "\r\n" + "状态为："
                                    + application.isPlayable());
                        }
                        // As in the typed path, the code is saved two seconds after finish.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                SharedPreferences sharedPreferences = getSharedPreferences("Login_Pass", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putInt("PassNumber", passCode);
                                editor.apply();
                            }
                        }, 2000);
                    } else {
                        // After a failed connect, the screen starts a fresh copy of itself and
                        // recreates this instance to scan again.
                        Toast.makeText(CaptureActivity.this, "登陆失败,请检查登录号是否输入正确", Toast.LENGTH_LONG).show();
                        //登陆界面重启重置
                        final Intent reStart = new Intent(CaptureActivity.this, CaptureActivity.class);
                        reStart.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        CaptureActivity.this.startActivity(reStart);
                        recreate();
                    }
                } else {
                    // Codes that are too short or not numeric get a dialog that cannot be
                    // cancelled. Its only button restarts this screen.
                    alertBuilder = new AlertDialog.Builder(new ContextThemeWrapper(CaptureActivity.this, R.style.customHoloLight));
                    alertBuilder.setTitle(getApplication().getResources().getString(R.string.tishi));
                    alertBuilder.setMessage(getApplication().getResources().getString(R.string.erweima_wuxiao));
                    alertBuilder.setCancelable(false);
                    alertBuilder.setPositiveButton(getApplication().getResources().getString(R.string.shi), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(CaptureActivity.this, CaptureActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    });
                    alertBuilder.create().show();
                }

            }

        }, 200);
    }

    @Override
    public void attachBaseContext(Context newBase) {

        // The language comes from "Change_Language", defaulting to "zh". It is applied before
        // super.attachBaseContext, so every resource this activity loads resolves in that locale.
        SharedPreferences sharedPreferences = newBase.getSharedPreferences("Change_Language", MODE_PRIVATE);
        String language = sharedPreferences.getString("language", "zh");
        Context context = new LocaleContextWrapper().wrap(newBase, language);

        super.attachBaseContext(context);
    }

    /**
     * Returns null before the camera has opened and after onPause or onDestroy.
     */
    public Handler getDecodeHandler() {
        return decodeHandler;
    }

    /**
     * Asks the overlay to redraw its plain scanning frame.
     */
    public void resetViewfinder() {
        viewfinderView.drawViewfinder();
    }

    @Override
    public int getRequestCode() {
        // The same request code is used when onPermissionsDenied asks for the camera again.
        return 10000;
    }

    @Override
    public void onPermissionsGranted() {

    }

    //点击edittext 之外的地方键盘消失
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Only the start of a touch is checked. getCurrentFocus may return null, and
        // isOutsideEditText then returns false, so the null view is never used.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            View focusedView = getCurrentFocus();
            if (isOutsideEditText(focusedView, motionEvent)) {
                hideKeyboard(focusedView.getWindowToken());
            }
        }
        // The touch always continues to normal dispatch, whether or not the keyboard was hidden.
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public String[] getPermissions() {
        // The permissions that requestMissingPermissions checks for in initViews.
        return new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    @Override
    public void onPermissionsDenied() {
        // Confirming asks again for the camera permission only, with request code 10000;
        // cancelling just closes the dialog.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("没有相机权限，将无法使用相机扫描二维码连接机顶盒！是否");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(CaptureActivity.this,
                        new String[]{Manifest.permission.CAMERA},
                        10000);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        String handleData = data.getStringExtra("content");
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Left empty, so the default back action does not finish this screen from here; leaving is
     * handled by onKeyDown.
     */
    @Override
    public void onBackPressed() {
        // 去掉返回键
    }

    @TargetApi(23)
    @Override
    public void onClick(View v) {

        // One intent is shared by the two branches that move to MainActivity.
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.Relative_txt:
                // The animation plays even when the throttle below drops the tap.
                resultLayout.startAnimation(scaleAnimation);

                // For example, after a successful exit at time t, a tap at t+2000 returns early
                // and a tap at t+3500 goes through.
                if (System.currentTimeMillis() - lastBackTime < backIntervalMs) {
                    return;
                }
                intent.setClass(CaptureActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                ((KTVApplication) getApplication()).setPlayable(true);
                finish();
                lastBackTime = System.currentTimeMillis();
                break;
            case R.id.Camera_fanhui:
                if (System.currentTimeMillis() - lastBackTime < backIntervalMs) {
                    return;
                }
                intent.setClass(CaptureActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                lastBackTime = System.currentTimeMillis();
                break;
            case R.id.btn_shuru:

                // The first press shows the field, focuses it and opens the keyboard, with a
                // layout listener registered against the keyboard. The second press only hides the
                // field.
                if (!passwordVisible) {
                    //监听键盘的按钮，向上滑动
                    View decorView = getWindow().getDecorView();
                    View contentView = findViewById(android.R.id.content);
                    decorView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardPaddingListener(decorView, contentView));

                    passwordEdit.setVisibility(View.VISIBLE);
                    passwordEdit.requestFocus();
                    resultLayout.setVisibility(View.GONE);

                    //打开软键盘
                    KeyboardUtils.showKeyboard(this, passwordEdit);
                    passwordVisible = true;
                } else {
                    passwordEdit.setVisibility(View.GONE);
                    passwordVisible = false;
                }
                break;

            case R.id.btn_shan:
                // camera is set only here, from the camera the manager holds now; there is none
                // when it could not be opened, e.g. with the camera permission refused.
                camera = CameraManager.getCamera();
                if (camera == null) {
                    break;
                }
                cameraParameters = camera.getParameters();
                // flashOff only tracks the last toggle made here, starting from off and set back
                // to off when onPause closes the camera. It does not read the hardware's state.
                if (flashOff) {
                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(cameraParameters);
                    flashOff = false;
                } else {
                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(cameraParameters);
                    flashOff = true;
                }

                break;
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.capture_main);

        CameraManager.init(getApplication());
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("CaptureActivity", "onDestroy()");
        // Quitting and clearing the handler stops decoding before the camera driver is closed
        // below.
        if (decodeHandler != null) {
            decodeHandler.quit();
            decodeHandler = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Stops the inactivity timer and frees the beep player along with the camera.
        inactivityTimer.shutdown();
        releaseBeep();
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is freed while the screen is away; onResume or surfaceCreated opens it again.
        if (decodeHandler != null) {
            decodeHandler.quit();
            decodeHandler = null;
        }
        CameraManager.get().closeDriver();
        // the torch goes out with the camera, so the next press lights it again
        flashOff = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back uses the same 3000 ms throttle as the buttons. Both branches return false without
        // calling super, so the default back handling never runs for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - lastBackTime < backIntervalMs) {
                return false;
            }
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            ((KTVApplication) getApplication()).setPlayable(true);
            finish();
            lastBackTime = System.currentTimeMillis();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every result goes to the helper first, which decides between onPermissionsGranted and
        // onPermissionsDenied.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Logs the grant state only for request code 10010.
        if (requestCode == 10010) {
            Log.e("CaptureActivity", grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    ? "onRequestPermissionsResult grant"
                    : "onRequestPermissionsResult denied");
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("CaptureActivity", "onRestart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();

        // If the surface outlived the pause, the camera opens now. Otherwise this activity
        // registers for surfaceCreated, which opens it.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            // Push buffers are the surface type the camera preview required on early Android
            // versions; later versions ignore the setting.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = "iso-8859-1";
        playBeep = true;

        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent and vibrate modes turn the beep off for this resume.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }

        resumed = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("CaptureActivity", "onStart()");
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The guard keeps a second surfaceCreated from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(surfaceHolder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Clearing the flag makes the next onResume wait for a new surface. The preview is stopped
        // only while CameraManager still holds a camera.
        hasSurface = false;
        if (CameraManager.getCamera() != null) {
            CameraManager.stopPreview();
        }
    }

}
