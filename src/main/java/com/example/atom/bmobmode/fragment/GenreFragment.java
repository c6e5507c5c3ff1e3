/*
 * Turns a grid of eight genre tiles into navigation to SingerFenleiElseActivity. Each tile click
 * plays a shared scale animation, picks a title string and a where-clause on the [class] column,
 * and sends them as the extras "else_title" and "language". onCreateView loads the animation,
 * finds the eight LinearLayouts and registers this fragment as their single click listener, so
 * onClick must tell the tiles apart by view id. It extends the framework android.app.Fragment, not
 * the support Fragment.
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

public class GenreFragment extends Fragment implements View.OnClickListener {
    private LinearLayout genre1Layout, genre2Layout, genre3Layout, genre4Layout, genre5Layout, genre6Layout,
            genre7Layout, genre8Layout;
    /**
     * Holds the clause of the most recent click; every handled click overwrites it before sending,
     * so nothing from an earlier click reaches the intent.
     */
    private String selectedQuery = "";
    /**
     * One Animation instance, loaded once in onCreateView, is shared by all eight tiles.
     */
    private Animation clickAnimation;
    private View rootView;

    @Override
    public void onClick(View view) {
        // The intent is built before the switch, but only cases that match a tile reach
        // startActivity; the default branch returns without navigating.
        Intent intent = new Intent();
        intent.setClass(getActivity(), SingerFenleiElseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Each case pairs one tile id with its title resource and a [class] value; for example a
        // click on Linear_FengGe_2 sends the fengge_xiqu title and " where ([class]=80) ". Adding
        // a tile needs a new case here, a field, and a listener in onCreateView.
        switch (view.getId()) {
            case R.id.Linear_FengGe_1:
                genre1Layout.startAnimation(clickAnimation);
                // The title is resolved from application resources at click time, so it follows
                // the current configuration.
                intent.putExtra("else_title", getActivity().getApplication().getResources().getString(R.string.fengge_liuxing));
                selectedQuery = " where ([class]=1) ";
                break;
            case R.id.Linear_FengGe_2:
                genre2Layout.startAnimation(clickAnimation);
                intent.putExtra("else_title", getActivity().getApplication().getResources().getString(R.string.fengge_xiqu));
                selectedQuery = " where ([class]=80) ";
                break;
            case R.id.Linear_FengGe_3:
                genre3Layout.startAnimation(clickAnimation);
                intent.putExtra("else_title", getActivity().getApplication().getResources().getString(R.string.fengge_duichang));
                selectedQuery = " where ([class]=4) ";
                break;
            case R.id.Linear_FengGe_4:
                genre4Layout.startAnimation(clickAnimation);
                intent.putExtra("else_title", getActivity().getApplication().getResources().getString(R.string.fengge_geming));
                selectedQuery = " where ([class]=10) ";
                break;
            case R.id.Linear_FengGe_5:
                genre5Layout.startAnimation(clickAnimation);
                intent.putExtra("else_title", getActivity().getApplication().getResources().getString(R.string.fengge_disco));
                selectedQuery = " where ([class]=200) ";
                break;
            case R.id.Linear_FengGe_6:
                genre6Layout.startAnimation(clickAnimation);
                intent.putExtra("else_title", getActivity().getApplication().getResources().getString(R.string.fengge_xiqing));
                selectedQuery = " where ([class]=20) ";
                break;
            case R.id.Linear_FengGe_7:
                genre7Layout.startAnimation(clickAnimation);
                intent.putExtra("else_title", getActivity().getApplication().getResources().getString(R.string.fengge_ertong));
                selectedQuery = " where ([class]=400) ";
                break;
            case R.id.Linear_FengGe_8:
                genre8Layout.startAnimation(clickAnimation);
                intent.putExtra("else_title", getActivity().getApplication().getResources().getString(R.string.fengge_mingzu));
                selectedQuery = " where ([class]=8) ";
                break;
            default:
                return;
        }
        // The where-clause, leading and trailing spaces included, travels under the key "language"
        // for the receiving activity to use.
        intent.putExtra("language", selectedQuery);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_feng_ge, container, false);
        // Loaded before the listeners are attached, so onClick never sees a null animation.
        clickAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.my_scale_action);
        genre1Layout = rootView.findViewById(R.id.Linear_FengGe_1);
        genre2Layout = rootView.findViewById(R.id.Linear_FengGe_2);
        genre3Layout = rootView.findViewById(R.id.Linear_FengGe_3);
        genre4Layout = rootView.findViewById(R.id.Linear_FengGe_4);
        genre5Layout = rootView.findViewById(R.id.Linear_FengGe_5);
        genre6Layout = rootView.findViewById(R.id.Linear_FengGe_6);
        genre7Layout = rootView.findViewById(R.id.Linear_FengGe_7);
        genre8Layout = rootView.findViewById(R.id.Linear_FengGe_8);
        genre1Layout.setOnClickListener(this);
        genre2Layout.setOnClickListener(this);
        genre3Layout.setOnClickListener(this);
        genre4Layout.setOnClickListener(this);
        genre5Layout.setOnClickListener(this);
        genre6Layout.setOnClickListener(this);
        genre7Layout.setOnClickListener(this);
        genre8Layout.setOnClickListener(this);
        return rootView;
    }
}
