/*
 * Shows a remote-control screen whose playback, mode and volume buttons each forward one call to
 * the application's shared KtvController, and whose popups let the user send text, emoji images,
 * several chosen photos or a doodled picture. onCreate runs initViews, which binds every control
 * to onClick and reads the controller, then sets the top text from the connection state. Chosen
 * photos are re-encoded into imageFolder, shown through ResultAdapter and sent as a folder, and
 * the folder's entries are removed in onDestroy. The picture path runs through onActivityResult:
 * request 2 hands the picked image to DoodleActivity with 2.jpg in the files directory as its save
 * path, and the super-picture popup later previews or sends that file. lastSendTime is shared by
 * the top-icon tap throttle and the danmu toast throttle.
 */
package com.example.atom.bmobmode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.hzw.doodle.DoodleActivity;
import cn.hzw.doodle.DoodleColor;
import cn.hzw.doodle.DoodleOnTouchGestureListener;
import cn.hzw.doodle.DoodleParams;
import cn.hzw.doodle.DoodleShape;
import cn.hzw.doodle.DoodleTouchDetector;
import cn.hzw.doodle.DoodleView;
import cn.hzw.doodle.IDoodleListener;
import cn.hzw.doodle.core.IDoodle;
import cn.hzw.doodle.core.IDoodleSelectableItem;

import com.bumptech.glide.Glide;
import com.example.atom.bmobmode.Utils.dialog.LocaleContextWrapper;
import com.example.atom.bmobmode.Utils.locale.EmojiAdapter;
import com.example.atom.bmobmode.animation.PivotRotateAnimation;
import com.example.atom.bmobmode.songlist.KtvController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;
import pictureselect.manager.SelectionManager;

/**
 * <p>
 * 控制按钮页面
 * </p>
 */

public class CtrlActivity extends Activity implements OnClickListener{

    /**
     * Time in milliseconds of the last accepted action, shared by two throttles: a top-icon tap
     * needs a 3500 ms gap and a danmu toast needs 2000 ms. Because they share it, a tap at t=0
     * followed by a successful danmu send at t=1500 shows no toast, since 1500 < 2000.
     */
    private long lastSendTime = 0;

    /**
     * Holds the last eight characters of the selected path being copied, reused on each pass of
     * the request 4 loop.
     */
    private String fileName;
    private EditText passEdit;//发送的文字内容
    /**
     * 统计输入的字数
     */
    private int inputCount;

    /**
     * Set from the application in initViews; every control command goes through it, so it is null
     * until initViews has run.
     */
    private KtvController ktvController;
    /**
     *  控制按钮到缩放动画
     */
    private Animation clickAnimation;
    /**
     * 各功能按钮
     */
    private ImageView originalButton,cutButton,pauseButton,muteButton,repeatButton,mellowButton,songButton,karaokeButton,pinqieButton,superPictureButton,pictureButton,danmuButton,emojiButton;
    /**
     * bottomBar-底布局;
     */
    private RelativeLayout bottomBar;
    /**
     *
     * 控制显示EditView布局
     */
    private View danmuView;
    /**
     * 超级图片 2.jpg 的预览
     */
    private Bitmap previewBitmap;
    /**涂鸦的源图片
     */
    private Bitmap sourceBitmap;
    /**
     * 弹出窗口：弹幕、图片结果、超级图片
     */
    private PopupWindow danmuPopup,imageResultPopup,superPicturePopup;
    /**
     * 返回图片集的结果：展示选中的图
     */
    private ResultAdapter resultAdapter;

    /**
     * Replaced by the select_result list on request 4; ResultAdapter reads this field directly, so
     * its row count follows whatever list is stored here.
     */
    private List<String> selectedPaths=new ArrayList<>();

    //保存选中图片的目录
    private String imageFolder;
    /**
     * 查看选择照片的布局/设置（Grid 形式）
     */
    private GridView resultGrid;

    /**
     * 弹出软键盘用的 Handler
     */
    private Handler handler = new Handler();
    /**
     * 顶部图标的摆动动画
     */
    private PivotRotateAnimation swingAnimation;
    /**
     * Micro / Music 的加减按钮
     */
    private LinearLayout microJiaBtn,microDownBtn,musicJiaBtn,musicDownBtn;
    /**
     * 顶部灵动图标 top_ling
     */
    private ImageView topLing;

