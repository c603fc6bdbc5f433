/*
 * Shows the browse screen as a pull-to-refresh list backed by BrowseAdapter. Its toolbar holds
 * search, an edit toggle and a filter dialog, and analysts with more than one company also get a
 * company picker on the title. Confirming the filter writes the chosen types into the adapter's
 * PoListLoader and reloads from the first page. Picking a company sends it to the server, saves
 * it, and posts OnCorpItemChangeEvent; this fragment receives that event and refreshes from the
 * top. While the company popup is showing, search and menu taps are ignored. The fragment is
 * registered on EventBus from onStart until onDestroy.
 */
package com.sylarix.mobile.publicsentiment.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.sylarix.mobile.base.app.GXBasePtrRvFragment;
import com.sylarix.mobile.base.app.GXToolbarDelegate;
import com.sylarix.mobile.base.utils.SkinUtils;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.publicsentiment.App;
import com.sylarix.mobile.publicsentiment.MainActivity;
import com.sylarix.mobile.publicsentiment.R;
import com.sylarix.mobile.publicsentiment.activity.SearchActivity;
import com.sylarix.mobile.publicsentiment.adapter.BrowseAdapter;
import com.sylarix.mobile.publicsentiment.adapter.BrowseFilterAdapter;
import com.sylarix.mobile.publicsentiment.adapter.CorpSelectDialogAdapter;
import com.sylarix.mobile.publicsentiment.model.BaseResp;
import com.sylarix.mobile.publicsentiment.model.LoginResult;
import com.sylarix.mobile.publicsentiment.model.MsgResult;
import com.sylarix.mobile.publicsentiment.model.PublicSentimentItem;
import com.sylarix.mobile.publicsentiment.request.PoListLoader;
import com.sylarix.mobile.publicsentiment.request.YQRequest;
import com.sylarix.mobile.publicsentiment.utils.BrowseEditUtils;
import com.sylarix.mobile.publicsentiment.utils.UserUtil;
import com.sylarix.mobile.publicsentiment.utils.YQUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.GridHolder;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** 舆情浏览 */
public class BrowseFragment extends GXBasePtrRvFragment<BrowseAdapter>
    implements BrowseAdapter.OnRefreshCompleteListener {

  /**
   * Company picker popup. It stays null until the title is first tapped, and is then kept and
   * reused; whether it is showing decides if toolbar actions run.
   */
  private DialogPlus mDialogPlus;
  private GXToolbarDelegate mToolbar;
  /**
   * Built in initViews after super.initViews, because it needs mAdapter's edit listener.
   */
  private BrowseEditUtils mEditUtils;

  /**
   * Marker event with no fields. It is posted once the server accepts a new company and is handled
   * by onCorpItemChangeEvent.
   */
  public static class OnCorpItemChangeEvent {
  }

  @Override
  public void initViews() {
    super.initViews();
    initToolbar();
    mEditUtils = BrowseEditUtils.create($(R.id.browse_edit_tab),
        mAdapter.getEditListener());
  }

  private void initToolbar() {
    (mToolbar = new GXToolbarDelegate($(R.id.toolbar_layout))).setTitle(R.string.browse);
    mToolbar.setNavigationIcon(R.mipmap.ic_menu_search, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Search does not open while the company popup is up.
        if (mDialogPlus != null && mDialogPlus.isShowing()) {
          return;
        }
        SearchActivity.openClass(getActivity(), 0);
      }
    });
    mToolbar.setupMenu(R.menu.browse, new Toolbar.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        // Returning false leaves the tap unconsumed while the popup is showing.
        if (mDialogPlus != null && mDialogPlus.isShowing()) {
          return false;
        }

        switch (item.getItemId()) {
          // Edit and confirm hide each other, so only one is visible at a time; both switch
          // MainActivity's tabs and BrowseEditUtils' mode, and the cast needs MainActivity as the
          // host.
          case R.id.menu_edit:
            item.setVisible(false);
            mToolbar.setMenuItemVisible(R.id.menu_confirm, true);
            ((MainActivity) getActivity()).toggleTab();
            mEditUtils.setInEditMode(true);
            return true;
          case R.id.menu_confirm:
            item.setVisible(false);
            mToolbar.setMenuItemVisible(R.id.menu_edit, true);
            ((MainActivity) getActivity()).toggleTab();
            mEditUtils.setInEditMode(false);
            return true;
          case R.id.menu_menu:
            showFilterDialog();
            return true;
          default:
            return false;
        }
      }
    });
    // Only analysts see the edit item. The title becomes a tappable picker only with two or more
    // companies: a null list or a single company leaves the plain title.
    if (UserUtil.isAnalysts()) {
      mToolbar.setMenuItemVisible(R.id.menu_edit, true);
      final List<LoginResult.CorpItem> corpItems = YQUtils.getCorpItems();
      if (corpItems != null && corpItems.size() > 1) {
        mToolbar.setTitle(StringUtils.spannString(getString(R.string.browse),
            SkinUtils.getMipmap(R.mipmap.ic_arrow_down_white)));
        mToolbar.getTitleTv().setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            showCorpItemPopup(corpItems);
          }
        });
      }
    }
  }

  private void showFilterDialog() {
    final BrowseFilterAdapter filterAdapter = new BrowseFilterAdapter(mAdapter.getPoListLoader());
    final DialogPlus plus = DialogPlus.newDialog(getActivity())
        .setHeader(R.layout.browse_filter_header)
        .setFooter(R.layout.browse_filter_footer)
        .setAdapter(filterAdapter)
        .setContentBackgroundResource(android.R.color.transparent)
        .setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(DialogPlus dialog, View view) {
            switch (view.getId()) {
              case R.id.browse_filter_header_iv:
                dialog.dismiss();
                break;
              case R.id.browse_filter_footer_btn_confirm:
                dialog.dismiss();
                // The list scrolls to the top, then all four types and a reset cursor are written
                // before execute, so the reload is the first page of the new filter.
                mRecyclerView.scrollToPosition(0);
                final PoListLoader loader = mAdapter.getPoListLoader();
                loader.setMType(filterAdapter.getMType());
                loader.setSType(filterAdapter.getSType());
                loader.setTType(filterAdapter.getTType());
                loader.setRType(filterAdapter.getRType());
                loader.setLastId(PublicSentimentItem.EMPTY_ID);
                loader.execute();
                break;
              case R.id.browse_filter_footer_btn_reset:
                // Reset changes only the dialog's selections; the loader keeps its filter until
                // confirm.
                filterAdapter.onReset();
                break;
            }
          }
        })
        .create();
    plus.getHeaderView().setOnClickListener(null);
    plus.getHolderView().setBackgroundColor(SkinUtils.getColor(R.color.colorBackground));
    plus.show();
  }

  private void showCorpItemPopup(final List<LoginResult.CorpItem> corpItems) {
    // Created once; later taps reuse the same dialog and adapter, so the current company selection
    // carries over.
    if (mDialogPlus == null) {
      final CorpSelectDialogAdapter adapter = new CorpSelectDialogAdapter(corpItems);
      mDialogPlus = DialogPlus.newDialog(getActivity())
          .setGravity(Gravity.TOP)
          .setAdapter(adapter)
          .setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
              final LoginResult.CorpItem corpItem = (LoginResult.CorpItem) adapter.getItem(position);
              // A null item changes nothing, but the dialog still closes.
              if (corpItem != null) {
                adapter.setCurCorpItem(corpItem);
                onCorpItemChangeAction(corpItem);
              }
              dialog.dismiss();
            }
          })
          .setContentBackgroundResource(android.R.color.transparent)
          .setContentHolder(new GridHolder(3))
          .setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View view) {
              dialog.dismiss();
            }
          })
          .setOutMostMargin(0, UIUtils.getDimension(R.dimen.toolbar_height), 0, 0)
          .setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogPlus dialog) {
              // However the popup closes, the title goes back to the down arrow.
              mToolbar.setTitle(StringUtils.spannString(getString(R.string.browse),
                  SkinUtils.getMipmap(R.mipmap.ic_arrow_down_white)));
            }
          })
          .create();
      mDialogPlus.getHolderView().setBackgroundColor(SkinUtils.getColor(R.color.colorBackground));
    }

    // Tapping the title toggles the popup: if it is showing it is dismissed and onDismiss restores
    // the arrow; otherwise it opens and the arrow points up.
    if (mDialogPlus.isShowing()) {
      mDialogPlus.dismiss();
    } else {
      mDialogPlus.show();
      mToolbar.setTitle(StringUtils.spannString(getString(R.string.browse),
          SkinUtils.getMipmap(R.mipmap.ic_arrow_up_white)));
    }
  }

  private void onCorpItemChangeAction(final LoginResult.CorpItem corpItem) {
    // The compid is saved and the change broadcast only after the server returns a valid response;
    // an invalid body or a network failure only shows a toast.
    YQRequest.set_subcomp(corpItem.compid, new Callback<BaseResp<MsgResult>>() {
      @Override
      public void onResponse(Call<BaseResp<MsgResult>> call,
          Response<BaseResp<MsgResult>> response) {
        if (BaseResp.isValid(response.body())) {
          UserUtil.saveUserSetCompid(corpItem.compid);
          // This fragment also subscribes to the event, so the list reloads for the new company.
          EventBus.getDefault().post(new OnCorpItemChangeEvent());
        } else {
          App.showToast(getActivity(), "设置失败");
        }
      }

      @Override
      public void onFailure(Call<BaseResp<MsgResult>> call, Throwable t) {
        App.showToast(getActivity(), "设置失败");
      }
    }).execute();
  }

  @Override
  public boolean checkCanDoRefresh(
      PtrFrameLayout frame, View content, View header) {
    final VirtualLayoutManager layoutManager =
        (VirtualLayoutManager) mRecyclerView.getLayoutManager();
    // Same rule as the pull check elsewhere: a pull refreshes only when item 0 is fully visible.
    return layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
  }

  @Override
  public void onRefreshBegin(PtrFrameLayout frame) {
    mAdapter.onRefresh();
  }

  @Override
  public RecyclerView.LayoutManager createLayoutManager() {
    return new VirtualLayoutManager(getActivity());
  }

  @Override
  public BrowseAdapter createAdapter() {
    final VirtualLayoutManager layoutManager =
        (VirtualLayoutManager) mRecyclerView.getLayoutManager();
    return new BrowseAdapter(getActivity(), layoutManager, this);
  }

  @Override
  public void onItemScroll(int firstItem, int lastItem, int totalCount, boolean isEnd) {
    // Load more starts when the last visible item is within two of the end. With totalCount 20,
    // lastItem 18 triggers (18 >= 18) and 17 does not. This flag replaces isEnd for super.
    // onLoadMore may run on every scroll callback near the end.
    final boolean readyToLoad = lastItem >= totalCount - 2;
    super.onItemScroll(firstItem, lastItem, totalCount, readyToLoad);
    if (readyToLoad) {
      mAdapter.onLoadMore();
    }
  }

  @Override
  public void onFirstVisibleToUser() {
    super.onFirstVisibleToUser();
    // The first time the fragment is shown, a refresh starts after 100 ms.
    mPtrFrame.postDelayed(new Runnable() {
      @Override
      public void run() {
        mPtrFrame.autoRefresh();
      }
    }, 100);
  }

  @Override
  public void onVisibleToUser(boolean isVisible) {
    super.onVisibleToUser(isVisible);
    // Each time the fragment becomes visible, the adapter's onResume runs 100 ms later; nothing
    // happens when it is hidden.
    if (isVisible) {
      mPtrFrame.postDelayed(new Runnable() {
        @Override
        public void run() {
          mAdapter.onResume();
        }
      }, 100);
    }
  }

  /**
   * Runs on the main thread; the list scrolls to the top before auto-refresh so the new company's
   * data is shown from the start.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onCorpItemChangeEvent(OnCorpItemChangeEvent event) {
    mPtrFrame.postDelayed(new Runnable() {
      @Override
      public void run() {
        mRecyclerView.scrollToPosition(0);
        mPtrFrame.autoRefresh();
      }
    }, 100);
  }

  @Override
  public void onStart() {
    super.onStart();
    // onStart can run many times, and EventBus throws on a second register of the same subscriber,
    // so registration is checked first; the unregister in onDestroy means events still arrive
    // while stopped.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  public void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  @Override
  public boolean isSupportItemClick() {
    return false;
  }

  @Override
  public int layoutResId() {
    return R.layout.fragment_browse;
  }
}
