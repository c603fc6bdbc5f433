/*
 * Fetches pages of the sentiment list using date, media, sentiment and report-type filter values
 * plus a last-id cursor, and passes each reply to every registered listener. The constructor takes
 * the first option of each YQUtils list as the default and starts the cursor at EMPTY_ID. Any
 * filter change moves the cursor back to the top, and callers move it forward with setLastId
 * between execute calls. execute is ignored while a request is in flight, and the callback clears
 * that flag after notifying listeners.
 */
package com.sylarix.mobile.publicsentiment.request;

import com.sylarix.mobile.publicsentiment.model.BaseResp;
import com.sylarix.mobile.publicsentiment.model.LoginResult;
import com.sylarix.mobile.publicsentiment.model.PoList;
import com.sylarix.mobile.publicsentiment.model.PublicSentimentItem;
import com.sylarix.mobile.publicsentiment.utils.YQUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PoListLoader {
    private boolean mIsLoading;
    private List<LoginResult.DateItem> mDateItems;
    private String mTType;
    private List<LoginResult.MediaItem> mMediaItems;
    private int mMType;
    private List<LoginResult.SenmentItem> mSenmentItems;
    private int mSType;
    private List<LoginResult.RtypeItem> mRtypeItems;
    private int mRType;
    private String mLastId;
    private List<IPoListLoaderListener> mListeners;

    /**
     * Every option list must be non-empty, because get(0) supplies each default filter value.
     */
    public PoListLoader() {
        mDateItems = YQUtils.getDateItems();
        mTType = mDateItems.get(0).value;
        mMediaItems = YQUtils.getMediaItems();
        mMType = mMediaItems.get(0).value;
        mSenmentItems = YQUtils.getSenmentItems();
        mSType = mSenmentItems.get(0).value;
        mRtypeItems = YQUtils.getRtypeItems();
        mRType = mRtypeItems.get(0).value;
        mLastId = PublicSentimentItem.EMPTY_ID;
        mListeners = new ArrayList<>();
    }

    public void addLoaderListener(IPoListLoaderListener listener) {
        // Null listeners and ones already added are ignored, so each listener hears about a reply
        // once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void execute() {
        // A call made during a request is dropped, not queued.
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        // The filter values and cursor are read at this point, so setter calls made after it
        // affect only the next request.
        YQRequest.po_list(mTType, mMType, mSType, mRType, mLastId, mCallback).execute();
    }

    public boolean isTop() {
        // True when the next request will fetch the first page, for example right after
        // construction or after any filter change.
        return PublicSentimentItem.EMPTY_ID.equals(mLastId);
    }

    public List<LoginResult.DateItem> getDateItems() {
        return mDateItems;
    }

    public List<LoginResult.MediaItem> getMediaItems() {
        return mMediaItems;
    }

    public List<LoginResult.SenmentItem> getSenmentItems() {
        return mSenmentItems;
    }

    public List<LoginResult.RtypeItem> getRtypeItems() {
        return mRtypeItems;
    }

    public String getTType() {
        return mTType;
    }

    public void setTType(String tType) {
        mTType = tType;
        mLastId = PublicSentimentItem.EMPTY_ID;
    }

    public int getMType() {
        return mMType;
    }

    public void setMType(int mType) {
        mMType = mType;
        mLastId = PublicSentimentItem.EMPTY_ID;
    }

    public int getSType() {
        return mSType;
    }

    /**
     * Changing the sentiment or the report type filter resets the cursor as well.
     */
    public void setSType(int SType) {
        mSType = SType;
        mLastId = PublicSentimentItem.EMPTY_ID;
    }

    public int getRType() {
        return mRType;
    }

    public void setRType(int RType) {
        mRType = RType;
        mLastId = PublicSentimentItem.EMPTY_ID;
    }

    public String getLastId() {
        return mLastId;
    }

    /**
     * Only this setter moves the cursor forward; callers pass the id to continue from, and the
     * filter setters put it back to EMPTY_ID.
     */
    public void setLastId(String lastId) {
        mLastId = lastId;
    }

    private Callback<BaseResp<PoList>> mCallback = new Callback<BaseResp<PoList>>() {
        @Override
        public void onResponse(Call<BaseResp<PoList>> call, Response<BaseResp<PoList>> response) {
            for (IPoListLoaderListener listener : mListeners) {
                // Any HTTP reply counts as success here. Retrofit's body() is null for non-2xx
                // statuses, so listeners need to check BaseResp.isValid.
                listener.onRevPoList(true, response.body());
            }
            // The flag clears only after listeners run, so an execute call made from inside a
            // listener is still dropped.
            mIsLoading = false;
        }

        @Override
        public void onFailure(Call<BaseResp<PoList>> call, Throwable t) {
            for (IPoListLoaderListener listener : mListeners) {
                // A network or parse failure reaches listeners as false with no reply.
                listener.onRevPoList(false, null);
            }
            mIsLoading = false;
        }
    };

    public interface IPoListLoaderListener {
        /**
         * isSuccess only means a reply arrived; baseResp may still be null or carry a non-zero
         * errno.
         */
        void onRevPoList(boolean isSuccess, BaseResp<PoList> baseResp);
    }
}
