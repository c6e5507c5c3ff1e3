/*
 * Shows one fixed page of a shared GridItem list in a grid. The page number and page size given at
 * construction map each visible position to an absolute list index. getView inflates or reuses a
 * cell through a ViewHolder, binds the item and highlights it when selected. Clicks are reported
 * to an optional listener with the absolute index.
 */
package com.example.atom.bmobmode.Activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.atom.bmobmode.R;

import java.util.List;

public class ItemGridAdapter extends BaseAdapter {
    /**
     * Zero-based page index; together with pageSize it fixes which slice of items this adapter
     * shows.
     */
    private int page;//页码
    private int selectedPosition = -1;

    /**
     * Receives the absolute index in items, not the position within the current page.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    private List<GridItem> items;
    private int pageSize;
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener listener;

    public ItemGridAdapter(Context context, List<GridItem> items, int page, int pageSize) {
        this.context = context;
        this.items = items;
        this.page = page;
        this.pageSize = pageSize;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count is the page slice clipped to the end of the list. For example, with 20 items,
        // pageSize 8 and page 2: start is 16, end is min(24, 20) = 20, so there are 4 cells.
        int start = page * pageSize;
        int end = items.size() > (page + 1) * pageSize ? (page + 1) * pageSize : items.size();
        return end - start;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position + page * pageSize);
    }

    @Override
    public long getItemId(int position) {
        return position + page * pageSize;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Child views are looked up and cached only for a new cell; a recycled cell reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.enter_item, parent, false);
            holder = new ViewHolder();
            holder.countText = convertView.findViewById(R.id.enter_K_shuliang);
            holder.image = convertView.findViewById(R.id.enter_image);
            holder.title = convertView.findViewById(R.id.txt_enter);
            holder.background=convertView.findViewById(R.id.enter_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final int actualPosition = position + page * pageSize;
        GridItem item = items.get(actualPosition);
        // countText shows the item's name and title shows its description.
        holder.countText.setText(item.getTitle());
        holder.image.setImageResource(item.getImageResId());
        holder.title.setText(item.getDescription());
        // Both branches set visibility and background, so a recycled cell never keeps the previous
        // item's highlight.
        if (items.get(actualPosition).isSelected()) {
            //被选中
            holder.title.setVisibility(View.VISIBLE);
            holder.background.setImageResource(R.drawable.yule_kuang);
        } else {
            holder.title.setVisibility(View.GONE);
            holder.background.setImageResource(R.color.colorWrite);
        }
        // The listener is checked at click time, so one set after the grid is drawn still receives
        // clicks.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(actualPosition);
                }
            }
        });

        return convertView;
    }

    class ViewHolder{
        private TextView countText;
        private ImageView image;
        private TextView title;
        private ImageView background;
    }
}