    /**
     * 顶部横线图标 top_xian
     */
    private ImageView topLine;

    /**
     * 服务图标的状态显示：
     */
    private TextView serviceText,topText,serviceStatusText;

    /**
     * 超级图片的预览
     */
    private ImageView superImage;

    /**
     * Built from the picked bitmap on request 2, with hand-write shape and red colour.
     */
    private DoodleView doodleView;
    private DoodleOnTouchGestureListener doodleHelper;

    /**
     * 把 Drawable 绘制成 Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The bitmap takes the drawable's intrinsic size, so the output has the drawable's natural
        // pixel size whatever bounds it had before.
        int width=drawable.getIntrinsicWidth();
        int height=drawable.getIntrinsicHeight();
        // Non-opaque drawables get ARGB_8888 to keep alpha; opaque ones get RGB_565 at 2 bytes per
        // pixel, so a 100x100 opaque drawable needs 20,000 bytes instead of 40,000.
        Bitmap bitmap= Bitmap.createBitmap(width,height,drawable.getOpacity()!= PixelFormat.OPAQUE? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565);
        Canvas canvas=new Canvas(bitmap);
        // Bounds are reset to the full bitmap so draw fills it instead of using whatever bounds
        // the caller left, such as the 100x100 set for the emoji span.
        drawable.setBounds(0,0,width,height);
        drawable.draw(canvas);
        return bitmap;
    }

    private void initViews(){

        // The controller is owned by the application object, so every screen works on the same
        // connection.
        ktvController= ((KTVApplication) getApplication()).playerManager;

        // One Animation instance is shared by all buttons; starting it on a new view restarts it.
        clickAnimation = AnimationUtils.loadAnimation(this, R.anim.my_scale_action);

        originalButton = findViewById(R.id.img_yuanban);
        originalButton.setOnClickListener(this);
        cutButton = findViewById(R.id.img_qiege);
        cutButton.setOnClickListener(this);
        pauseButton = findViewById(R.id.img_tingbo);
        pauseButton.setOnClickListener(this);
        muteButton = findViewById(R.id.img_jinyin);
        muteButton.setOnClickListener(this);

        pinqieButton = findViewById(R.id.img_pinqie);
        pinqieButton.setOnClickListener(this);
        repeatButton = findViewById(R.id.img_chongchang);
        repeatButton.setOnClickListener(this);
        mellowButton = findViewById(R.id.img_lanman);
        mellowButton.setOnClickListener(this);
        songButton = findViewById(R.id.img_jinge);
        songButton.setOnClickListener(this);
        karaokeButton = findViewById(R.id.img_Kge);
        karaokeButton.setOnClickListener(this);

        superPictureButton = findViewById(R.id.img_zhufu);
        superPictureButton.setOnClickListener(this);
        pictureButton=findViewById(R.id.img_tupian);
        pictureButton.setOnClickListener(this);

        danmuButton = findViewById(R.id.img_danmu);
        danmuButton.setOnClickListener(this);
        emojiButton = findViewById(R.id.img_biaoqing);
        emojiButton.setOnClickListener(this);

        microJiaBtn = findViewById(R.id.Lin_Micro_jia);
        microJiaBtn.setOnClickListener(this);
        microDownBtn = findViewById(R.id.Lin_Micro_Down);
        microDownBtn.setOnClickListener(this);
        musicJiaBtn = findViewById(R.id.Lin_Music_Jia);
        musicJiaBtn.setOnClickListener(this);
        musicDownBtn = findViewById(R.id.Lin_Music_Down);
        musicDownBtn.setOnClickListener(this);
        bottomBar = findViewById(R.id.ctrl_bottom);
        bottomBar.setOnClickListener(this);

        topLing = findViewById(R.id.top_ling);
        topLing.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a tap at 0 ms swings the icon, a tap at 2000 ms is ignored, and a tap
                // at 3600 ms starts a new swing and resets the timestamp.
                if(System.currentTimeMillis() - lastSendTime >= 3500){
                    startTopSwing();
                 lastSendTime = System.currentTimeMillis();
                }
            }
        });
        topLine = findViewById(R.id.top_xian);
        serviceText = findViewById(R.id.fuwu_txt);
        topText = findViewById(R.id.top_txt);
        //服务图标的状态显示：
        serviceStatusText = findViewById(R.id.txt_fuwu);
        // The folder sits beside the files directory in the app's data directory; it is created on
        // a background thread when the picture button is clicked and emptied in onDestroy.
        imageFolder = getApplication().getFilesDir().getParentFile().getPath() + "/ImageFolder";

    }

    /**
     * A null token means no view had focus, so there is no window to hide the keyboard from.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Does nothing unless given an existing directory; it removes the entries listed inside it and
     * keeps the directory itself, so the same folder is reused next time.
     */
    private void deleteDirectory(File file) {
        if (file != null && file.exists() && file.isDirectory()) {
            for (File item : file.listFiles()) {
                if (item.exists()) {
                    item.delete();
                } else if (item.isDirectory()) {
                    deleteDirectory(item);
                }
            }
        }
    }

