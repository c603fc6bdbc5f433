/*
 * Shows the analysis screen as a pull-to-refresh list laid out by a VirtualLayoutManager, with
 * AnalysisAdapter doing the loading. createAdapter and checkCanDoRefresh read the layout manager
 * back from mRecyclerView and cast it, so createLayoutManager must have run first. The first time
 * the fragment is shown, a refresh starts after 100 ms, and that refresh ends in onRefreshBegin
 * handing the work to the adapter.
 */
package com.sylarix.mobile.publicsentiment.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.sylarix.mobile.base.app.GXBasePtrRvFragment;
import com.sylarix.mobile.base.app.GXToolbarDelegate;
import com.sylarix.mobile.publicsentiment.R;
import com.sylarix.mobile.publicsentiment.adapter.AnalysisAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;

/** 舆情分析 */
public class AnalysisFragment extends GXBasePtrRvFragment<AnalysisAdapter>
    implements AnalysisAdapter.OnRefreshCompleteListener {

  @Override
  public void initViews() {
    super.initViews();
    initToolbar();
  }

  private void initToolbar() {
    new GXToolbarDelegate($(R.id.toolbar_layout)).setTitle("舆情分析");
  }

  @Override
  public boolean checkCanDoRefresh(
      PtrFrameLayout frame, View content, View header) {
    final VirtualLayoutManager layoutManager =
        (VirtualLayoutManager) mRecyclerView.getLayoutManager();
    // A pull starts a refresh only when item 0 is fully visible; otherwise the gesture scrolls the
    // list.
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
  public AnalysisAdapter createAdapter() {
    final VirtualLayoutManager layoutManager =
        (VirtualLayoutManager) mRecyclerView.getLayoutManager();
    return new AnalysisAdapter(getActivity(), layoutManager, this);
  }

  @Override
  public void onFirstVisibleToUser() {
    super.onFirstVisibleToUser();
    // Waits 100 ms before starting the first refresh.
    mPtrFrame.postDelayed(new Runnable() {
      @Override
      public void run() {
        mPtrFrame.autoRefresh();
      }
    }, 100);
  }

  @Override
  public boolean isSupportItemClick() {
    return false;
  }

  @Override
  public int layoutResId() {
    return R.layout.fragment_analysis;
  }
}
