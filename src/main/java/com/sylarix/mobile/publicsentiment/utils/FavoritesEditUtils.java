/*
 * Controls the favourites edit bar. It inflates the bar into a given container and shows it only
 * in edit mode. It keeps the select-all checkbox in step with the listener and deletes the chosen
 * favourites after a confirm dialog. All selection state is read from and written to the
 * FavoritesEditListener, and this class only mirrors it onto the checkbox through
 * resetSelectState. A delete goes from onDelAction to a DialogUtil confirm, then onRealDelAction
 * and YQRequest.del_fav, and the listener learns the outcome through onDelFavBack.
 */
package com.sylarix.mobile.publicsentiment.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.sylarix.mobile.base.utils.ListUtils;
import com.sylarix.mobile.publicsentiment.App;
import com.sylarix.mobile.publicsentiment.R;
import com.sylarix.mobile.publicsentiment.model.BaseResp;
import com.sylarix.mobile.publicsentiment.model.MsgResult;
import com.sylarix.mobile.publicsentiment.request.YQRequest;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 收藏编辑栏
 * Drives the bottom edit bar of the favourites list: select all and delete. The selection itself
 * lives in the listener.
 */
public class FavoritesEditUtils {

    private Activity mActivity;
    private RelativeLayout mEditLayout;
    private CheckBox mSelectAllCb;
    private FavoritesEditListener mListener;

    public interface OnSelectAllListener {
        void onSelectAll(boolean selectAll);
    }

    /**
     * The list side owns edit mode, the selected ids and the select-all flag. The
     * OnSelectAllListener it receives is the only way select-all changes made in the list reach
     * the checkbox.
     */
    public interface FavoritesEditListener {
        boolean isInEditMode();

        void setInEditMode(boolean isInEditMode);

        boolean isSelectAll();

        void setSelectAll(boolean isSelectAll);

        void toggleSelectItem(String id);

        List<String> getSelectItems();

        void setOnSelectAllListener(OnSelectAllListener listener);

        void onDelFavBack(boolean success);
    }

    /**
     * The bar's own views are inflated into editLayout, which stays hidden until edit mode.
     */
    private FavoritesEditUtils(Activity activity, RelativeLayout editLayout, FavoritesEditListener listener) {
        this.mActivity = activity;
        this.mEditLayout = editLayout;
        // The bar starts hidden whatever the layout says; setInEditMode(true) is what reveals it.
        this.mEditLayout.setVisibility(View.GONE);
        LayoutInflater.from(activity).inflate(R.layout.layout_favorites_edit, editLayout, true);

        this.mSelectAllCb = (CheckBox) editLayout.findViewById(R.id.favorites_edit_select_all_cb);
        this.mSelectAllCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click flips the listener's flag instead of trusting the checkbox's own
                // toggle, then rewrites the checkbox from the listener, so the two cannot drift
                // apart. mListener is only assigned further down, which works because clicks can
                // only arrive after the constructor has returned.
                mListener.setSelectAll(!mListener.isSelectAll());
                resetSelectState();
            }
        });
        editLayout.findViewById(R.id.favorites_edit_del_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDelAction();
            }
        });

        // This must be assigned before the setOnSelectAllListener call below dereferences it.
        this.mListener = listener;
        // Ticking rows one by one can change select-all too, so the checkbox follows the listener.
        this.mListener.setOnSelectAllListener(new OnSelectAllListener() {
            @Override
            public void onSelectAll(boolean selectAll) {
                resetSelectState();
            }
        });
    }

    /**
     * The layout's context is cast to Activity. It must therefore be inflated with an Activity
     * context, or this throws ClassCastException.
     */
    public static FavoritesEditUtils create(RelativeLayout editLayout, FavoritesEditListener listener) {
        return new FavoritesEditUtils((Activity) editLayout.getContext(), editLayout, listener);
    }

    public void setInEditMode(boolean isEdit) {
        mEditLayout.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        // The checkbox is resynced after the listener has switched mode, so it shows whatever
        // select-all state the listener holds for the new mode.
        mListener.setInEditMode(isEdit);
        resetSelectState();
    }

    /**
     * The ids are copied when the dialog opens, so what is sent is what was confirmed.
     */
    private void onDelAction() {
        final List<String> selectItems = new ArrayList<>(mListener.getSelectItems());
        // An empty selection gets a toast and stops here, so neither the dialog nor a request is
        // made.
        if (ListUtils.isEmpty(selectItems)) {
            App.showToast(mActivity, "选择要删除的收藏");
            return;
        }

        DialogUtil.showDialog(mActivity, null, "确定要删除选中的收藏", "取消", "确定",
                new DialogUtil.DialogClickListener() {
                    @Override
                    public void onClickPositive() {
                        onRealDelAction(selectItems);
                    }
                });
    }

    private void onRealDelAction(List<String> selectItems) {
        // Every outcome, whether a valid reply, a null body, a server error or a network failure,
        // reaches onDelFavBack exactly once, and only a valid reply passes true.
        YQRequest.del_fav(selectItems, new Callback<BaseResp<MsgResult>>() {
            @Override
            public void onResponse(Call<BaseResp<MsgResult>> call,
                                   Response<BaseResp<MsgResult>> response) {
                BaseResp<MsgResult> data = response.body();
                if (BaseResp.isValid(data)) {
                    App.showToast(mActivity, data.result.msg);
                    mListener.onDelFavBack(true);
                } else {
                    App.showToast(mActivity, data != null ? data.errmsg : "删除失败");
                    mListener.onDelFavBack(false);
                }
            }

            @Override
            public void onFailure(Call<BaseResp<MsgResult>> call, Throwable t) {
                App.showToast(mActivity, "删除失败");
                mListener.onDelFavBack(false);
            }
        }).execute();
    }

    private void resetSelectState() {
        mSelectAllCb.setChecked(mListener.isSelectAll());
    }
}