    /**
     * 顶部图标动画的监听：显示/隐藏服务状态文字
     */
    private AnimationListener tipAnimationListener = new AnimationListener() {
        // The slide-in animation runs on every swing, but the status text is made visible only
        // while the controller reports a connection.
        public void onAnimationStart(Animation animation) {
            KTVApplication app = (KTVApplication) getApplication();
            KtvController controller = app.playerManager;
//            1.播放切入动画--view
            Animation inAnimation = AnimationUtils.loadAnimation(CtrlActivity.this, R.anim.push_bottom_in);
            serviceStatusText.startAnimation(inAnimation);
            if (controller.isConnected()) {
//                2.将显示文字的模块显示出来--view；
                serviceStatusText.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            Log.e("动画监听","动画结束");
            // The status text stays for 2000 ms after the swing ends, then slides out and is set
            // GONE.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
//                    1.播放切出动画--view;
                    Animation outAnimation = AnimationUtils.loadAnimation(CtrlActivity.this, R.anim.push_bottom_out);
                    serviceStatusText.startAnimation(outAnimation);
                    serviceStatusText.setVisibility(View.GONE);

                }
            }, 2000);
        }
    };

    /**
     * 顶部图标的摆动动画
     */
    private void startTopSwing() {
        // With a 200 ms start offset, a 2500 ms duration and one repeat, the swing runs twice and
        // ends about 5200 ms after the tap; the status text then hides 2000 ms later, near 7200
        // ms.
        swingAnimation = new PivotRotateAnimation(0, 30, -30, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0);
        swingAnimation.setDuration(2500);
        swingAnimation.setRepeatCount(1);
        // Fill-after is off, so the icon returns to its resting pose once the swing ends.
        swingAnimation.setFillAfter(false);
        swingAnimation.setStartOffset(200);
        swingAnimation.setFillEnabled(true);
        swingAnimation.setAnimationListener(tipAnimationListener);
        topLing.startAnimation(swingAnimation);
    }

    //由 Uri 查询文件路径
    public String getRealPathFromUri(Uri contentUri) {
        // Only the DATA column is queried; the result is null when the cursor is null or empty,
        // and getColumnIndexOrThrow throws if the provider lacks that column. The result becomes
        // the doodle source path on request 2.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        String path = cursor != null && cursor.moveToFirst()
                ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                : null;
        if (cursor != null) {
            cursor.close();
        }
        return path;
    }
    /**
     * 判断是否点击了输入框之外的区域
     */
    public boolean isTouchOutside(View v, MotionEvent event) {
        // Only an EditText can count as touched outside; any other focused view returns false, so
        // the keyboard is left alone.
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0],
                    top = location[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // Both sides are window coordinates, and the edges are exclusive. Example: a field at
            // (100,200) sized 300x80 covers x 100–400 and y 200–280, so a touch at (50,250) is
            // outside and returns true, and a touch exactly at x=100 also counts as outside.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    //按保存的语言设置上下文
    @Override
    public void attachBaseContext(Context newBase) {
        // The language code comes from the Change_Language preferences and falls back to zh; the
        // wrapped context is handed to super so the activity's resources resolve in that locale
        // from the start.
        SharedPreferences preferences = newBase.getSharedPreferences("Change_Language", MODE_PRIVATE);
        String language = preferences.getString("language", "zh");

        super.attachBaseContext(new LocaleContextWrapper().wrap(newBase, language));
    }

    /**
     *
     * 失去焦点后执行：隐藏输入法
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch-down is examined; super is always called afterwards, so the touch
        // still reaches the views underneath.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutside(v, ev)) {
                hideKeyboard(v.getWindowToken());
//                点击其他区域，隐藏编辑框
                passEdit.setVisibility(View.GONE);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     *
     * 返回结果：2.超级图片的选择 4.多图片选择的结果
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored. Request 1, from DoodleActivity, has no case here,
        // so its result only reaches super.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode){
                case 2:
                    // A result without a Uri skips the whole doodle setup.
                    Uri selectedImage = data.getData();
                    InputStream imageStream = null;
                    if (selectedImage != null) {
                        try {
                                imageStream = getContentResolver().openInputStream(selectedImage);
                                // The stream is decoded into sourceBitmap before the Activity
                                // starts, and the same stream is closed in finally whether
                                // decoding works or throws.
                                sourceBitmap = BitmapFactory.decodeStream(imageStream);
//                                传入文件
                                   DoodleParams parameter = new  DoodleParams();
//                                传入源文件：
                                parameter.mImagePath = getRealPathFromUri(selectedImage);
//                                目标文件：2.jpg
                                parameter.mSavePath = getApplication().getFilesDir().getPath() + "/2.jpg";
                                // DoodleActivity is expected to write the edited image to
                                // mSavePath; the super-picture buttons later read that same 2.jpg.
                                DoodleActivity.startActivityForResult(CtrlActivity.this, parameter, 1);

                            // Both listener callbacks are empty, so this view reports nothing back
                            // to the activity.
                            doodleView=new DoodleView(this, sourceBitmap, new IDoodleListener() {
                                @Override
                                public void onReady(IDoodle doodle) {

                                }

                                @Override
                                public void onSaved(IDoodle doodle, Bitmap localBitmap, Runnable restoreRunnable) {

                                }
                            });
                            doodleHelper = new DoodleOnTouchGestureListener(doodleView,new DoodleOnTouchGestureListener.ISelectionListener(){
                                @Override
                                public void onCreateSelectableItem(IDoodle doodle, float x, float y) {

                                }

                                @Override
                                public void onSelectedItem(IDoodle doodle, IDoodleSelectableItem selectableItem, boolean selected) {

                                }

                            });
//构造触摸事件
                            DoodleTouchDetector touchDetector=new DoodleTouchDetector(getApplicationContext(),doodleHelper);
                            doodleView.setDefaultTouchDetector(touchDetector);
                            doodleView.setShape(DoodleShape.HAND_WRITE);
                            doodleView.setColor(new DoodleColor(Color.RED));

                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    if (imageStream != null) imageStream.close();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    break;
                // Result of MultiImageSelector, started with request 4 from the picture button.
                case 4:
                    /**
                     * select_result：选中图片的路径列表
                     */
                    selectedPaths = data.getStringArrayListExtra("select_result");
                    //多张地址，把选择的图片都存进去：
                    try {
                        // Each selected path is decoded and re-encoded as a JPEG at quality 100
                        // into imageFolder; a path that does not decode is skipped, and any
                        // exception stops the loop, so files after the failing one are not copied.
                        for (int i = 0; i < selectedPaths.size(); i++) {
                         fileName=selectedPaths.get(i);
                         // Example: /storage/DCIM/IMG_1234.jpg becomes 1234.jpg. Two paths ending
                         // in the same eight characters write the same file, and the later one
                         // replaces the earlier; a path shorter than eight characters throws and
                         // ends the loop through the catch below.
                         fileName=fileName.substring((fileName.length()-8));

                            // 读取指定目录下的照片的路径
                            Bitmap photoBmp = BitmapFactory.decodeFile(selectedPaths.get(i));
                            if (photoBmp == null) {
                                continue;
                            }
                            // 写入文件流，保存照片到系统指定目录：
                            OutputStream fileOutputStream = new FileOutputStream(imageFolder + "/" + fileName);
                            photoBmp.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                            fileOutputStream.close();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The grid was inflated by the picture button before the selector opened, so
                    // it already exists when this result arrives.
                    resultAdapter = new ResultAdapter();
                    resultGrid.setAdapter(resultAdapter);
            }
        }
    }

