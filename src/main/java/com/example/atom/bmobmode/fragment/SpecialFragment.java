/*
 * Shows eleven topic tiles. A tap plays a scale animation on the tile and opens
 * SingerFenleiElseActivity with that tile's title string and an SQL-style where clause on the
 * is_fav column. onCreateView loads the animation, finds all eleven layouts and registers the
 * fragment itself as their click listener, so onClick relies on those fields being set first. Each
 * case in onClick picks a title resource and a clause, and the activity starts only for the eleven
 * known ids.
 */
package com.example.atom.bmobmode.fragment;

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

public class SpecialFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    /**
     * Loaded once in onCreateView and shared by all tiles; each tap restarts it on the tapped
     * tile.
     */
    private Animation scaleAnimation;
    //-------专题列表 章节 -------------------------------------------------------------------------
    private LinearLayout special1_Layout;

    private LinearLayout special2_Layout;

    private LinearLayout special3_Layout;

    private LinearLayout special4_Layout;

    private LinearLayout special5_Layout;

    private LinearLayout special6_Layout;

    private LinearLayout special7_Layout;

    private LinearLayout special8_Layout;

    private LinearLayout special9_Layout;

    private LinearLayout special10_Layout;

    private LinearLayout special11_Layout;
    /**
     * Holds the clause of the last tapped tile; it is the only state kept between clicks.
     */
    private String whereClause = "";

    public void onClick(View v) {

        // Built before the switch, so the same target and flag pair apply to every tile.
        Intent intent = new Intent();
        intent.setClass(getActivity(), SingerFenleiElseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // A tile's number does not decide its title or is_fav value: tile 6 uses zhuanti_8 with
        // is_fav 10, and tile 7 uses zhuanti_6 with is_fav 8. Change a mapping only inside its own
        // case.
        switch (v.getId()) {
            case R.id.Linear_Special_1:

                special1_Layout.startAnimation(scaleAnimation);
                // The title reaches the next activity under the key "else_title" and the clause
                // under "language".
                intent.putExtra("else_title", getActivity().getApplication().getResources().getString(R.string.zhuanti_1));
                whereClause = " where ([is_fav]=24) ";
                break;
            case R.id.Linear_Special_2:
                special2_Layout.startAnimation(scaleAnimation);
                intent.putExtra("else_title", getActivity().getApplication().getResources().getString(R.string.zhuanti_2));
                whereClause = " where ([is_fav]=2) ";
                break;
            case R.id.Linear_Special_3:
                special3_Layout.startAnimation(scaleAnimation);
                intent.putExtra("else_title", getActivity().getApplication().getResources().getString(R.string.zhuanti_3));
                whereClause = " where ([is_fav]=3) ";
                break;
            case R.id.Linear_Special_4:
                special4_Layout.startAnimation(scaleAnimation);
                intent.putExtra("else_title", getActivity().getApplication().getResources().getString(R.string.zhuanti_4));
                whereClause = " where ([is_fav]=1) ";
                break;
            case R.id.Linear_Special_5:
                special5_Layout.startAnimation(scaleAnimation);
                intent.putExtra("else_title", getActivity().getApplication().getResources().getString(R.string.zhuanti_5));
                whereClause = " where ([is_fav]=4) ";
                break;
            case R.id.Linear_Special_6:
                special6_Layout.startAnimation(scaleAnimation);
                intent.putExtra("else_title", getActivity().getApplication().getResources().getString(R.string.zhuanti_8));
                whereClause = " where ([is_fav]=10) ";
                break;
            case R.id.Linear_Special_7:
                special7_Layout.startAnimation(scaleAnimation);
                intent.putExtra("else_title", getActivity().getApplication().getResources().getString(R.string.zhuanti_6));
                whereClause = " where ([is_fav]=8) ";
                break;
            case R.id.Linear_Special_8:
                special8_Layout.startAnimation(scaleAnimation);
                intent.putExtra("else_title", getActivity().getApplication().getResources().getString(R.string.zhuanti_7));
                whereClause = " where ([is_fav]=9) ";
                break;
            case R.id.Linear_Special_9:
                special9_Layout.startAnimation(scaleAnimation);
                intent.putExtra("else_title", getActivity().getApplication().getResources().getString(R.string.zhuanti_9));
                whereClause = " where ([is_fav]=7) ";
                break;
            case R.id.Linear_Special_10:
                special10_Layout.startAnimation(scaleAnimation);
                intent.putExtra("else_title", getActivity().getApplication().getResources().getString(R.string.zhuanti_10));
                whereClause = " where ([is_fav]=5) ";
                break;
            case R.id.Linear_Special_11:
                special11_Layout.startAnimation(scaleAnimation);
                intent.putExtra("else_title", getActivity().getApplication().getResources().getString(R.string.zhuanti_11));
                whereClause = " where ([is_fav]=6) ";
                break;

            // Clicks from any other view return before startActivity, so the empty initial clause
            // is never sent.
            default:
                return;
        }
        // whereClause keeps the last chosen clause between clicks but is always overwritten before
        // this line, since the default branch returns.
        intent.putExtra("language", whereClause);
        startActivity(intent);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before any tile can be clicked, because onClick uses the animation and layouts
        // set here.
        rootView = inflater.inflate(R.layout.fragment_special, container, false);
        scaleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.my_scale_action);
        special1_Layout = rootView.findViewById(R.id.Linear_Special_1);
        special2_Layout = rootView.findViewById(R.id.Linear_Special_2);
        special3_Layout = rootView.findViewById(R.id.Linear_Special_3);
        special4_Layout = rootView.findViewById(R.id.Linear_Special_4);
        special5_Layout = rootView.findViewById(R.id.Linear_Special_5);
        special6_Layout = rootView.findViewById(R.id.Linear_Special_6);
        special7_Layout = rootView.findViewById(R.id.Linear_Special_7);
        special8_Layout = rootView.findViewById(R.id.Linear_Special_8);
        special9_Layout = rootView.findViewById(R.id.Linear_Special_9);
        special10_Layout = rootView.findViewById(R.id.Linear_Special_10);
        special11_Layout = rootView.findViewById(R.id.Linear_Special_11);
        // The fragment handles all eleven tiles itself and tells them apart by view id in onClick.
        special1_Layout.setOnClickListener(this);
        special2_Layout.setOnClickListener(this);
        special3_Layout.setOnClickListener(this);
        special4_Layout.setOnClickListener(this);
        special5_Layout.setOnClickListener(this);
        special6_Layout.setOnClickListener(this);
        special7_Layout.setOnClickListener(this);
        special8_Layout.setOnClickListener(this);
        special9_Layout.setOnClickListener(this);
        special10_Layout.setOnClickListener(this);
        special11_Layout.setOnClickListener(this);
        return rootView;
    }
}
