/*
 * Bundles a Retrofit call, its callback, a tag and an auto-refresh flag, built through the nested
 * Builder. build rejects a missing call or callback, so execute can rely on both being set.
 * execute enqueues a clone each time, because a Retrofit call instance can run only once, and the
 * same request must be able to run again on each periodic refresh.
 */
package com.sylarix.mobile.base.http;

import retrofit2.Call;
import retrofit2.Callback;

public class GXRequest {

    private Call mCall ;
    private Callback mCallback ;
    private String mTag ;
    private boolean mAutoRefresh ;

    public static class Builder{
        private Call mCall ;
        private Callback mCallback ;
        private String mTag ;
        private boolean mAutoRefresh ;

        /**
         * The tag is not checked here; GXRequestUtils uses it as a map key, so two auto-refresh
         * requests with the same tag cannot both be kept.
         */
        public Builder(String tag){
            this.mTag = tag;
        }

        /**
         * @param call 发起请求的call ， 必填。
         * @return this
         */
        public  Builder call(Call call){
            this.mCall = call;
            return this;
        }

        /**
         * @param callback 回调方法， 必填.
         * @return this
         */
        public Builder callback(Callback callback){
            this.mCallback = callback;
            return this;
        }

        /**
         * @param autoRefresh 是否定时刷新， 选填
         * @return this
         */
        public Builder autoRefresh(boolean autoRefresh){
            this.mAutoRefresh = autoRefresh;
            return this;
        }

        public GXRequest build(){
            if(mCall == null || mCallback == null){
                throw new IllegalStateException("Call和Callback必须不为空");
            }
            return new GXRequest(this);
        }
    }

    /**
     * Package-private, so code outside this package gets instances only from Builder.build, after
     * its null checks.
     */
    GXRequest(Builder builder) {
        this.mTag = builder.mTag;
        this.mCall = builder.mCall;
        this.mCallback = builder.mCallback;
        this.mAutoRefresh = builder.mAutoRefresh;
    }

    public String getTag() {
        return mTag;
    }

    public boolean isAutoRefresh() {
        return mAutoRefresh;
    }

    public void execute(){
        // The stored call is never enqueued itself; only clones are, which keeps it reusable.
        Call call = this.mCall.clone();
        call.enqueue(this.mCallback);
    }
}