private int  lastClickedId;

/**
 * 全局的布局按钮点击事件处理
 */
    @Override
    public void onClick(View v) {
        //判断点击了哪一个按钮，并且播放动画
        lastClickedId=v.getId();
//            进入缩放动画
            v.startAnimation(clickAnimation);

    // Each playback, mode and volume case makes exactly one controller call; the popups are
    // rebuilt from scratch on every click.
    switch (v.getId()){
        ///底部布局：关闭页面
        case R.id.ctrl_bottom:
            bottomBar.startAnimation(clickAnimation);
            // Tapping the bottom bar closes the screen, and onDestroy then dismisses any open
            // popups.
            finish();
            break;
        ///原版
        case R.id.img_yuanban:
            ktvController.originalVersion();
            break;
        case R.id.img_Kge:
            ktvController.sendMode03();
            break;
        case  R.id.img_jinge:
            ktvController.sendMode02();
            break;
        case R.id.img_lanman:
            ktvController.sendMode01();
            break;
    case R.id.img_qiege:
        ktvController.skipSong();
        break;
    case R.id.img_jinyin:
        ktvController.mute();
        break;
    case R.id.img_tingbo:
        ktvController.stopPlayback();
            break;
    case R.id.img_chongchang:
            ktvController.restartSong();
            break;
    case R.id.img_pinqie:
        ktvController.switchScreen();
        break;
        ///图片
        case R.id.img_tupian:
            // The folder is made off the main thread while the selector opens; mkdir creates only
            // the last level, whose parent is the app data directory.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    File folder=new File(imageFolder);
                    if(!folder.exists()){
                        folder.mkdir();
                    }
                }
            }).start();
            // Allows up to six images plus the camera option; the result comes back as request 4.
            MultiImageSelector.create().showCamera(true).count(6).multi().start(this, 4);
            View resultView = LayoutInflater.from(this).inflate(R.layout.image_result_item,null);

            resultGrid = resultView.findViewById(R.id.img_send);
            Button sendImageButton=resultView.findViewById(R.id.Btn_SendImg);
            //设计一个简单的popupwindow弹窗，弹到全部界面：
            imageResultPopup =new PopupWindow(resultView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageResultPopup.setOutsideTouchable(true);
            imageResultPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f4f1f1")));
            imageResultPopup.update();
//            创建并且展示弹窗的布局
            View parentImage=LayoutInflater.from(this).inflate(R.layout.activity_ctrl,null);
            imageResultPopup.showAtLocation(parentImage,Gravity.CENTER,20,20);
            // Closing the popup clears the shared SelectionManager, so the next pick starts with
            // no earlier selection.
            imageResultPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                   SelectionManager.getInstance().clear();
                }
            });
            sendImageButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //发送选中的图片
                  boolean isSuccess = ((KTVApplication)getApplication()).playerManager.sendImages(imageFolder);
                    if (isSuccess){
                        Toast.makeText(CtrlActivity.this, "发送成功", Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(CtrlActivity.this, "发送失败", Toast.LENGTH_LONG).show();
                    }
                }
            });
            break;
