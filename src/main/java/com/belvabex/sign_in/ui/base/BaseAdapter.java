package com.belvabex.sign_in.ui.base;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over an in-memory list. getData returns that list itself, so callers may change it
 * and then call notifyDataSetChanged. Only addAllDataAndNorify notifies by itself.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    private List<T> mData = new ArrayList<T>();

    public BaseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<T> getData() {
        return mData;
    }

    public void clearData() {
        mData.clear();
    }

    /**
     * A null list adds nothing.
     */
    public void addAllData(List<T> data) {
        if (data != null) {
            mData.addAll(data);
        }
    }

    public void addAllDataAndNorify(List<T> data) {
        addAllData(data);
        notifyDataSetChanged();
    }
}
