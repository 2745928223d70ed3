/*
 * Base RecyclerView adapter that inflates one layout for every row and passes each row's item and
 * position to the subclass's convert.
 */
package com.jaldanor.yunji.common;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldanor.yunji.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有列表RecycleView
 * @param <T>
 */
public abstract class YJRecycleAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    private int layoutId;


    private ArrayList<T> datas = null;

    private  Activity activity;


    public YJRecycleAdapter(Activity activity,int layoutId, List<T> datas) {
        // The list must be an ArrayList, or the cast throws ClassCastException. It is kept by
        // reference, so changes made through the caller's list show after a notify call.
        this.datas = (ArrayList<T>) datas;
        this.activity=activity;
        this.layoutId = layoutId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
        ViewHolder holder = new ViewHolder(activity,view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The position indexes datas directly, so the list must not shrink without notifying the
        // adapter.
        T info = datas.get(i);
        convert(viewHolder, info,i);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    protected abstract void convert(ViewHolder viewHolder, T binderBean, int i);

}
