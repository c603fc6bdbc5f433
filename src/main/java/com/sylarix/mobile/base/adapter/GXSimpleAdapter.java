/*
 * Base adapter for ListView and GridView rows that keeps its own ArrayList of items and leaves
 * only the row layout and the binding to subclasses. getView inflates a row once, keeps a
 * GXViewHolder in the row's tag and passes it to onBindViewHolder each time the row is reused for
 * a position. GXViewHolder finds each child by id once and then serves it from a SparseArray
 * cache. addItems, removeItem and clearAll change the list and then notify the attached view.
 */
package com.sylarix.mobile.base.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.mobile.base.utils.SkinUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单列表Adapter(ListView、GridView等)
 * @param <T>   item对象类型
 */
public abstract class GXSimpleAdapter<T> extends BaseAdapter {

    /**
     * Never null after construction; a subclass that edits it directly must call
     * notifyDataSetChanged itself.
     */
    protected List<T> mItems;

    public GXSimpleAdapter() {
        // A null list starts the adapter empty.
        this(null);
    }

    public GXSimpleAdapter(List<T> items) {
        // The list is copied, so a fixed-size list such as Arrays.asList can still be added to.
        mItems = new ArrayList<>();
        if (items != null) {
            mItems.addAll(items);
        }
    }

    /**
     * 添加数据
     * @param items     数据, null时不添加
     * @param clearOld  是否先清空原有数据
     */
    public void addItems(List<? extends T> items, boolean clearOld) {
        // With clearOld true and items null, the adapter ends up empty.
        if (clearOld) {
            mItems.clear();
        }
        if (items != null) {
            mItems.addAll(items);
        }
        // Runs even when nothing changed, for example with clearOld false and null items.
        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        // Removes only the first element equal to item, and notifies only when something was
        // removed.
        if (mItems.remove(item)) {
            notifyDataSetChanged();
        }
    }

    public void clearAll() {
        mItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item once items are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GXViewHolder holder;
        if (convertView == null) {
            // Each row is inflated once. A recycled row keeps its holder in the tag.
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(getItemLayoutRes(getItemViewType(position)), parent, false);
            holder = new GXViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GXViewHolder) convertView.getTag();
        }
        // Runs for fresh and recycled rows alike, so onBindViewHolder must set every child it
        // touches for each item, or a recycled row keeps values from its previous item.
        onBindViewHolder(holder, position, getItem(position));
        return convertView;
    }

    /**
     * item布局
     * @param viewType  getItemViewType的返回值
     */
    public abstract int getItemLayoutRes(int viewType);

    /**
     * 绑定item数据
     */
    public abstract void onBindViewHolder(GXViewHolder holder, int position, T item);

    /**
     * 简单ViewHolder, 每个子view只查找一次
     */
    public static class GXViewHolder {

        private final View mItemView;
        private final SparseArray<View> mCacheViews;

        public GXViewHolder(View itemView) {
            mItemView = itemView;
            mCacheViews = new SparseArray<>();
        }

        @SuppressWarnings({"unchecked"})
        public <V extends View> V getView(int id) {
            View view = mCacheViews.get(id);
            // A missing id stores null, so the lookup is repeated on every call for that id.
            if (view == null) {
                view = mItemView.findViewById(id);
                mCacheViews.put(id, view);
            }
            // Unchecked cast: asking for the wrong view type fails with ClassCastException where
            // the result is assigned.
            return (V) view;
        }

        public TextView setText(int id, CharSequence text) {
            TextView view = getView(id);
            view.setText(text);
            return view;
        }

        public TextView setTextColor(int id, int color) {
            TextView view = getView(id);
            view.setTextColor(color);
            return view;
        }

        /**
         * The id must name a Checkable view, such as a CheckBox or RadioButton.
         */
        public View setChecked(int id, boolean checked) {
            View view = getView(id);
            ((Checkable) view).setChecked(checked);
            return view;
        }

        public View setSelected(int id, boolean selected) {
            View view = getView(id);
            view.setSelected(selected);
            return view;
        }

        public View setVisibility(int id, int visibility) {
            View view = getView(id);
            view.setVisibility(visibility);
            return view;
        }

        /** 按当前皮肤取背景 */
        public View setBackgroundResource(int id, int resId) {
            View view = getView(id);
            // Unlike setImageResource below, this goes through SkinUtils, so the background
            // follows the current skin.
            view.setBackground(SkinUtils.getDrawable(resId));
            return view;
        }

        public ImageView setImageResource(int id, int resId) {
            ImageView view = getView(id);
            view.setImageResource(resId);
            return view;
        }
    }
}
