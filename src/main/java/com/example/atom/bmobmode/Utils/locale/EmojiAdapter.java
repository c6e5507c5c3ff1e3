/*
 * Supplies eight fixed drawable faces to an adapter view as 100 by 100 pixel image cells. getCount
 * reports the array size, getItemId returns the drawable id at a position, and getItem returns the
 * position itself. getView reuses a recycled cell when one is given, sets its drawable and tags it
 * with the position in square brackets.
 */
package com.example.atom.bmobmode.Utils.locale;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.atom.bmobmode.R;

public class EmojiAdapter extends BaseAdapter {

        /**
         * 展示笑脸的gridview的适配器
         *
         */


        private int[] emojiIds =  {

                R.drawable.ee_baiyan,

                R.drawable.ee_ciya,



                R.drawable.ee_fanu,

                R.drawable.ee_ganga,


                R.drawable.ee_kelian,

                R.drawable.ee_shui,


                R.drawable.ee_tu,

                R.drawable.ee_weixiao
        };

        private Context context;

        public EmojiAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return emojiIds.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            // Valid positions are 0 to 7; the drawable resource id doubles as the item id.
            return emojiIds[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            if (convertView == null) {
                imageView = new ImageView(context);
                // AbsListView.LayoutParams is used because the parent is an adapter view; the 100
                // by 100 size is in raw pixels, not dp.
                imageView.setLayoutParams(new AbsListView.LayoutParams(100, 100));
                imageView.setScaleType(ImageView.ScaleType.CENTER);
            } else {
                // A recycled view is cast straight to ImageView, since every cell this adapter
                // creates is one.
                imageView = (ImageView) convertView;
            }
            // Whichever branch runs, the tag is the position in brackets; for example position 3
            // gives "[3]".
            String tag = "[";
            if (position < 65) {
                tag = tag + position + "]";
            } else if (position < 100) {
                tag = tag + position + "]";
            } else {
                tag = tag + position + "]";
            }
            imageView.setImageResource(emojiIds[position]);
            imageView.setTag(tag);
            return imageView;
        }
    }
