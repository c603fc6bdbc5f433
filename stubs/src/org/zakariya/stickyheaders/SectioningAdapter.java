// Stand-in for stickyheaders (not served by any registry): a RecyclerView adapter of sections, each an optional header and its items, collapsible.
package org.zakariya.stickyheaders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SectioningAdapter extends RecyclerView.Adapter<SectioningAdapter.ViewHolder> {

    /**
     * Only headers and items exist here; the library also has section footers and ghost headers.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /** 各分类是否收起，下标与分类一致 */
    private final List<Boolean> mCollapsed = new ArrayList<>();

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HeaderViewHolder extends ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public int getNumberOfSections() {
        return 0;
    }

    public int getNumberOfItemsInSection(int sectionIndex) {
        return 0;
    }

    public boolean doesSectionHaveHeader(int sectionIndex) {
        return false;
    }

    /** 子类返回分类头布局，默认为空白view */
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        return new HeaderViewHolder(new View(parent.getContext()));
    }

    /** 子类返回item布局，默认为空白view */
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        return new ItemViewHolder(new View(parent.getContext()));
    }

    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerType) {
    }

    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemType) {
    }

    public boolean isSectionCollapsed(int sectionIndex) {
        syncSections();
        return mCollapsed.get(sectionIndex);
    }

    /** 收起的分类只显示分类头 */
    public void setSectionIsCollapsed(int sectionIndex, boolean collapsed) {
        syncSections();
        if (mCollapsed.get(sectionIndex) != collapsed) {
            mCollapsed.set(sectionIndex, collapsed);
            // Each change, like each notify method below, redraws the whole list through
            // notifyDataSetChanged, so rows are not animated; the library notifies only the
            // affected positions.
            notifyDataSetChanged();
        }
    }

    public void notifyAllSectionsDataSetChanged() {
        syncSections();
        notifyDataSetChanged();
    }

    /** 分类已插入到sectionIndex */
    public void notifySectionInserted(int sectionIndex) {
        mCollapsed.add(Math.min(sectionIndex, mCollapsed.size()), false);
        notifyAllSectionsDataSetChanged();
    }

    /** sectionIndex处的分类已移除 */
    public void notifySectionRemoved(int sectionIndex) {
        if (sectionIndex < mCollapsed.size()) {
            mCollapsed.remove(sectionIndex);
        }
        notifyAllSectionsDataSetChanged();
    }

    public void notifySectionDataSetChanged(int sectionIndex) {
        notifyAllSectionsDataSetChanged();
    }

    /** 收起标记数与分类数对齐，新分类默认展开 */
    private void syncSections() {
        int count = getNumberOfSections();
        while (mCollapsed.size() < count) {
            mCollapsed.add(false);
        }
        while (mCollapsed.size() > count) {
            mCollapsed.remove(mCollapsed.size() - 1);
        }
    }

    private int getVisibleItemsInSection(int sectionIndex) {
        return mCollapsed.get(sectionIndex) ? 0 : getNumberOfItemsInSection(sectionIndex);
    }

    @Override
    public int getItemCount() {
        syncSections();
        int count = 0;
        for (int i = 0; i < mCollapsed.size(); i++) {
            count += (doesSectionHaveHeader(i) ? 1 : 0) + getVisibleItemsInSection(i);
        }
        return count;
    }

    /**
     * 列表位置对应的 {分类, 分类内item下标}，分类头的下标为-1
     */
    private int[] locate(int position) {
        syncSections();
        for (int i = 0; i < mCollapsed.size(); i++) {
            if (doesSectionHaveHeader(i)) {
                if (position == 0) {
                    return new int[]{i, -1};
                }
                position--;
            }
            int items = getVisibleItemsInSection(i);
            if (position < items) {
                return new int[]{i, position};
            }
            position -= items;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and item user types are always 0, so a subclass gets one layout per kind; the
        // library passes the types from getSectionHeaderUserType and getSectionItemUserType.
        return viewType == TYPE_HEADER ? onCreateHeaderViewHolder(parent, 0) : onCreateItemViewHolder(parent, 0);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int[] location = locate(position);
        if (location[1] < 0) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, location[0], 0);
        } else {
            onBindItemViewHolder((ItemViewHolder) holder, location[0], location[1], 0);
        }
    }
}
