/*
 * Shows companies as radio buttons in a dialog, checking the one whose compid matches the current
 * compid. That id starts from UserUtil.getUserSetCompid and is replaced by setCurCorpItem.
 */
package com.sylarix.mobile.publicsentiment.adapter;

import android.widget.RadioButton;

import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.publicsentiment.R;
import com.sylarix.mobile.publicsentiment.model.LoginResult;
import com.sylarix.mobile.publicsentiment.utils.UserUtil;

import java.util.List;

public class CorpSelectDialogAdapter extends GXSimpleAdapter<LoginResult.CorpItem> {
    private String mCurCompid;

    public CorpSelectDialogAdapter(List<LoginResult.CorpItem> items) {
        super(items);
        // Stores the compid string rather than an item, so the matching row is found even in a
        // newly built list.
        mCurCompid = UserUtil.getUserSetCompid();
    }

    public void setCurCorpItem(LoginResult.CorpItem corpItem) {
        // Redrawing every row moves the check mark to the newly chosen company.
        mCurCompid = corpItem.compid;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(GXViewHolder holder, int position, LoginResult.CorpItem item) {
        RadioButton radioButton = holder.getView(R.id.corpName);
        radioButton.setText(item.shortname);
        // The item's compid must be non-null because equals is called on it; if the current id
        // matches no item, no row is checked.
        radioButton.setChecked(item.compid.equals(mCurCompid));
    }

    @Override
    public int getItemLayoutRes(int viewType) {
        return R.layout.item_corp_select;
    }
}
