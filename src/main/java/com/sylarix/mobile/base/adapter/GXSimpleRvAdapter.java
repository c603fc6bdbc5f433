package com.sylarix.mobile.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

/**
 * 简单RecyclerView Adapter, 使用GXViewHolder
 */
public abstract class GXSimpleRvAdapter extends RecyclerView.Adapter<GXSimpleRvAdapter.GXViewHolder> {

    /**
     * 简单ViewHolder, 每个子view只查找一次
     */
    public static class GXViewHolder extends RecyclerView.ViewHolder {

        private final SparseArray<View> mCacheViews;

        public GXViewHolder(View itemView) {
            super(itemView);
            mCacheViews = new SparseArray<>();
        }

        @SuppressWarnings({"unchecked"})
        public <V extends View> V getView(int id) {
            View view = mCacheViews.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                mCacheViews.put(id, view);
            }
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

        public View setVisibility(int id, int visibility) {
            View view = getView(id);
            view.setVisibility(visibility);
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
    }
}
