/*
 * Builds an analysis screen from three stacked chart cards inside a vlayout DelegateAdapter: a
 * line chart of volume over time, a pie chart of type coverage and a bar chart of source ranking.
 * Each card is a one-item sub-adapter that inherits a day/week/month radio group from
 * TimeChangeAdapter. Picking a range or a swipe refresh calls onTimeChange, which clears the
 * card's chart data so its loading view shows, sends the matching YQRequest, and on a current
 * answer stores formatted chart data and rebinds. Only the source-rank card reports back through
 * OnRefreshCompleteListener.
 */
package com.sylarix.mobile.publicsentiment.adapter;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.PieData;
import com.sylarix.mobile.base.adapter.GXSimpleRvAdapter;
import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.publicsentiment.R;
import com.sylarix.mobile.publicsentiment.model.BaseResp;
import com.sylarix.mobile.publicsentiment.model.SourceRankResult;
import com.sylarix.mobile.publicsentiment.model.TypeCoverResult;
import com.sylarix.mobile.publicsentiment.model.VolTrendResult;
import com.sylarix.mobile.publicsentiment.request.YQRequest;
import com.sylarix.mobile.publicsentiment.utils.ChartUtils;

import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AnalysisAdapter extends DelegateAdapter implements SwipeRefreshLayout.OnRefreshListener {

    private Context mContext;
    private OnRefreshCompleteListener mOnRefreshCompleteListener;

    /**
     * The list order sets the card order: volume, then type cover, then source rank. Nothing is
     * fetched here, so each card shows its loading view until the first onRefresh or range change.
     */
    public AnalysisAdapter(Context context, VirtualLayoutManager layoutManager, OnRefreshCompleteListener listener) {
        super(layoutManager);

        mContext = context;
        mOnRefreshCompleteListener = listener;

        MediaVolumeChartAdapter volumeAdapter = new MediaVolumeChartAdapter();
        MediaTypeCoverAdapter typeCoverAdapter = new MediaTypeCoverAdapter();
        MediaSourceRankAdapter sourceRankAdapter = new MediaSourceRankAdapter();
        List<Adapter> adapters = Arrays.asList(volumeAdapter, typeCoverAdapter, sourceRankAdapter);

        setAdapters(adapters);
    }

    @Override
    public void onRefresh() {
        // Forwards a swipe refresh to each sub-adapter that listens for one. The three cards built
        // in the constructor all do, through TimeChangeAdapter, so each refetches its currently
        // selected range.
        for (int i = 0; i < getAdaptersCount(); i++) {
            if (findAdapterByIndex(i) instanceof SwipeRefreshLayout.OnRefreshListener) {
                ((SwipeRefreshLayout.OnRefreshListener) findAdapterByIndex(i)).onRefresh();
            }
        }
    }

    /**
     * Fed only by the source-rank card: true when Retrofit delivers a response, false on failure.
     * Answers for a replaced range never reach it.
     */
    public interface OnRefreshCompleteListener {
        /**
         * 刷新结束
         */
        void onRefreshComplete(boolean success);
    }

    /**
     * Indices of the day, week and month radio buttons; getTType maps them to the range strings
     * sent with each request.
     */
    private static final int TIME_INDEX_DAY = 0;
    private static final int TIME_INDEX_WEEK = 1;
    private static final int TIME_INDEX_MONTH = 2;

    /**
     * Shared base of the three cards. It holds the selected range, renders the radio group and
     * turns a range change or refresh into the subclass's onTimeChange; subclasses supply the
     * layout and the fetch.
     */
    private abstract class TimeChangeAdapter extends Adapter<GXSimpleRvAdapter.GXViewHolder> implements SwipeRefreshLayout.OnRefreshListener {

        /**
         * Created once and returned on every onCreateLayoutHelper call, so the card keeps one
         * helper for its single item.
         */
        SingleLayoutHelper mLayoutHelper;
        /**
         * Starts at day. Only the radio listener writes it; request building and the stale check
         * read it.
         */
        int mTimeIndex;

        TimeChangeAdapter() {
            this.mLayoutHelper = new SingleLayoutHelper();
            this.mTimeIndex = TIME_INDEX_DAY;
        }

        /**
         * Any index other than week or month falls back to "1day". For example, index 2 gives
         * "1month".
         */
        String getTType() {
            String tType;
            switch (mTimeIndex) {
                case TIME_INDEX_WEEK:
                    tType = "1week";
                    break;
                case TIME_INDEX_MONTH:
                    tType = "1month";
                    break;
                default:
                    tType = "1day";
                    break;
            }
            return tType;
        }

        /**
         * True for the answer to a range that a later range change has replaced.
         */
        boolean isStale(Call<?> call) {
            // Compares the dtype query parameter of the request that was sent with the range now
            // selected. Example: the user picks week while a day request is in flight; the day
            // answer carries dtype=1day, getTType now gives "1week", so that answer is ignored and
            // only the week answer is shown. If the URL has no dtype, OkHttp returns null, the
            // comparison fails and the answer counts as stale.
            return !getTType().equals(call.request().url().queryParameter("dtype"));
        }

        @Override
        public void onRefresh() {
            // A refresh reloads the card for the range already chosen; it does not reset the
            // range.
            onTimeChange();
        }

        abstract void onTimeChange();

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public GXSimpleRvAdapter.GXViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because RecyclerView attaches the item view itself.
            return new GXSimpleRvAdapter.GXViewHolder(inflater.inflate(getItemLayoutRes(), parent, false));
        }

        abstract int getItemLayoutRes();

        @Override
        public void onBindViewHolder(GXSimpleRvAdapter.GXViewHolder holder, int position) {
            // Restores the radio checks from mTimeIndex so a rebound or recycled view shows the
            // stored range.
            holder.setChecked(R.id.rb_browse_time_day, mTimeIndex == TIME_INDEX_DAY);
            holder.setChecked(R.id.rb_browse_time_week, mTimeIndex == TIME_INDEX_WEEK);
            holder.setChecked(R.id.rb_browse_time_month, mTimeIndex == TIME_INDEX_MONTH);
            RadioGroup radioGroup = holder.getView(R.id.rg_browse_time);
            // The listener is replaced on each bind. It writes this adapter's mTimeIndex and then
            // refetches through onTimeChange.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.rb_browse_time_day:
                            mTimeIndex = TIME_INDEX_DAY;
                            break;
                        case R.id.rb_browse_time_week:
                            mTimeIndex = TIME_INDEX_WEEK;
                            break;
                        case R.id.rb_browse_time_month:
                            mTimeIndex = TIME_INDEX_MONTH;
                            break;
                        default:
                            // An unknown id falls back to day, matching getTType's default.
                            mTimeIndex = TIME_INDEX_DAY;
                            break;
                    }
                    onTimeChange();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Each card is exactly one item, matching its SingleLayoutHelper.
            return 1;
        }
    }

    private class MediaVolumeChartAdapter extends TimeChangeAdapter {

        /**
         * Null while loading or after a failure; the bind shows the loading view whenever it is
         * null.
         */
        LineData mData;
        /**
         * X-axis labels from the same response as mData. They stay from the last success even
         * after mData is cleared.
         */
        List<String> mXLabels;

        private MediaVolumeChartAdapter() {
            super();
        }

        @Override
        int getItemLayoutRes() {
            return R.layout.item_browse_media_volume_chart;
        }

        @Override
        void onTimeChange() {
            L.d("MediaVolumeChartAdapter", "Time:" + mTimeIndex);
            // Clearing and notifying brings back the loading view while the new range loads. When
            // mData is already null the card already shows loading, so no rebind is needed.
            if (mData != null) {
                mData = null;
                notifyDataSetChanged();
            }
            YQRequest.get_vol_trend(getTType(), new Callback<BaseResp<VolTrendResult>>() {
                @Override
                public void onResponse(Call<BaseResp<VolTrendResult>> call, Response<BaseResp<VolTrendResult>> response) {
                    // Drops the answer for a range that has since been replaced, so an older
                    // request finishing late cannot overwrite newer data.
                    if (isStale(call)) {
                        return;
                    }
                    BaseResp<VolTrendResult> resp = response.body();
                    mXLabels = VolTrendResult.format2XLabels(resp);
                    mData = VolTrendResult.format2LineData(resp);
                    notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<BaseResp<VolTrendResult>> call, Throwable t) {
                    if (isStale(call)) {
                        return;
                    }
                    // A failure leaves mData null, so the card keeps showing its loading view.
                    mData = null;
                    notifyDataSetChanged();
                }
            }).execute();
        }

        @Override
        public void onBindViewHolder(GXSimpleRvAdapter.GXViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // The chart is set up even when mData is null; the loading view is visible only while
            // it is null.
            holder.setVisibility(R.id.browse_loading, mData != null ? View.GONE : View.VISIBLE);
            LineChart lineChart = holder.getView(R.id.browse_media_volume_chart);
            ChartUtils.setupChart(lineChart, mData, mXLabels);
        }
    }

    private class MediaTypeCoverAdapter extends TimeChangeAdapter {

        PieData mData;

        private MediaTypeCoverAdapter() {
            super();
        }

        @Override
        int getItemLayoutRes() {
            return R.layout.item_browse_media_type_cover;
        }

        @Override
        void onTimeChange() {
            L.d("MediaTypeCoverAdapter", "Time:" + mTimeIndex);
            if (mData != null) {
                mData = null;
                notifyDataSetChanged();
            }
            YQRequest.get_type_cover(getTType(), new Callback<BaseResp<TypeCoverResult>>() {
                @Override
                public void onResponse(Call<BaseResp<TypeCoverResult>> call, Response<BaseResp<TypeCoverResult>> response) {
                    if (isStale(call)) {
                        return;
                    }
                    // Unlike the volume card, this card keeps no axis labels; only the pie data is
                    // stored.
                    mData = TypeCoverResult.format2PieData(response.body());
                    notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<BaseResp<TypeCoverResult>> call, Throwable t) {
                    if (isStale(call)) {
                        return;
                    }
                    mData = null;
                    notifyDataSetChanged();
                }
            }).execute();
        }

        @Override
        public void onBindViewHolder(GXSimpleRvAdapter.GXViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            holder.setVisibility(R.id.browse_loading, mData != null ? View.GONE : View.VISIBLE);
            PieChart pieChart = holder.getView(R.id.browse_media_type_cover_chart);
            ChartUtils.setupChart(pieChart, mData);
        }
    }

    private class MediaSourceRankAdapter extends TimeChangeAdapter {

        BarData mData;

        private MediaSourceRankAdapter() {
            super();
        }

        @Override
        int getItemLayoutRes() {
            return R.layout.item_browse_media_source_rank;
        }

        @Override
        void onTimeChange() {
            L.d("MediaSourceRankAdapter", "Time:" + mTimeIndex);
            if (mData != null) {
                mData = null;
                notifyDataSetChanged();
            }
            YQRequest.get_source_rank(getTType(), new Callback<BaseResp<SourceRankResult>>() {
                @Override
                public void onResponse(Call<BaseResp<SourceRankResult>> call, Response<BaseResp<SourceRankResult>> response) {
                    if (isStale(call)) {
                        return;
                    }
                    // Only this card reports completion, so the owner's refresh ends when the
                    // source-rank request ends, whatever the other two cards are doing. The
                    // callback runs before the new data is stored and bound.
                    if (mOnRefreshCompleteListener != null) {
                        mOnRefreshCompleteListener.onRefreshComplete(true);
                    }
                    mData = SourceRankResult.format2BarData(response.body());
                    notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<BaseResp<SourceRankResult>> call, Throwable t) {
                    if (isStale(call)) {
                        return;
                    }
                    // Reports failure only for the current range. A failure for a replaced range
                    // returns above without ending the refresh; the newer request reports instead.
                    if (mOnRefreshCompleteListener != null) {
                        mOnRefreshCompleteListener.onRefreshComplete(false);
                    }
                    mData = null;
                    notifyDataSetChanged();
                }
            }).execute();
        }

        @Override
        public void onBindViewHolder(GXSimpleRvAdapter.GXViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // The same loading rule as the other cards: visible only while mData is null.
            holder.setVisibility(R.id.browse_loading, mData != null ? View.GONE : View.VISIBLE);
            BarChart barChart = holder.getView(R.id.browse_media_source_rank_chart);
            ChartUtils.setupChart(barChart, mData);
        }
    }
}
