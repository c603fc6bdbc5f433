/*
 * Backs a sticky-header sectioned list. The adapter keeps its own copy of a list of sections and
 * answers SectioningAdapter's count, header and bind queries by delegating to the section at each
 * index. Each mutator changes the list while holding its lock and then fires the matching notify
 * call, so the view is told only after the data has changed. SimpleSection stores a title and
 * items and binds nothing itself, and SimpleItemViewHolder caches child views looked up by id.
 */
package com.sylarix.mobile.base.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.zakariya.stickyheaders.SectioningAdapter;

/**
 * 分类列表Adapter
 */
@SuppressWarnings({"unchecked"})
public class GXSimpleSectionAdapter<S extends GXSimpleSectionAdapter.ISection> extends SectioningAdapter {

    /**
     * 分类Adapter接口数据规范
     * @param <T>   item对象类型
     */
    public interface ISection<T> {

        /**
         * Read by doesSectionHaveHeader to decide whether this section gets a header row.
         */
        boolean isShowHeader();

        /**
         * Checked on every header click; only when it is true does the click flip the section's
         * collapsed state.
         */
        boolean isSupportCollapsed();

        String getTitle();

        void setItems(List<? extends T> items, boolean isAdd);

        int getItemsCount();

        T getItem(int position);

        /**
         * Called from onBindItemViewHolder with t already fetched through getItem(itemIndex), so
         * implementations need not look it up.
         */
        void onBindItem(ItemViewHolder holder, int sectionIndex, int itemIndex, int itemType, T t);
    }

    // Private copy of the caller's list, so later changes to that list are not seen here; every
    // mutator locks on it before changing it.
    protected final List<S> mSections;

    public GXSimpleSectionAdapter() {
        this(null);
    }

    public GXSimpleSectionAdapter(List<S> sections) {
        mSections = (sections == null) ? new ArrayList<S>() : new ArrayList<>(sections);
    }

    public void addSections(List<? extends S> sections) {
        addSections(sections, false);
    }

    // With removeOld true the list is cleared first, so the new sections replace the old ones.
    // Either way, all sections are redrawn through one notifyAllSectionsDataSetChanged. A null
    // list throws from addAll.
    public void addSections(List<? extends S> sections, boolean removeOld) {
        synchronized (mSections) {
            if (removeOld) {
                mSections.clear();
            }
            mSections.addAll(sections);
        }
        notifyAllSectionsDataSetChanged();
    }

    public void addSection(S section) {
        // Read before the add, so it equals the new section's position: with 3 sections, the new
        // one is reported at index 3.
        final int index = getNumberOfSections();
        synchronized (mSections) {
            mSections.add(section);
        }
        notifySectionInserted(index);
    }

    // sectionIndex must lie in 0..size; otherwise the add throws IndexOutOfBoundsException and no
    // notify is sent.
    public void addSectionAt(int sectionIndex, S section) {
        synchronized (mSections) {
            mSections.add(sectionIndex, section);
        }
        notifySectionInserted(sectionIndex);
    }

    public void removeSection(S section) {
        // Matches by equals and takes only the first match; a section not in the list is ignored
        // and nothing is notified.
        int index = mSections.indexOf(section);
        if (index >= 0) {
            synchronized (mSections) {
                mSections.remove(index);
            }
            notifySectionRemoved(index);
        }
    }

    public void removeSectionAt(int sectionIndex) {
        synchronized (mSections) {
            mSections.remove(sectionIndex);
        }
        notifySectionRemoved(sectionIndex);
    }

    public S getSection(int sectionIndex) {
        return mSections.get(sectionIndex);
    }

    // Passes true as the flag, so the items are appended to the section's current ones.
    public void addSectionItems(int sectionIndex, List sectionItems) {
        synchronized (mSections) {
            getSection(sectionIndex).setItems(sectionItems, true);
        }
        notifySectionDataSetChanged(sectionIndex);
    }

    @Override
    public int getNumberOfSections() {
        return mSections.size();
    }

    @Override
    public int getNumberOfItemsInSection(int section) {
        // Returns 0 while there are no sections; otherwise section must be a valid index.
        return mSections.isEmpty() ? 0 : mSections.get(section).getItemsCount();
    }

    @Override
    public boolean doesSectionHaveHeader(int section) {
        return !mSections.isEmpty() && mSections.get(section).isShowHeader();
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, final int sectionIndex, int headerType) {
        // A fresh listener is set on each bind, capturing the section index known at bind time.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getSection(sectionIndex).isSupportCollapsed()) {
                    setSectionIsCollapsed(sectionIndex, !isSectionCollapsed(sectionIndex));
                }
            }
        });
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemType) {
        S section = getSection(sectionIndex);
        section.onBindItem(viewHolder, sectionIndex, itemIndex, itemType, section.getItem(itemIndex));
    }

    /**
     * 简单分类实现
     * @param <T>   item对象类型
     */
    public static class SimpleSection<T> implements ISection<T> {

        private String mTitle;
        private List<T> mItems;
        private boolean mShowHeader;
        private boolean mSupportCollapsed;

        public SimpleSection(String title) {
            this(title, null);
        }

        public SimpleSection(String title, List<T> items) {
            mTitle = title;
            // Copies the list so the section owns its items; null starts it empty.
            mItems = (items == null) ? new ArrayList<T>() : new ArrayList<>(items);
            // A header shows only for a title that StringUtils.isEmpty reports as non-empty.
            // Collapsing is on by default but only matters while a header shows.
            mShowHeader = !StringUtils.isEmpty(mTitle);
            mSupportCollapsed = true;
        }

        @Override
        public boolean isShowHeader() {
            return mShowHeader;
        }

        public void setShowHeader(boolean showHeader) {
            mShowHeader = showHeader;
        }

        @Override
        public boolean isSupportCollapsed() {
            // Collapsing needs a clickable header, so hiding the header makes this false even
            // while mSupportCollapsed is true.
            return mShowHeader && mSupportCollapsed;
        }

        public void setSupportCollapsed(boolean supportCollapsed) {
            mSupportCollapsed = supportCollapsed;
        }

        @Override
        public String getTitle() {
            return mTitle;
        }

        @Override
        public void setItems(List<? extends T> items, boolean isAdd) {
            // true appends to the current items and false replaces them. A null list throws from addAll.
            if (!isAdd) {
                mItems.clear();
            }
            mItems.addAll(items);
        }

        @Override
        public int getItemsCount() {
            return mItems.size();
        }

        @Override
        public T getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public void onBindItem(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemType, T t) {
        }
    }

    /**
     * 简单ViewHolder
     */
    public static class SimpleItemViewHolder extends ItemViewHolder {
        private final SparseArray<View> mCacheViews;

        public SimpleItemViewHolder(View itemView) {
            super(itemView);
            mCacheViews = new SparseArray<>();
        }

        @SuppressWarnings({"unchecked"})
        public <T extends View> T getView(int id) {
            View view = mCacheViews.get(id);
            // A miss runs findViewById once and stores the result; if no child has that id, null
            // is stored and the lookup repeats on every call.
            if (view == null) {
                view = itemView.findViewById(id);
                mCacheViews.put(id, view);
            }
            return (T) view;
        }

        public TextView setText(int id, CharSequence text) {
            // The unchecked cast in getView surfaces here: an id naming a non-TextView throws
            // ClassCastException, and a missing one throws NullPointerException on the next line.
            TextView view = getView(id);
            view.setText(text);
            return view;
        }

        public TextView setTextColor(int id, int color) {
            TextView view = getView(id);
            view.setTextColor(color);
            return view;
        }
    }

}
