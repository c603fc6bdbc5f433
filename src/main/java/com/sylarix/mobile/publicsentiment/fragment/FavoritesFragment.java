/*
 * Shows the user's favorites as a pull-to-refresh list that pages LIMIT_COLLECT_LIST items at a
 * time through fav_list, using mLastId as the cursor. A refresh resets the cursor to EMPTY_ID, and
 * load-more sets it to the last item's id. One shared mCallback handles both: it replaces or
 * appends depending on the cursor, and ignores answers whose "last" parameter no longer matches.
 * In edit mode a tap selects an item; otherwise it opens the detail screen with all loaded ids.
 * OnFavoritesChangeEvent only marks the list for refresh the next time it is shown, while
 * OnAllFavoritesDelEvent refreshes at once.
 */
package com.sylarix.mobile.publicsentiment.fragment;

import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.sylarix.mobile.base.app.GXBasePtrRvFragment;
import com.sylarix.mobile.base.app.GXToolbarDelegate;
import com.sylarix.mobile.publicsentiment.App;
import com.sylarix.mobile.publicsentiment.R;
import com.sylarix.mobile.publicsentiment.activity.PublicSentimentDetailActivity;
import com.sylarix.mobile.publicsentiment.adapter.FavoritesAdapter;
import com.sylarix.mobile.publicsentiment.model.BaseResp;
import com.sylarix.mobile.publicsentiment.model.PublicSentimentItem;
import com.sylarix.mobile.publicsentiment.request.YQRequest;
import com.sylarix.mobile.publicsentiment.utils.FavoritesEditUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** 我的收藏 */
public class FavoritesFragment extends GXBasePtrRvFragment<FavoritesAdapter> {

  public static class OnFavoritesChangeEvent {
  }

  public static class OnAllFavoritesDelEvent {
  }

  /**
   * Page size. A page is taken as full when exactly 10 items come back; 7 ends paging, and a last
   * page of exactly 10 costs one more request.
   */
  private static int LIMIT_COLLECT_LIST = 10;

  private GXToolbarDelegate mToolbar;
  private FavoritesEditUtils mEditUtils;
  /**
   * Set by OnFavoritesChangeEvent and cleared on the next onVisibleToUser(true), which then
   * refreshes.
   */
  private boolean mIsFavoritesChange;

  /**
   * "0" asks for the first page. The callback uses it to choose between replacing and appending,
   * and drops an answer to a request sent with another cursor.
   */
  private String mLastId = PublicSentimentItem.EMPTY_ID;

  @Override
  public void initViews() {
    super.initViews();
    initToolbar();
    mEditUtils =
        FavoritesEditUtils.create($(R.id.favorites_edit_layout), mAdapter);
  }

