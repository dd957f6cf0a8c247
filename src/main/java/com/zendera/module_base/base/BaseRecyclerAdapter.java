/*
 * Keeps the items in list, which is never null after construction or updateData, because null
 * becomes an empty ArrayList. onBindViewHolder looks up the item at the position and passes it to
 * bindData, and getItemCount follows the list's size. The caller's list is kept, not copied, so
 * changes made to it elsewhere appear only after a notify call.
 */
package com.zendera.module_base.base;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items; subclasses make the holders and bind each item.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context context;
    protected List<T> list;

    public BaseRecyclerAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list == null ? new ArrayList<>() : list;
    }

    public abstract void bindData(VH holder, T t, int position);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bindData(holder, list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /** Shows [list] in place of the items shown before. */
    public void updateData(List<T> list) {
        // notifyDataSetChanged redraws every row, since the old and new lists are not compared.
        this.list = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }
}