//        发送文字弹幕
        case R.id.img_danmu:
//            设置弹框
            danmuView = getLayoutInflater().inflate(R.layout.setting_pass_item,null);
            // Each click builds a new popup and a new passEdit, replacing the fields from any
            // earlier danmu popup.
            danmuPopup = new PopupWindow(danmuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The popup must be focusable, or the EditText inside it cannot take keyboard input.
            danmuPopup.setFocusable(true);
            danmuPopup.setOutsideTouchable(true);
            danmuPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            danmuPopup.update();
            //获取到父
            View parent = getLayoutInflater().inflate(R.layout.activity_ctrl, null);
            danmuPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f4f1f1")));
            //展示在父布局的中间
            danmuPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
//            edit_pass 和  btn_yes,btn_No 在新布局间的处理
            passEdit = danmuView.findViewById(R.id.edit_pass);
            //设置可以接受多行文字
            passEdit.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            passEdit.setSingleLine(false);
            passEdit.requestFocus();
            // The keyboard request is posted so it runs after the current click has finished and
            // the popup is on screen, when passEdit can hold focus.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputMethodManager = (InputMethodManager) passEdit.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                }
            }, 0);
            passEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                /**
                 * 输入文时，统计并且显示剩余的字数：
                 */
                @Override
                public void afterTextChanged(Editable s) {
//                    得到输入的字数
                    inputCount = s.length();
                    //显示剩余可输入的字数（按20个字计）
                    TextView textView = danmuView.findViewById(R.id.edit_input_num);
                    // Shows 20 minus the length and does not cap input, so 23 characters display
                    // as -3.
                    textView.setText(String.valueOf(20 - inputCount));
                    Log.e("输入的字数", "为：" + inputCount);
                }
            });
            TextView textTitle = danmuView.findViewById(R.id.textView19);
            Button btnYes = danmuView.findViewById(R.id.btn_yes);
            Button btnNo = danmuView.findViewById(R.id.btn_No);
            textTitle.setText("弹幕：");
            btnYes.setText("发送");
            btnNo.setText("清空");
            //发送
            btnYes.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //获取文本内容：
                    String sendContent = passEdit.getText().toString();
                    //解析成utf8编码：
                    byte[] myBytes = sendContent.getBytes();
                    try {
                        sendContent = new  String(myBytes, "utf8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                   /*
                    文字发送：
                    */
                    boolean isSuccess = ktvController.sendTextCommand(sendContent);
                    if (isSuccess){
                        // Sending happens on every tap, but the success toast appears at most once
                        // per 2000 ms, measured from the shared lastSendTime.
                        if (System.currentTimeMillis() - lastSendTime >= 2000) {
                            Toast toast = Toast.makeText(CtrlActivity.this, getApplication().getResources().getString(R.string.zimu_fasong), Toast.LENGTH_SHORT);
                            toast.show();
                            lastSendTime = System.currentTimeMillis();
                        }
                    }


                }
            });
            btnNo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing only empties the field; afterTextChanged then resets the counter to
                    // 20.
                    passEdit.setText("");
                }
            });
            break;
        case R.id.Lin_Micro_jia:
            // Each volume row makes one step call per tap; the level itself is kept by the
            // controller.
            ktvController.micVolumeUp();
            break;
        case R.id.Lin_Micro_Down:
            ktvController.micVolumeDown();
            break;
        case R.id.Lin_Music_Jia:
            ktvController.musicVolumeUp();
            break;
        case R.id.Lin_Music_Down:
            ktvController.musicVolumeDown();
            break;
