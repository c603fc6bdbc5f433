/*
 * Drives a four-tab bottom bar that acts on the items a host list marks as selected: toggle
 * select-all, change sentiment, add a warning, and delete. The host implements BrowseEditListener.
 * It supplies the selection and the edit-mode and select-all state, and it receives each server
 * call's outcome through its on...Back methods. Every tab tap goes through onTabAction to one
 * action method and then to resetSelectState, which redraws the first tab's checkbox icon from the
 * host's select-all flag. Sentiment changes pass through a popup of choices, and deletes through a
 * confirmation dialog, before a YQRequest call is made.
 */
package com.sylarix.mobile.publicsentiment.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.base.app.GXBottomTabActivity;
import com.sylarix.mobile.base.utils.ListUtils;
import com.sylarix.mobile.base.utils.SkinUtils;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.publicsentiment.App;
import com.sylarix.mobile.publicsentiment.R;
import com.sylarix.mobile.publicsentiment.model.BaseResp;
import com.sylarix.mobile.publicsentiment.model.LoginResult;
import com.sylarix.mobile.publicsentiment.model.MsgResult;
import com.sylarix.mobile.publicsentiment.request.YQRequest;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BrowseEditUtils {

    /**
     * Used for toasts and string lookups; create takes it from the tab layout's context.
     */
    private Activity mActivity;
    private CommonTabLayout mTabLayout;
    private BrowseEditListener mListener;

    /**
     * Registered with the host so the host can ask this helper to redraw the checkbox icon; the
     * boolean is not used, because resetSelectState rereads isSelectAll.
     */
    public interface OnSelectAllListener {
        void onSelectAll(boolean selectAll);
    }

    /**
     * The host owns edit mode, the selection and the select-all flag, and hands over the selected
     * items as strings. Each on...Back method receives a success flag for one server call.
     */
    public interface BrowseEditListener {
        void setInEditMode(boolean isEdit);

        boolean isSelectAll();

        void setSelectAll(boolean isSelectAll);

        List<String> getSelectItems();

        void setOnSelectAllListener(OnSelectAllListener listener);

        void onChangeSentBack(boolean success, LoginResult.SenmentItem item);

        void onAddFavBack(boolean success);

        void onAddWarnBack(boolean success);

        void onPoDeleteBack(boolean success);
    }

    /**
     * Private, so instances come from create. Tabs are added in the order that onTabAction's
     * switch expects, positions 0 to 3, and each tab uses the same icon for its selected and
     * unselected states.
     */
    private BrowseEditUtils(Activity activity, CommonTabLayout tabLayout, BrowseEditListener listener) {
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        tabEntities.add(new GXBottomTabActivity.TabEntity("全选",
                R.mipmap.cb_unchecked, R.mipmap.cb_unchecked));
        tabEntities.add(new GXBottomTabActivity.TabEntity("情感",
                R.mipmap.ic_sentiment, R.mipmap.ic_sentiment));
        tabEntities.add(new GXBottomTabActivity.TabEntity("预警",
                R.mipmap.un_warn, R.mipmap.un_warn));
        tabEntities.add(new GXBottomTabActivity.TabEntity("删除",
                R.mipmap.ic_del, R.mipmap.ic_del));

        this.mActivity = activity;
        this.mTabLayout = tabLayout;
        this.mTabLayout.setTabData(tabEntities);
        this.mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                onTabAction(position);
            }

            // Reselect also runs the action, so tapping the tab that is already current still
            // toggles, opens the popup, or deletes.
            @Override
            public void onTabReselect(int position) {
                onTabAction(position);
            }
        });

        this.mListener = listener;
        // Lets the host trigger only the icon refresh, without running any tab action.
        this.mListener.setOnSelectAllListener(new OnSelectAllListener() {
            @Override
            public void onSelectAll(boolean selectAll) {
                resetSelectState();
            }
        });
    }

    /**
     * The tab layout's context must be an Activity, because it is cast here and a
     * ClassCastException is thrown otherwise.
     */
    public static BrowseEditUtils create(CommonTabLayout tabLayout,
                                         BrowseEditListener listener) {
        return new BrowseEditUtils((Activity) tabLayout.getContext(), tabLayout, listener);
    }

    public void setInEditMode(boolean isEdit) {
        // GONE rather than INVISIBLE, so the bar gives up its space when edit mode ends.
        mTabLayout.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        mListener.setInEditMode(isEdit);
    }

    private void onTabAction(int position) {
        switch (position) {
            case 0:
                onSelectAction();
                break;
            case 1:
                onSentimentAction();
                break;
            case 2:
                onWarnAction();
                break;
            case 3:
                onDelAction();
                break;
        }
        // Runs after every tab, including unknown positions that match no case, so the tab 0 icon
        // follows the host's current flag.
        resetSelectState();
    }

    private void onSelectAction() {
        // Inverts the host's flag; the icon is then updated by the resetSelectState call in
        // onTabAction.
        mListener.setSelectAll(!mListener.isSelectAll());
    }

    private void onSentimentAction() {
        // The choices come from YQUtils.getSenmentItems, and each row shows the item's name and
        // the icon YQUtils picks for it.
        final GXSimpleAdapter<LoginResult.SenmentItem> adapter =
                new GXSimpleAdapter<LoginResult.SenmentItem>(YQUtils.getSenmentItems()) {
                    @Override
                    public int getItemLayoutRes(int viewType) {
                        return R.layout.item_browse_dialog_senment;
                    }

                    @Override
                    public void onBindViewHolder(GXViewHolder holder, int position,
                                                 LoginResult.SenmentItem item) {
                        holder.setText(R.id.item_browse_dialog_senment_tv, item.name);
                        holder.setImageResource(R.id.item_browse_dialog_senment_iv,
                                YQUtils.getSenmentItemIcon(item));
                    }
                };

        final ListPopupWindow popupWindow = new ListPopupWindow(mTabLayout.getContext());
        popupWindow.setModal(true);
        popupWindow.setAnchorView(mTabLayout);
        // Moves the popup right by a quarter of the screen width, less 6dp, so it lines up with
        // the second of four equal tabs. On a 1080px screen that is 270px minus dp2px(6), and the
        // popup is 270px wide.
        popupWindow.setHorizontalOffset(UIUtils.getScreenWidth() / 4
                - UIUtils.dp2px(6));
        popupWindow.setVerticalOffset(UIUtils.dp2px(4));
        popupWindow.setContentWidth(UIUtils.getScreenWidth() / 4);
        popupWindow.setAdapter(adapter);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses the popup before the request, then passes the picked item to the
                // overload below.
                popupWindow.dismiss();
                onSentimentAction(adapter.getItem(position));
            }
        });

        popupWindow.show();
    }

    /**
     * The selection is checked only after a sentiment is picked, so an empty selection is reported
     * after the popup closes rather than before it opens.
     */
    private void onSentimentAction(final LoginResult.SenmentItem senment) {
        final List<String> selectItems = mListener.getSelectItems();
        if (ListUtils.isEmpty(selectItems)) {
            App.showToast(mActivity, "选择要修改的舆情");
            return;
        }

        // Sends the picked sentiment's value for all selected items. The same item is passed back
        // to the host on success, on an error body and on a transport failure.
        YQRequest.change_sent(selectItems, senment.value, new Callback<BaseResp<MsgResult>>() {
            @Override
            public void onResponse(Call<BaseResp<MsgResult>> call,
                                   Response<BaseResp<MsgResult>> response) {
                BaseResp<MsgResult> data = response.body();
                // BaseResp.isValid decides success. Otherwise the server's errmsg is shown when a
                // body exists, and a fixed message when it does not.
                if (BaseResp.isValid(data)) {
                    App.showToast(mActivity, data.result.msg);
                    mListener.onChangeSentBack(true, senment);
                } else {
                    App.showToast(mActivity, data != null ? data.errmsg : "修改失败");
                    mListener.onChangeSentBack(false, senment);
                }
            }

            @Override
            public void onFailure(Call<BaseResp<MsgResult>> call, Throwable t) {
                App.showToast(mActivity, "修改失败");
                mListener.onChangeSentBack(false, senment);
            }
        }).execute();
    }

    private void onCollectAction() {
        List<String> selectItems = mListener.getSelectItems();
        if (ListUtils.isEmpty(selectItems)) {
            App.showToast(mActivity, "选择要收藏的舆情");
            return;
        }

        YQRequest.add_fav(selectItems, new Callback<BaseResp<MsgResult>>() {
            @Override
            public void onResponse(Call<BaseResp<MsgResult>> call,
                                   Response<BaseResp<MsgResult>> response) {
                BaseResp<MsgResult> data = response.body();
                if (BaseResp.isValid(data)) {
                    App.showToast(mActivity, data.result.msg);
                    mListener.onAddFavBack(true);
                } else {
                    App.showToast(mActivity, data != null ? data.errmsg : "收藏失败");
                    mListener.onAddFavBack(false);
                }
            }

            @Override
            public void onFailure(Call<BaseResp<MsgResult>> call, Throwable t) {
                App.showToast(mActivity, "收藏失败");
                mListener.onAddFavBack(false);
            }
        }).execute();
    }

    private void onWarnAction() {
        List<String> selectItems = mListener.getSelectItems();
        if (ListUtils.isEmpty(selectItems)) {
            App.showToast(mActivity, "选择要预警的舆情");
            return;
        }

        YQRequest.add_warn(selectItems, new Callback<BaseResp<MsgResult>>() {
            @Override
            public void onResponse(Call<BaseResp<MsgResult>> call,
                                   Response<BaseResp<MsgResult>> response) {
                BaseResp<MsgResult> data = response.body();
                // Unlike the other requests, success here is data.isSuccess on a non-null body.
                // StringUtils.checkNull chooses between errmsg and the err_add_warn string, and a
                // missing body shows that string directly.
                if (data != null) {
                    if (data.isSuccess()) {
                        App.showToast(mActivity, data.result.msg);
                        mListener.onAddWarnBack(true);
                    } else {
                        App.showToast(mActivity, StringUtils.checkNull(data.errmsg,
                                mActivity.getString(R.string.err_add_warn)));
                        mListener.onAddWarnBack(false);
                    }
                } else {
                    App.showToast(mActivity, R.string.err_add_warn);
                    mListener.onAddWarnBack(false);
                }
            }

            @Override
            public void onFailure(Call<BaseResp<MsgResult>> call, Throwable t) {
                App.showToast(mActivity, R.string.err_add_warn);
                mListener.onAddWarnBack(false);
            }
        }).execute();
    }

    private void onDelAction() {
        final List<String> selectItems = mListener.getSelectItems();
        if (ListUtils.isEmpty(selectItems)) {
            App.showToast(mActivity, "选择要删除的舆情");
            return;
        }

        // Asks for confirmation first; the negative button has no listener, so it only closes the
        // dialog.
        new AlertDialog.Builder(mTabLayout.getContext())
                .setMessage("确定要删除选中的舆情")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes the list captured when the delete tab was tapped, not a fresh
                        // read of the selection.
                        onRealDelAction(selectItems);
                    }
                })
                .setNegativeButton("取消", null)
                .create().show();
    }

    private void onRealDelAction(List<String> selectItems) {
        YQRequest.po_delete(selectItems, new Callback<BaseResp<MsgResult>>() {
            @Override
            public void onResponse(Call<BaseResp<MsgResult>> call,
                                   Response<BaseResp<MsgResult>> response) {
                BaseResp<MsgResult> data = response.body();
                if (BaseResp.isValid(data)) {
                    App.showToast(mActivity, data.result.msg);
                    mListener.onPoDeleteBack(true);
                } else {
                    App.showToast(mActivity, data != null ? data.errmsg : "删除失败");
                    mListener.onPoDeleteBack(false);
                }
            }

            @Override
            public void onFailure(Call<BaseResp<MsgResult>> call, Throwable t) {
                App.showToast(mActivity, "删除失败");
                mListener.onPoDeleteBack(false);
            }
        }).execute();
    }

    /**
     * Shows the checked or unchecked checkbox on tab 0 according to the host's select-all flag,
     * using SkinUtils for the drawable.
     */
    private void resetSelectState() {
        if (mListener.isSelectAll()) {
            mTabLayout.getIconView(0).setImageDrawable(SkinUtils.getMipmap(R.mipmap.cb_checked));
        } else {
            mTabLayout.getIconView(0).setImageDrawable(SkinUtils.getMipmap(R.mipmap.cb_unchecked));
        }
    }

}
