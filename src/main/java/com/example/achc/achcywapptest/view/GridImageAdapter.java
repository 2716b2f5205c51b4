/*
 * Backs the picture grid. Each chosen item becomes a square TextView cell that shows its file as
 * the background, and while fewer than selectMax items are chosen, one extra "+" cell follows
 * them. Clicks go to two listeners: the add cell calls the constructor's listener, and the other
 * cells call the item listener with their current adapter position. The adapter holds the caller's
 * list by reference and never notifies itself, so the caller must call notifyDataSetChanged after
 * changing the list or calling setList.
 */
package com.example.achc.achcywapptest.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/** The chosen items, then an add cell while there is room. */
public class GridImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final onAddPicClickListener mOnAddPicClickListener;
    private OnItemClickListener mItemClickListener;
    /**
     * Starts empty so that getItemCount works before setList, giving a single add cell.
     */
    private List<LocalMedia> list = new ArrayList<>();
    private int selectMax = 9;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        this.context = context;
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // With selectMax 9, three items give four cells (the last is the add cell), nine items
        // give nine cells with no add cell, and an empty list gives only the add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView cell = new TextView(context);
        // Converts 100 dp to pixels, so a density of 2.0 gives square cells of 200 px.
        int size = (int) (100 * context.getResources().getDisplayMetrics().density);
        cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(32);
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TextView cell = (TextView) holder.itemView;
        // Only position list.size() can be the add cell, since that cell exists only when
        // getItemCount added one.
        if (position == list.size()) {
            cell.setText("+");
            cell.setBackgroundColor(Color.LTGRAY);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnAddPicClickListener.onAddPicClick();
                }
            });
            return;
        }
        // Holders are recycled between the add cell and picture cells, so the "+" text and grey
        // background are reset before a picture is bound.
        cell.setText(null);
        cell.setBackgroundColor(Color.DKGRAY);
        // createFromPath returns null when the file can't be read or decoded, and then the dark
        // grey background stays.
        Drawable picture = Drawable.createFromPath(list.get(position).getPath());
        if (picture != null) {
            cell.setBackground(picture);
        }
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than at bind time, so it stays right
                // after items move.
                mItemClickListener.onItemClick(holder.getAdapterPosition(), v);
            }
        });
    }
}