  private void initToolbar() {
    (mToolbar = new GXToolbarDelegate($(R.id.toolbar_layout))).setTitle("我的收藏");
    mToolbar.setNavigationIcon(R.mipmap.ic_arrow_back, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        getActivity().onBackPressed();
      }
    });
    mToolbar.setupMenu(R.menu.favorites, new Toolbar.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
          case R.id.menu_edit:
            // Edit mode cannot be entered on an empty list; the tap is still consumed.
            if (mAdapter.hasData()) {
              setInEditMode(true);
            }
            return true;
          case R.id.menu_confirm:
            setInEditMode(false);
            return true;
          default:
            return false;
        }
      }
    });
    mToolbar.setMenuItemVisible(R.id.menu_edit, true);
  }

  /**
   * Keeps the edit and confirm items exclusive and the selection layer in step with them.
   */
  private void setInEditMode(boolean isInEditMode) {
    mToolbar.setMenuItemVisible(R.id.menu_edit, !isInEditMode);
    mToolbar.setMenuItemVisible(R.id.menu_confirm, isInEditMode);
    mEditUtils.setInEditMode(isInEditMode);
  }

  @Override
  public void onRefreshBegin(PtrFrameLayout frame) {
    mLastId = PublicSentimentItem.EMPTY_ID;
    // Resetting the cursor first makes the callback replace the data and drop any page still in
    // flight.
    sendRequest(YQRequest.fav_list(mLastId, LIMIT_COLLECT_LIST, mCallback));
  }

  @Override
  public FavoritesAdapter createAdapter() {
    final FavoritesAdapter adapter = new FavoritesAdapter(R.layout.item_favorites);
    adapter.setLoadMoreView(new LoadMoreView() {
      @Override
      public int getLayoutId() {
        return R.layout.gx_base_loading_more;
      }

      @Override
      protected int getLoadingViewId() {
        return R.id.loading_more_layout;
      }

      @Override
      protected int getLoadFailViewId() {
        return R.id.loading_more_err_tv;
      }

      @Override
      protected int getLoadEndViewId() {
        return R.id.loading_more_end_tv;
      }
    });
    // Passing mRecyclerView means the recycler view must already exist when createAdapter runs.
    adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
      @Override
      public void onLoadMoreRequested() {
        final PublicSentimentItem item = mAdapter.getLastItem();
        // With no items there is no cursor, so no page is requested.
        if (item != null) {
          mLastId = item.id;
          sendRequest(YQRequest.fav_list(mLastId, LIMIT_COLLECT_LIST, mCallback));
        }
      }
    }, mRecyclerView);
    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter clickedAdapter, View view, int position) {
        final PublicSentimentItem item = adapter.getItem(position);
        if (item == null) {
          return;
        }
        if (adapter.isInEditMode()) {
          adapter.toggleSelectItem(item.id);
        } else {
          PublicSentimentDetailActivity.openClass(getActivity(), item.id, adapter.getIds());
        }
      }
    });
    // The empty view stays off until the first response, so the empty state does not show before
    // anything has loaded; mCallback turns it on.
    adapter.setEmptyView(
        LayoutInflater.from(getActivity()).inflate(R.layout.empty_favorites, null));
    adapter.isUseEmpty(false);
    return adapter;
  }

  @Override
  public void onVisibleToUser(boolean isVisible) {
    super.onVisibleToUser(isVisible);
    // Refreshes when the list has no data or was marked changed; the flag is cleared before the
    // delayed refresh is queued.
    if (isVisible && (!mAdapter.hasData() || mIsFavoritesChange)) {
      mIsFavoritesChange = false;
      mPtrFrame.postDelayed(new Runnable() {
        @Override
        public void run() {
          mRecyclerView.scrollToPosition(0);
          mPtrFrame.autoRefresh();
        }
      }, 100);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onFavoritesChangeEvent(OnFavoritesChangeEvent event) {
    mIsFavoritesChange = true;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onAllFavoritesDelEvent(OnAllFavoritesDelEvent event) {
    mPtrFrame.postDelayed(new Runnable() {
      @Override
      public void run() {
        mPtrFrame.autoRefresh();
      }
    }, 100);
  }

  @Override
  public void onStart() {
    super.onStart();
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
    return R.layout.fragment_favorites;
  }

  /**
   * True for the answer to a request sent with a cursor that a later refresh or page has replaced.
   */
  private boolean isStale(Call<?> call) {
    // For example, if a refresh sets mLastId to "0" while a page with last=42 is in flight, that
    // page's answer carries "42" and is dropped; a request with no "last" parameter always counts
    // as stale.
    return !mLastId.equals(call.request().url().queryParameter("last"));
  }

  private Callback<BaseResp<List<PublicSentimentItem>>> mCallback =
      new Callback<BaseResp<List<PublicSentimentItem>>>() {
        @Override
        public void onResponse(Call<BaseResp<List<PublicSentimentItem>>> call,
            Response<BaseResp<List<PublicSentimentItem>>> response) {
          if (isStale(call)) {
            return;
          }
          // Stops the refresh indicator for both refresh and page answers, and lets the empty view
          // show from now on.
          onRefreshComplete(true);
          mAdapter.isUseEmpty(true);

          final BaseResp<List<PublicSentimentItem>> resp = response.body();
          if (BaseResp.isValid(resp)) {
            final boolean hasMore = resp.result.size() == LIMIT_COLLECT_LIST;

            // The cursor still equals the one the request used, because stale answers returned
            // above, so EMPTY_ID here means this answer is the first page.
            if (PublicSentimentItem.EMPTY_ID.equals(mLastId)) {
              mAdapter.setNewData(resp.result);
            } else {
              mAdapter.addData(resp.result);
            }

            if (hasMore) {
              mAdapter.loadMoreComplete();
            } else {
              mAdapter.loadMoreEnd();
              // When the list ends up empty while editing, edit mode is switched off so the
              // toolbar does not stay in confirm state.
              if (!mAdapter.hasData() && mAdapter.isInEditMode()) {
                setInEditMode(false);
              }
            }
          } else if (resp != null) {
            App.showToast(getActivity(), resp.errmsg);
          }
        }

        @Override
        public void onFailure(Call<BaseResp<List<PublicSentimentItem>>> call, Throwable t) {
          if (isStale(call)) {
            return;
          }
          onRefreshComplete(false);
          // Only a failed later page shows the failure footer, whose tap asks for it again.
          if (!PublicSentimentItem.EMPTY_ID.equals(mLastId)) {
            mAdapter.loadMoreFail();
          }
        }
      };
}
