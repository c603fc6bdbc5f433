/*
 * Base RecyclerView adapter whose holder wraps a GXSimpleAdapter.GXViewHolder, so RecyclerView
 * rows get the same cached view lookup and setters as list rows; each holder method here only
 * forwards to the wrapped holder.
 */
package com.sylarix.mobile.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * 简单RecyclerView Adapter, 使用GXViewHolder
 */
public abstract class GXSimpleRvAdapter extends RecyclerView.Adapter<GXSimpleRvAdapter.GXViewHolder> {

    /**
     * 简单ViewHolder, 子view的查找与设置交给GXSimpleAdapter.GXViewHolder
     */
    public static class GXViewHolder extends RecyclerView.ViewHolder {

        private final GXSimpleAdapter.GXViewHolder mHolder;

        public GXViewHolder(View itemView) {
            super(itemView);
            // One wrapped holder per item view, so its view cache is filled once and reused each
            // time RecyclerView rebinds this holder.
            mHolder = new GXSimpleAdapter.GXViewHolder(itemView);
        }

        public <V extends View> V getView(int id) {
            return mHolder.getView(id);
        }

        public TextView setText(int id, CharSequence text) {
            return mHolder.setText(id, text);
        }

        public TextView setTextColor(int id, int color) {
            return mHolder.setTextColor(id, color);
        }

        public View setVisibility(int id, int visibility) {
            return mHolder.setVisibility(id, visibility);
        }

        public View setChecked(int id, boolean checked) {
            return mHolder.setChecked(id, checked);
        }
    }
}
