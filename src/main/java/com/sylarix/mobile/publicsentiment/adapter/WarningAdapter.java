/*
 * Shows a plain list of public sentiment items with no selection. Each row gets its title, source
 * with sentiment, publish time and keywords, and titles of items already read are dimmed. hasData,
 * getLastItem and getIds read the adapter's current data for callers.
 */
package com.sylarix.mobile.publicsentiment.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylarix.mobile.base.utils.ListUtils;
import com.sylarix.mobile.base.utils.SkinUtils;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.publicsentiment.R;
import com.sylarix.mobile.publicsentiment.model.PublicSentimentItem;
import com.sylarix.mobile.publicsentiment.utils.ReadUtils;

import java.util.ArrayList;

public class WarningAdapter extends BaseQuickAdapter<PublicSentimentItem, BaseViewHolder> {
    public WarningAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * True only when at least one item is loaded.
     */
    public boolean hasData() {
        return mData.size() > 0;
    }

    public PublicSentimentItem getLastItem() {
        return ListUtils.getLastItem(mData);
    }

    /**
     * Ids are gathered in the order the rows are shown.
     */
    public ArrayList<CharSequence> getIds() {
        ArrayList<CharSequence> list = new ArrayList<>();
        for (PublicSentimentItem publicSentimentItem : mData) {
            list.add(publicSentimentItem.id);
        }
        return list;
    }

    @Override
    protected void convert(BaseViewHolder helper, PublicSentimentItem item) {
        helper.setText(R.id.item_browse_public_sentiment_list_title_tv, item.title);
        helper.setText(R.id.item_browse_public_sentiment_list_source_tv,
                String.format("%s %s", StringUtils.checkNull(item.source),
                        StringUtils.checkNull(item.sentiment)));
        helper.setText(R.id.item_browse_public_sentiment_list_date_tv, item.publishtime);
        helper.setText(R.id.item_browse_public_sentiment_list_keywords_tv,
                String.format("关键词: %s", StringUtils.checkNull(item.keywords)));
        // ReadUtils.hasRead picks the secondary text colour for read items and the primary one
        // otherwise, and the check runs again each time a row is bound.
        helper.setTextColor(R.id.item_browse_public_sentiment_list_title_tv, SkinUtils.getColor(ReadUtils.hasRead(item.id) ? R.color.text_secondary : R.color.text_primary));
    }
}
