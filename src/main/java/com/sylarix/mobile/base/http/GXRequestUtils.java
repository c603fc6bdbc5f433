/*
 * Sends GXRequests and keeps the ones marked auto-refresh in a map keyed by tag, then sends all of
 * them again each time AutoRefreshUtils calls onAutoRefresh. The timer runs from onStart until
 * onStop, and setRefreshPeriod sets its interval. Each access to the map synchronizes on the map
 * itself.
 */
package com.sylarix.mobile.base.http;

import android.support.v4.util.ArrayMap;

import com.sylarix.mobile.base.utils.AutoRefreshUtils;

import java.util.List;

public class GXRequestUtils implements AutoRefreshUtils.OnAutoRefreshListener {

    private final AutoRefreshUtils mAutoRefreshUtils;
    private final ArrayMap<String, GXRequest> mAutoRefreshRequests;

    public GXRequestUtils(){
        super();
        this.mAutoRefreshUtils = new AutoRefreshUtils(this);
        this.mAutoRefreshRequests = new ArrayMap<>();
    }

    /**
     * 设置刷新周期时间。
     */
    public void setRefreshPeriod(int period){
        mAutoRefreshUtils.setRefreshPeriod(period);
    }

    /**
     * 开启周期性的自动刷新。 需要在生命周期的合适的方法中调用。eg:onStart()
     */
    public void onStart(){
        mAutoRefreshUtils.startRefresh();
    }


    /**
     * 暂停周期性的自动刷新。 需要在生命周期的合适的方法中调用。eg:onStop()
     */
    public void onStop(){
        mAutoRefreshUtils.stopRefresh();
    }

    /**
     * 发起网络请求（每次都以clone()后的call执行enqueue）；
     * 若请求需要定时刷新，则按tag加入自动刷新队列
     * @param request 封装有executable call的GXRequest对象
     */
    public void excuteRequest(GXRequest request){
        // A null request is ignored.
        if(request == null){
            return;
        }
        // The request is always sent once at once; auto-refresh only adds it to the set that is
        // sent again later.
        request.execute();

        if(request.isAutoRefresh()){
            synchronized (mAutoRefreshRequests){
                // The same tag replaces the earlier entry: for two requests tagged "list", only
                // the second repeats.
                mAutoRefreshRequests.put(request.getTag() ,request);
            }
        }
    }

    /**
     * 按列表顺序依次发起请求
     * @param requests 封装有executable call的GXRequest对象 一个GXRequest对象封装有一个请求操作
     */
    public void excuteRequest(List<GXRequest> requests){
        if(requests == null || requests.size() == 0){
            return;
        }

        // Each request is enqueued in list order, but enqueue is asynchronous, so responses can
        // arrive in any order.
        for (GXRequest request : requests) {
            excuteRequest(request);
        }
    }

    /**
     * 停止定时刷新请求
     * @param tag 请求的tag
     * @return 移除成功为true， 否则false。 有可能是要移除的tag不存在或者指定的tag之前没有被设置为定时刷新任务
     */
    public boolean cancelAutoRefreshRequest(String tag){
        synchronized (mAutoRefreshRequests){
            if(mAutoRefreshRequests.isEmpty()){
                return false;
            }

            // remove returns the old value, so false means no request was stored under this tag.
            return mAutoRefreshRequests.remove(tag) != null;
        }
    }

    @Override
    public void onAutoRefresh() {
        synchronized (mAutoRefreshRequests){
            if(mAutoRefreshRequests.isEmpty()){
                return;
            }

            // Holding the lock for the whole loop makes a cancel wait until every stored request
            // has been enqueued; each execute only enqueues, so the loop does not wait for
            // responses.
            for(int i = 0 ;i < mAutoRefreshRequests.size();i++){
                GXRequest request = mAutoRefreshRequests.valueAt(i);
                if(request != null){
                    request.execute();
                }
            }
        }

    }
}
