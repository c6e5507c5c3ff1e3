/*
 * Presents ten language tiles. Tapping one plays a scale animation on it and opens
 * SingerFenleiElseActivity with a localized title and a filter clause. onCreateView must run
 * first, because it loads the animation and finds and registers the tiles that onClick uses. The
 * fragment itself is the click listener for every tile, and onClick picks the title string and the
 * clause by the tapped view's ID, then passes both as extras.
 */
package com.example.atom.bmobmode.Activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.example.atom.bmobmode.R;
import com.example.atom.bmobmode.SingerFenleiElseActivity;

public class LanguageFragment extends Fragment implements View.OnClickListener {
    /**
     * Kept so the inflated layout can be returned from onCreateView after the tiles are looked up
     * inside it.
     */
    private View rootView;//Fragment的根View
    /**
     * Rewritten by every matched case before it is sent, so a value from an earlier click never
     * carries into a later one.
     */
    private String whereClause="";
    /********语种选择区*******/
    private LinearLayout languageItem1,languageItem2,languageItem3,languageItem4,languageItem5
            ,languageItem6,languageItem7,languageItem8,languageItem9,languageItem10;
    /**
     * Loaded once in onCreateView and shared by all ten tiles.
     */
    private Animation scaleAnimation;//缩放动画
    @Override
    public void onClick(View v) {
        // The Intent is built before the switch, but only matched cases reach startActivity; an
        // unknown ID returns early and launches nothing.
        Intent intent=new Intent();
        intent.setClass(getActivity(), SingerFenleiElseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Each case animates its own tile, then sets the title extra and the clause; every case
        // except default falls through to the shared launch below.
        switch (v.getId()){
            case R.id.Linear_Language_1:
                languageItem1.startAnimation(scaleAnimation);
                // The title is read through the application's resources and sent as the
                // "else_title" extra.
                intent.putExtra("else_title",getActivity().getApplication().getResources().getString(R.string.yuzhong_guoyu));
                whereClause=" where ([language]=1) ";
                break;
            case R.id.Linear_Language_2:
                languageItem2.startAnimation(scaleAnimation);
                intent.putExtra("else_title",getActivity().getApplication().getResources().getString(R.string.yuzhong_yueyu));
                whereClause=" where ([language]=2) ";
                break;
            case R.id.Linear_Language_3:
                languageItem3.startAnimation(scaleAnimation);
                intent.putExtra("else_title",getActivity().getApplication().getResources().getString(R.string.yuzhong_minnanyu));
                whereClause=" where ([language]=3) ";
                break;
            case R.id.Linear_Language_4:
                languageItem4.startAnimation(scaleAnimation);
                intent.putExtra("else_title",getActivity().getApplication().getResources().getString(R.string.yuzhong_yingyu));
                whereClause=" where ([language]=4) ";
                break;
            case R.id.Linear_Language_5:
                languageItem5.startAnimation(scaleAnimation);
                intent.putExtra("else_title",getActivity().getApplication().getResources().getString(R.string.yuzhong_riyu));
                whereClause=" where ([language]=5) ";
                break;
            case R.id.Linear_Language_6:
                languageItem6.startAnimation(scaleAnimation);
                intent.putExtra("else_title",getActivity().getApplication().getResources().getString(R.string.yuzhong_hanyu));
                whereClause=" where ([language]=6) ";
                break;
            case R.id.Linear_Language_7:
                languageItem7.startAnimation(scaleAnimation);
                intent.putExtra("else_title",getActivity().getApplication().getResources().getString(R.string.yuzhong_yuenan));
                whereClause="where ([language]='9')";
                break;
            case R.id.Linear_Language_8:
                languageItem8.startAnimation(scaleAnimation);
                intent.putExtra("else_title",getActivity().getApplication().getResources().getString(R.string.yuzhong_feilvbin));
                whereClause="where ([language]='10')";
                break;
            case R.id.Linear_Language_9:
                languageItem9.startAnimation(scaleAnimation);
                intent.putExtra("else_title",getActivity().getApplication().getResources().getString(R.string.yuzhong_qitayu));
                whereClause=" where ([language]=8) ";
                break;
            case R.id.Linear_Language_10:
                languageItem10.startAnimation(scaleAnimation);
                intent.putExtra("else_title",getActivity().getApplication().getResources().getString(R.string.yuzhong_quanbu));
                // Tile 10 sends a condition that is always true, so it puts no restriction on
                // language.
                whereClause=" where (1=1) ";
                break;
            default:
                return;
        }
        // Only the clause travels under "language", so the receiving activity gets a text fragment
        // that starts with where, not a bare code.
        intent.putExtra("language",whereClause);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, because the fragment manager adds the returned
        // view itself.
        rootView = inflater.inflate(R.layout.fragment_language, container, false);
        //加载动画
        scaleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.my_scale_action);
        /********语种选择区********/
        languageItem1=rootView.findViewById(R.id.Linear_Language_1);
        languageItem2=rootView.findViewById(R.id.Linear_Language_2);
        languageItem3=rootView.findViewById(R.id.Linear_Language_3);
        languageItem4=rootView.findViewById(R.id.Linear_Language_4);
        languageItem5=rootView.findViewById(R.id.Linear_Language_5);
        languageItem6=rootView.findViewById(R.id.Linear_Language_6);
        languageItem7=rootView.findViewById(R.id.Linear_Language_7);
        languageItem8=rootView.findViewById(R.id.Linear_Language_8);
        languageItem9=rootView.findViewById(R.id.Linear_Language_9);
        languageItem10=rootView.findViewById(R.id.Linear_Language_10);
        /************语种选择***********/
        languageItem1.setOnClickListener(this);
        // Registering the fragment as listener on each tile routes every tap into onClick, which
        // tells the tiles apart by view ID.
        languageItem2.setOnClickListener(this);
        languageItem3.setOnClickListener(this);
        languageItem4.setOnClickListener(this);
        languageItem5.setOnClickListener(this);
        languageItem6.setOnClickListener(this);
        languageItem7.setOnClickListener(this);
        languageItem8.setOnClickListener(this);
        languageItem9.setOnClickListener(this);
        languageItem10.setOnClickListener(this);
        // The tile fields refer to views inside this returned layout, so they belong to this view
        // instance.
        return rootView;
    }
}