//        超级图片：
        case  R.id.img_zhufu:
            //超级图片的布局
            View superView = LayoutInflater.from(this).inflate(R.layout.img_super_picture,null);
            //超级文件的预览：
            superImage = superView.findViewById(R.id.Image_Super_ImageView);
            Button superPicCheck = superView.findViewById(R.id.Image_Super_Check);
            Button superPicYes = superView.findViewById(R.id.Image_Super_Yes);
            Button superPicNo = superView.findViewById(R.id.Image_Super_No);
            // This popup fills the screen and is focusable, so it takes touches until it is
            // dismissed.
            superPicturePopup =new PopupWindow(superView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            superPicturePopup.setFocusable(true);
            superPicturePopup.setOutsideTouchable(true);
            //设置实际背景，应该是点击外部消失的作用
            superPicturePopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f4f1f1")));
            superPicturePopup.update();
            //在同一父节点中展示出来
            View parentSuper = LayoutInflater.from(this).inflate(R.layout.activity_ctrl,null);
            superPicturePopup.showAsDropDown(parentSuper,Gravity.CENTER,20,20);

//            选择系统图片
            Intent superPicSelect = new Intent(Intent.ACTION_PICK);
            superPicSelect.setType("image/*");
            startActivityForResult(superPicSelect, 2);
            //确认发送图片：

            superPicYes.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same path set as mSavePath on request 2, so the file sent is
                    // whatever the doodle step last saved there.
                    String imageFilePath =  getApplication().getFilesDir().getPath()+"/2.jpg";
                    //发送涂鸦后图片的本地路径
                    ktvController.sendImage(imageFilePath);
                }
            });
            //预览确认
            superPicCheck.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                  // decodeFile gives null when 2.jpg does not exist, and setting null clears the
                  // preview.
                  previewBitmap = BitmapFactory.decodeFile(getApplication().getFilesDir().getPath()+"/2.jpg");
                    superImage.setImageBitmap(previewBitmap);
                }
            });
            //取消
            superPicNo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    superPicturePopup.dismiss();
                }
            });
            break;
        /**
         * 发送表情：
         */
        case R.id.img_biaoqing:
            //表情的布局：
          View emojiView = LayoutInflater.from(this).inflate(R.layout.emoji, null);
