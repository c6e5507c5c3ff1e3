/*
 * Shows a full-width genre picker built from the activity_disco layout with its title hidden. One
 * shared listener maps the tapped item to a genre key and a title string. It then starts
 * SingerSongbysingerActivity with those values in the "GeXing" and "singer_title" extras. Every
 * call inflates a new layout and overwrites the static view, animation and dialog fields. The
 * listener reads those fields when a click arrives, so it always animates the views of the most
 * recently shown dialog.
 */
package com.example.atom.bmobmode.Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.atom.bmobmode.R;
import com.example.atom.bmobmode.SingerSongbysingerActivity;

public class DiscoDialog {

    /**
     * Replaced on each call; nothing here dismisses the dialog it held before.
     */
    private static Dialog dialog;
    /**
     * Reloaded on each call and shared by all nine items. Starting it on one view does not affect
     * the others.
     */
    private static Animation clickAnimation;
    private static RelativeLayout discoTxt;
    private static RelativeLayout discoTxt3;
    private static RelativeLayout discoTxt4;
    private static RelativeLayout discoTxt5;
    private static RelativeLayout discoTxt6;
    private static RelativeLayout discoTxt7;
    private static RelativeLayout discoTxt8;
    private static RelativeLayout discoTxt9;
    private static RelativeLayout discoTxt10;
    /**
     * Keeps the last chosen key between clicks. It is reset to "" only when a view with an unknown
     * id is clicked.
     */
    private static String selectedGenre = "";

    public static void showDiscoDialog(Context context) {
        View inflate;
        // Inflated with a null root, so the layout's own root params are dropped. The content view
        // params are supplied at setContentView instead.
        inflate = LayoutInflater.from(context).inflate(R.layout.activity_disco, null);
        clickAnimation = AnimationUtils.loadAnimation(context, R.anim.my_scale_action);
        TextView txtTitle = inflate.findViewById(R.id.txt_title);
        // The heading in the layout is hidden while it is shown as a dialog.
        txtTitle.setVisibility(View.GONE);
        discoTxt = inflate.findViewById(R.id.Relative_txt_disco);
        discoTxt3 = inflate.findViewById(R.id.Relative_txt_disco_3);
        discoTxt4 = inflate.findViewById(R.id.Relative_txt_disco_4);
        discoTxt5 = inflate.findViewById(R.id.Relative_txt_disco_5);
        discoTxt6 = inflate.findViewById(R.id.Relative_txt_disco_6);
        discoTxt7 = inflate.findViewById(R.id.Relative_txt_disco_7);
        discoTxt8 = inflate.findViewById(R.id.Relative_txt_disco_8);
        discoTxt9 = inflate.findViewById(R.id.Relative_txt_disco_9);
        discoTxt10 = inflate.findViewById(R.id.Relative_txt_disco_10);

        // 创建dialog实例  
        dialog = new Dialog(context, R.style.MyDialogStyle);
        // 获得dialog的window窗口  
        Window window = dialog.getWindow();
        // 设置dialog水平居中  
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        // 获得window窗口的属性  
        WindowManager.LayoutParams lp = window.getAttributes();
        // 设置窗口宽度为充满全屏  
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 设置窗口高度为包裹内容  
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 将属性设置给窗口  
        lp.y = 0;
        // Width fills the screen and height wraps the content. These values only take effect once
        // they are written back to the window.
        window.setAttributes(lp);

        // Sets the enter and exit animation of the window from the AnimationPopup style.
        window.setWindowAnimations(R.style.AnimationPopup);

        // 设置点击外围和返回键可以让Dialog消失  
        dialog.setCancelable(true);
        // The dialog closes on the back key or on a touch outside it, and the item listener never
        // dismisses it.
        dialog.setCanceledOnTouchOutside(true);
        // 将布局设置给Dialog  
        dialog.setContentView(inflate, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // 添加事件  
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, SingerSongbysingerActivity.class);
                // Set the same way for every item, before the switch chooses the extras.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                String title = "";
                // The id decides both the key sent as "GeXing" and the string resource sent as
                // "singer_title". For example, Relative_txt_disco_3 sends "DJ" with
                // R.string.DM_DJ.
                switch (v.getId()) {
                    case R.id.Relative_txt_disco:
                        discoTxt.startAnimation(clickAnimation);
                        selectedGenre = "DISCO";
                        // Titles are read through the application context's resources, not the
                        // dialog's context.
                        title = context.getApplicationContext().getResources().getString(R.string.DM_diaco);
                        break;
                    case R.id.Relative_txt_disco_3: // DJ
                        discoTxt3.startAnimation(clickAnimation);
                        selectedGenre = "DJ";
                        title = context.getApplicationContext().getResources().getString(R.string.DM_DJ);
                        break;
                    case R.id.Relative_txt_disco_4: // 快四
                        discoTxt4.startAnimation(clickAnimation);
                        selectedGenre = "快四";
                        title = context.getApplicationContext().getResources().getString(R.string.DM_kuaisi);
                        break;
                    case R.id.Relative_txt_disco_5: // 中四
                        discoTxt5.startAnimation(clickAnimation);
                        selectedGenre = "中四";
                        title = context.getApplicationContext().getResources().getString(R.string.DM_zhongsi);
                        break;
                    case R.id.Relative_txt_disco_6: // 慢四
                        discoTxt6.startAnimation(clickAnimation);
                        selectedGenre = "慢四";
                        title = context.getApplicationContext().getResources().getString(R.string.DM_mansi);
                        break;
                    case R.id.Relative_txt_disco_7: // 迪曲
                        discoTxt7.startAnimation(clickAnimation);
                        selectedGenre = "迪曲";
                        title = context.getApplicationContext().getResources().getString(R.string.DM_diqu);
                        break;
                    // Item 8 sends the same key and title as item 6, so both open the same list.
                    case R.id.Relative_txt_disco_8: // 慢四
                        discoTxt8.startAnimation(clickAnimation);
                        selectedGenre = "慢四";
                        title = context.getApplicationContext().getResources().getString(R.string.DM_mansi);
                        break;
                    case R.id.Relative_txt_disco_9: // 三步踩
                        discoTxt9.startAnimation(clickAnimation);
                        selectedGenre = "三步踩";
                        title = context.getApplicationContext().getResources().getString(R.string.DM_sanbucai);
                        break;
                    case R.id.Relative_txt_disco_10: // 广场舞
                        discoTxt10.startAnimation(clickAnimation);
                        selectedGenre = "广场舞";
                        title = context.getApplicationContext().getResources().getString(R.string.DM_guangchangwu);
                        break;
                    // Only reached for a view outside the nine items. It returns before
                    // startActivity, so nothing is launched.
                    default:
                        selectedGenre = "";
                        return;
                }
                // The receiving activity gets the key and title under these two extra names.
                intent.putExtra("GeXing",selectedGenre);
                intent.putExtra("singer_title",title);
                context.startActivity(intent);
            }
        };
        // All nine items share one listener instance, and the switch above tells them apart by id.
        discoTxt.setOnClickListener(listener);
        discoTxt3.setOnClickListener(listener);
        discoTxt4.setOnClickListener(listener);
        discoTxt5.setOnClickListener(listener);
        discoTxt6.setOnClickListener(listener);
        discoTxt7.setOnClickListener(listener);
        discoTxt8.setOnClickListener(listener);
        discoTxt9.setOnClickListener(listener);
        discoTxt10.setOnClickListener(listener);

        // Must come after the content view and all listeners are set up.
        dialog.show();
    }
}
