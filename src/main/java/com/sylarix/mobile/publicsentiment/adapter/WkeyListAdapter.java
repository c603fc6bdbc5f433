/*
 * Binds each keyword group row to its group name and keywords, and registers the edit view so its
 * clicks reach the adapter's item-child click listener instead of the row click.
 */
package com.sylarix.mobile.publicsentiment.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylarix.mobile.publicsentiment.R;
import com.sylarix.mobile.publicsentiment.model.WkeyList;

public class WkeyListAdapter extends BaseQuickAdapter<WkeyList.WkeyItem, BaseViewHolder> {
    public WkeyListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, WkeyList.WkeyItem item) {
        helper.setText(R.id.item_wkey_title, item.group_name)
                .setText(R.id.item_wkey_subtitle, item.keywords)
                .addOnClickListener(R.id.item_wkey_edit);
    }
}