//            获取到GridView
            GridView emoJiGridView = emojiView.findViewById(R.id.EmoJi_GridView);
//            设置adapter
        emojiAdapter = new EmojiAdapter(this);
        emoJiGridView.setAdapter(emojiAdapter);
            /**
         * EmoJi表情列表点击：
         */
        emoJiGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
//                SpannableString字符串操作的工具类，根据属性样式的不同
                SpannableString spannableString = new SpannableString(view.getTag().toString());
                // The adapter's item id for this position is used directly as a drawable resource
                // id.
                Drawable drawable = getResources().getDrawable((int)emojiAdapter.getItemId(position));
                drawable.setBounds(0,0,100,100);
                //找到图片对应的id,找到文本的长度,style
                ImageSpan span = new ImageSpan(drawable,ImageSpan.ALIGN_BOTTOM);
                spannableString.setSpan(span, 0, view.getTag().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
//                生成图片
                 Bitmap bitmap = drawableToBitmap(drawable);
                //发送表情图片：
                String emojiFilePath = getApplication().getFilesDir().getPath() + "/emoji.png";
                try {
                    OutputStream fileOutputStream = new FileOutputStream(emojiFilePath);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ktvController.sendImage(emojiFilePath);
                // The dialog is only hidden; the next emoji click builds a new one and replaces
                // the field.
                emojiDialog.hide();
            }
        });
        // The click listener reads emojiDialog when it fires, and by then this assignment has run,
        // so it hides the current dialog.
        emojiDialog = new Dialog(CtrlActivity.this, R.style.MyDialogStyle);
        emojiDialog.setCancelable(true);
            emojiDialog.setCanceledOnTouchOutside(true);
        emojiDialog.setContentView(emojiView,new  ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = emojiDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window size is fixed in pixels, 1000 by 450, whatever the screen density.
        lp.width = 1000;
        lp.height = 450;
        lp.y = 0;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.AnimationPopup);
        emojiDialog.show();
        break;
        default:
            break;
    }
    }

/*
表情
 */
    private EmojiAdapter emojiAdapter;
    private Dialog emojiDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ctrl);
        // If initViews throws, the error is only printed and the screen stays with whatever
        // controls had been bound by then.
        try {
            initViews();
            if (ktvController.isConnected()) {
                topText.setText(getApplication().getResources().getString(R.string.ctrl_isbind));
            } else {
                topText.setText(getApplication().getResources().getString(R.string.ctrl_tips));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each popup and the dialog is dismissed if it was ever created, so no window outlives the
        // activity.
        if (danmuPopup != null) {
            danmuPopup.dismiss();
        }
        if (emojiDialog!=null){
            emojiDialog.dismiss();
        }
        if (imageResultPopup!=null){
            imageResultPopup.dismiss();
        }
        if (superPicturePopup!=null){
            superPicturePopup.dismiss();
        }
        try {
            // Removes the copied photos; a failure is printed and does not stop destruction.
            deleteDirectory(new File(imageFolder));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStart(){
        super.onStart();
    }

/**
 * Caches a row's ImageView in the convertView tag so recycled rows skip findViewById.
 */
class ViewHolder {
    ImageView image;

}

        /**
         * 选中图片的小图展示
         */
        class ResultAdapter extends BaseAdapter {

            @Override
            public int getCount() {
                // Follows the current selectedPaths; the initial empty list gives zero rows.
                return selectedPaths.size();
            }

            @Override
            public Object getItem(int position) {
                // The item and its id are both just the position; rows read paths straight from
                // selectedPaths.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                ViewHolder viewHolder;
                // A row layout is inflated only for a new view; recycled rows take their holder
                // back from the tag.
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(CtrlActivity.this).inflate(R.layout.immage_result_pop_item,null);
                    viewHolder.image=convertView.findViewById(R.id.Result_ImageView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

    // Glide decodes the file at that path and sets the bitmap once it is ready, so a recycled row
    // is given the image for its new position.
    Glide.with(CtrlActivity.this)
            .asBitmap()
            .load(selectedPaths.get(position))
            .into(viewHolder.image);
                return convertView;
            }

        }
}
