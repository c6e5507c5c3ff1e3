/*
 * Shows a centered, wrap-content picker of ten language items from the fragment_language layout,
 * with its heading hidden. One shared listener maps the tapped item to a display title and a
 * where-clause string. It then starts SingerFenleiElseActivity with those values in the
 * "else_title" and "language" extras. The item views are locals captured by the listener, and the
 * dialog itself is not kept after the method returns. Only the animation and the last clause are
 * static.
 */
package com.example.atom.bmobmode.Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.atom.bmobmode.R;
import com.example.atom.bmobmode.SingerFenleiElseActivity;

public class LanguageDialog {

    /**
     * Reloaded on each call and shared by all ten items.
     */
    private static Animation clickAnimation;
    /**
     * Keeps the last clause between clicks. It is reset to "" only when a view with an unknown id
     * is clicked.
     */
    private static String selectedLanguageWhere = "";

    /**
     * Recreates the dialog on every call.
     */
    public static void showLanguageDialog(Context context) {
        // These locals are assigned once, so the anonymous listener can capture them as
        // effectively final.
        LinearLayout languageItem1, languageItem2, languageItem3, languageItem4;
        LinearLayout languageItem5, languageItem6, languageItem7, languageItem8;
        LinearLayout languageItem9, languageItem10;
        View inflate;
        // Inflated with a null root, so the layout's root params are replaced by those given to
        // setContentView.
        inflate = LayoutInflater.from(context).inflate(R.layout.fragment_language, null);
        clickAnimation = AnimationUtils.loadAnimation(context, R.anim.my_scale_action);
        TextView txtTitle = inflate.findViewById(R.id.txt_yuzhong);
        txtTitle.setVisibility(View.GONE);

        languageItem1 = inflate.findViewById(R.id.Linear_Language_1);
        languageItem2 = inflate.findViewById(R.id.Linear_Language_2);
        languageItem3 = inflate.findViewById(R.id.Linear_Language_3);
        languageItem4 = inflate.findViewById(R.id.Linear_Language_4);
        languageItem5 = inflate.findViewById(R.id.Linear_Language_5);
        languageItem6 = inflate.findViewById(R.id.Linear_Language_6);
        languageItem7 = inflate.findViewById(R.id.Linear_Language_7);
        languageItem8 = inflate.findViewById(R.id.Linear_Language_8);
        languageItem9 = inflate.findViewById(R.id.Linear_Language_9);
        languageItem10 = inflate.findViewById(R.id.Linear_Language_10);

        // 创建dialog实例
        Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        // 获得dialog的window窗口
        Window window = dialog.getWindow();
        // 设置dialog在屏幕居中
        window.setGravity(Gravity.CENTER);
        // 获得window窗口的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        // 设置窗口宽度为包裹内容
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置窗口高度为包裹内容
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 将属性设置给窗口
        lp.y = 0;
        // Both width and height wrap the content. These values only take effect once they are
        // written back to the window.
        window.setAttributes(lp);

        // Sets the enter and exit animation of the window from the AnimationPopup style.
        window.setWindowAnimations(R.style.AnimationPopup);

        // 设置点击外围和返回键可以让Dialog消失
        dialog.setCancelable(true);
        // The dialog closes on the back key or on a touch outside it, and the item listener never
        // dismisses it.
        dialog.setCanceledOnTouchOutside(true);
        // 将布局设置给Dialog
        dialog.setContentView(inflate, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,ConstraintLayout.LayoutParams.WRAP_CONTENT));
        // 添加事件
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, SingerFenleiElseActivity.class);
                // Set the same way for every item, before the switch picks the extras.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Each id sets both the display title and the clause text that the receiver gets
                // as-is.
                switch (v.getId()) {
                    case R.id.Linear_Language_1:
                        languageItem1.startAnimation(clickAnimation);
                        intent.putExtra("else_title", "语种点歌-->国语");
                        // Items 1 to 6 compare language with the numbers 1 to 6, spaced on both
                        // sides.
                        selectedLanguageWhere = " where ([language]=1) ";
                        break;
                    case R.id.Linear_Language_2:
                        languageItem2.startAnimation(clickAnimation);
                        intent.putExtra("else_title", "语种点歌-->粤语");
                        selectedLanguageWhere = " where ([language]=2) ";
                        break;
                    case R.id.Linear_Language_3:
                        languageItem3.startAnimation(clickAnimation);
                        intent.putExtra("else_title", "语种点歌-->闽南语");
                        selectedLanguageWhere = " where ([language]=3) ";
                        break;
                    case R.id.Linear_Language_4:
                        languageItem4.startAnimation(clickAnimation);
                        intent.putExtra("else_title", "语种点歌-->英语");
                        selectedLanguageWhere = " where ([language]=4) ";
                        break;
                    case R.id.Linear_Language_5:
                        languageItem5.startAnimation(clickAnimation);
                        intent.putExtra("else_title", "语种点歌-->日语");
                        selectedLanguageWhere = " where ([language]=5) ";
                        break;
                    case R.id.Linear_Language_6:
                        languageItem6.startAnimation(clickAnimation);
                        intent.putExtra("else_title", "语种点歌-->韩语");
                        selectedLanguageWhere = " where ([language]=6) ";
                        break;
                    case R.id.Linear_Language_7:
                        languageItem7.startAnimation(clickAnimation);
                        intent.putExtra("else_title", "语种点歌-->越南语");
                        // Items 7 and 8 quote their values, '9' and '10', and carry no surrounding
                        // spaces, unlike the other clauses.
                        selectedLanguageWhere = "where ([language]='9')";
                        break;
                    case R.id.Linear_Language_8:
                        languageItem8.startAnimation(clickAnimation);
                        intent.putExtra("else_title", "语种点歌-->菲律宾语");
                        selectedLanguageWhere = "where ([language]='10')";
                        break;
                    case R.id.Linear_Language_9:
                        languageItem9.startAnimation(clickAnimation);
                        intent.putExtra("else_title", "语种点歌-->其他语种");
                        // Item 9, "other languages", matches language 8.
                        selectedLanguageWhere = " where ([language]=8) ";
                        break;
                    case R.id.Linear_Language_10:
                        languageItem10.startAnimation(clickAnimation);
                        intent.putExtra("else_title", "语种点歌-->全部语种");
                        // 1=1 holds for every row, so the full list is returned with no language
                        // filter.
                        selectedLanguageWhere = " where (1=1) ";
                        break;
                    default:
                        // Only reached for a view outside the ten items. It returns before
                        // startActivity, so nothing is launched.
                        selectedLanguageWhere = "";
                        return;
                }
                // The receiving activity reads the clause under "language" and the title under
                // "else_title".
                intent.putExtra("language",selectedLanguageWhere);
                context.startActivity(intent);
            }
        };
        // All ten items share one listener instance, and the switch tells them apart by id.
        languageItem1.setOnClickListener(listener);
        languageItem2.setOnClickListener(listener);
        languageItem3.setOnClickListener(listener);
        languageItem4.setOnClickListener(listener);
        languageItem5.setOnClickListener(listener);
        languageItem6.setOnClickListener(listener);
        languageItem7.setOnClickListener(listener);
        languageItem8.setOnClickListener(listener);
        languageItem9.setOnClickListener(listener);
        languageItem10.setOnClickListener(listener);

        // Must come after the content view and all listeners are set up.
        dialog.show();
    }
}
