/*
 * Shows the user's companies as a list of radio buttons, with one company marked as current. The
 * current company starts as the first item of the data and changes through setCurCorpItem.
 */
package com.sylarix.mobile.publicsentiment.adapter;

import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylarix.mobile.base.utils.ListUtils;
import com.sylarix.mobile.publicsentiment.R;
import com.sylarix.mobile.publicsentiment.model.LoginResult;

import java.util.List;

public class CorpSelectAdapter extends BaseQuickAdapter<LoginResult.CorpItem, BaseViewHolder> {
    private LoginResult.CorpItem mCurCorpItem;

    public CorpSelectAdapter(int layoutResId, List<LoginResult.CorpItem> data) {
        super(layoutResId, data);
        mCurCorpItem = ListUtils.getFirstItem(data);
    }

    public void setCurCorpItem(LoginResult.CorpItem corpItem) {
        mCurCorpItem = corpItem;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, LoginResult.CorpItem item) {
        RadioButton radioButton = helper.getView(R.id.corpName);
        radioButton.setText(item.shortname);
        // Compared by reference, so setCurCorpItem must receive an instance taken from this
        // adapter's data for any row to be checked.
        radioButton.setChecked(item == mCurCorpItem);
    }
}
