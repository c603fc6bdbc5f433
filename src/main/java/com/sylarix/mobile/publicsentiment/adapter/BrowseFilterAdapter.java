/*
 * Lists four filter rows for the browse query (media type, sentiment type, time range, read
 * state), each with a grid of options where one option is chosen. Each row keeps the type string
 * of its chosen option, starting from the current values of the shared PoListLoader. Clicking a
 * grid cell writes that cell's type back into its row, and the getters read the rows back by fixed
 * position. onReset returns every row to its first option.
 */
package com.sylarix.mobile.publicsentiment.adapter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.publicsentiment.R;
import com.sylarix.mobile.publicsentiment.request.PoListLoader;

import java.util.Arrays;
import java.util.List;

public class BrowseFilterAdapter
        extends GXSimpleAdapter<BrowseFilterAdapter.BrowseFilterItem<? extends BrowseFilterAdapter.IFilterItem>> {
    /**
     * Holds one filter row: type is the currently chosen option's type, and it is updated in place
     * by grid clicks and onReset.
     */
    static class BrowseFilterItem<T extends IFilterItem> {
        String title, type;
        List<T> data;
        boolean isSingleSelected;

        BrowseFilterItem(String title, List<T> data, String type, boolean isSingleSelected) {
            this.title = title;
            this.data = data;
            this.type = type;
            this.isSingleSelected = isSingleSelected;
        }
    }

    public BrowseFilterAdapter(PoListLoader poListLoader) {
        super(Arrays.asList(
                new BrowseFilterItem<>("媒体类型", poListLoader.getMediaItems(), String.valueOf(poListLoader.getMType()), false),
                new BrowseFilterItem<>("情感类型", poListLoader.getSenmentItems(), String.valueOf(poListLoader.getSType()), true),
                new BrowseFilterItem<>("起止时间", poListLoader.getDateItems(), poListLoader.getTType(), true),
                new BrowseFilterItem<>("读取状态", poListLoader.getRtypeItems(), String.valueOf(poListLoader.getRType()), true)
        ));
    }

    public int getMType() {
        // Rows are read by position, so 0 to 3 must stay in the constructor's order; a type that
        // does not parse as an int becomes 0.
        return StringUtils.toInt(mItems.get(0).type, 0);
    }

    public int getSType() {
        return StringUtils.toInt(mItems.get(1).type, 0);
    }

    public String getTType() {
        return mItems.get(2).type;
    }

    public int getRType() {
        return StringUtils.toInt(mItems.get(3).type, 0);
    }

    public void onReset() {
        for (BrowseFilterItem item : mItems) {
            // Each row goes back to its first option, so every option list must be non-empty.
            item.type = ((IFilterItem) item.data.get(0)).getType();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(GXViewHolder holder, int position, final BrowseFilterItem item) {
        // The divider under the last row is made invisible, so it still takes up space.
        boolean isLastItem = position == (mItems.size() - 1);

        holder.setText(R.id.browse_filter_item_tv, item.title);
        holder.setVisibility(R.id.browse_filter_item_divider, isLastItem ? View.INVISIBLE : View.VISIBLE);


        // A fresh grid adapter is created on each bind from the row's stored type, so the
        // selection survives recycling.
        final GvAdapter adapter = new GvAdapter(item.data, item.type);
        GridView gridView = holder.getView(R.id.browse_filter_item_gv);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelected(position);
                // Copies the clicked option's type back into the row so the getters and later
                // binds see the new choice.
                item.type = adapter.currType;
            }
        });
    }

    @Override
    public int getItemLayoutRes(int viewType) {
        return R.layout.browse_filter_item;
    }

    static class GvAdapter extends GXSimpleAdapter<IFilterItem> {
        /**
         * The type string of the highlighted option; options are compared by type string, not by
         * position.
         */
        String currType;

        public GvAdapter(List<IFilterItem> items, String type) {
            super(items);
            currType = type;
        }

        @Override
        public int getItemLayoutRes(int viewType) {
            return R.layout.browse_filter_gv_item;
        }

        void setSelected(int position) {
            currType = mItems.get(position).getType();
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(GXSimpleAdapter.GXViewHolder holder, int position, IFilterItem item) {
            holder.setText(R.id.browse_filter_gv_item_tv, item.getName());
            // Every option whose type equals currType is drawn as selected.
            holder.setSelected(R.id.browse_filter_gv_item_tv, item.getType().equals(currType));
        }
    }

    public interface IFilterItem {
        String getName();

        String getType();
    }
}
