/*
 * Declares the sentiment service's HTTP endpoints as a Retrofit interface and exposes one static
 * wrapper per endpoint. Each wrapper turns the caller's arguments into a Retrofit Call and
 * packages it, with a label and the caller's callback, into a GXRequest. The interface is
 * instantiated lazily, once, and every wrapper shares it through getYQService. Callers get back a
 * GXRequest; when and on which thread it is sent is up to GXRequest, and results arrive through
 * the Retrofit Callback the caller passed in.
 */
package com.sylarix.mobile.publicsentiment.request;

import com.sylarix.mobile.base.http.GXRequest;
import com.sylarix.mobile.publicsentiment.model.BaseResp;
import com.sylarix.mobile.publicsentiment.model.DayList;
import com.sylarix.mobile.publicsentiment.model.LoginResult;
import com.sylarix.mobile.publicsentiment.model.MsgResult;
import com.sylarix.mobile.publicsentiment.model.PoList;
import com.sylarix.mobile.publicsentiment.model.PublicSentimentItem;
import com.sylarix.mobile.publicsentiment.model.SearchResult;
import com.sylarix.mobile.publicsentiment.model.SourceRankResult;
import com.sylarix.mobile.publicsentiment.model.TypeCoverResult;
import com.sylarix.mobile.publicsentiment.model.VolTrendResult;
import com.sylarix.mobile.publicsentiment.model.WkeyList;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class YQRequest {
    /**
     * Cached proxy built from YQService. It is volatile so that a thread passing the
     * unsynchronized null check in getYQService sees a fully published instance.
     */
    private static volatile YQService sYQService;

    interface YQService {

        /**
         * Paths with a leading slash (this one, edit-wkey and del-wkey) resolve from the host root
         * of the Retrofit base URL. Paths without it resolve relative to the base URL's path. The
         * two only coincide when the base URL has no path of its own.
         */
        @FormUrlEncoded
        @POST("/apis/add-feedback")
        Call<BaseResp<MsgResult>> feedback(@Field("content") String content);

        @GET("apis/fav-list")
        Call<BaseResp<List<PublicSentimentItem>>> fav_list(@Query("last") String last, @Query("limit") int limit);

        /**
         * A List bound to the field name "ids[]" is sent as one repeated pair per element, so ids
         * [a, b] becomes ids[]=a&ids[]=b with the brackets URL-encoded. del_fav, change_sent,
         * po_delete and add_warn use the same encoding.
         */
        @FormUrlEncoded
        @POST("apis/add-fav")
        Call<BaseResp<MsgResult>> add_fav(@Field("ids[]") List<String> ids);

        @FormUrlEncoded
        @POST("apis/del-fav")
        Call<BaseResp<MsgResult>> del_fav(@Field("ids[]") List<String> ids);

        //登录
        @FormUrlEncoded
        @POST("apis/login")
        Call<BaseResp<LoginResult>> login(@Field("username") String username, @Field("password") String password, @Field("remember") int remember);

        //项目切换
        @FormUrlEncoded
        @POST("apis/set-subcomp")
        Call<BaseResp<MsgResult>> set_subcomp(@Field("compid") String compid);

        //舆情浏览
        @GET("apis/po-list?limit=20")
        Call<BaseResp<PoList>> po_list(@Query("ttype") String ttype, @Query("mtype") int mtype, @Query("stype") int stype, @Query("rtype") int rtype, @Query("last") String last);

        //舆情详情
        @GET("apis/detail")
        Call<BaseResp<Map<String, Object>>> detail(@Query("id") String id);

        //情感修改
        @FormUrlEncoded
        @POST("apis/change-sent")
        Call<BaseResp<MsgResult>> change_sent(@Field("ids[]") List<String> ids, @Field("sentiment") int sentiment);

        //舆情删除
        @FormUrlEncoded
        @POST("apis/po-delete")
        Call<BaseResp<MsgResult>> po_delete(@Field("ids[]") List<String> ids);

        //媒体声量
        @GET("apis/get-vol-trend")
        Call<BaseResp<VolTrendResult>> get_vol_trend(@Query("dtype") String dtype);

        //媒体覆盖
        @GET("apis/get-type-cover")
        Call<BaseResp<TypeCoverResult>> get_type_cover(@Query("dtype") String dtype);

        //媒体来源
        @GET("apis/get-source-rank")
        Call<BaseResp<SourceRankResult>> get_source_rank(@Query("dtype") String dtype);

        //舆情搜索
        @GET("apis/po-search")
        Call<BaseResp<SearchResult>> po_search(@Query("keywords") String keywords, @Query("page") int page);


        //舆情周报
        @GET("apis/rep-week-list?limit=20")
        Call<BaseResp<DayList>> rep_week_list(@Query("page") int page);

        //舆情日报
        @GET("apis/rep-day-list?limit=20")
        Call<BaseResp<DayList>> rep_day_list(@Query("page") int page);

        //舆情预警
        @GET("apis/warn-list?limit=20")
        Call<BaseResp<PoList>> warn_list(@Query("ttype") String ttype, @Query("mtype") int mtype, @Query("last") String last);

        //预警搜索
        @GET("apis/warn-search")
        Call<BaseResp<SearchResult>> warn_search(@Query("keywords") String keywords, @Query("page") int page);

        //添加预警
        @FormUrlEncoded
        @POST("apis/add-warn")
        Call<BaseResp<MsgResult>> add_warn(@Field("ids[]") List<String> ids);

        //预警主题
        @POST("apis/wkey-list")
        Call<BaseResp<WkeyList>> wkey_list();

        //预警主题添加
        @FormUrlEncoded
        @POST("apis/add-wkey")
        Call<BaseResp<String>> add_wkey(@Field("group_name") String group_name, @Field("keywords") String keywords);

        //预警主题编辑
        @FormUrlEncoded
        @POST("/apis/edit-wkey")
        Call<BaseResp<String>> edit_wkey(@Field("id") String id, @Field("group_name") String group_name, @Field("keywords") String keywords);

        //预警主题删除
        @FormUrlEncoded
        @POST("/apis/del-wkey")
        Call<BaseResp<String>> del_wkey(@Field("id") String id);

    }

    /**
     * Double-checked locking. The first check skips the lock once the proxy exists, and the second
     * check inside the lock stops two racing threads from each creating one. The proxy comes from
     * the Retrofit instance held in APIManager.YQ_RETROFIT.
     */
    private static YQService getYQService() {
        if (sYQService == null) {
            synchronized (YQService.class) {
                if (sYQService == null) {
                    sYQService = APIManager.YQ_RETROFIT.create(YQService.class);
                }
            }
        }
        return sYQService;
    }

    /**
     * Every wrapper below follows the same pattern. The Retrofit Call is created immediately from
     * the shared proxy, then handed to GXRequest.Builder together with a short label and the
     * caller's callback.
     */
    public static GXRequest fav_list(String last, int limit, Callback<BaseResp<List<PublicSentimentItem>>> callback) {
        return new GXRequest.Builder("我的收藏").call(getYQService().fav_list(last, limit)).callback(callback).build();
    }

    public static GXRequest add_fav(List<String> ids, Callback<BaseResp<MsgResult>> callback) {
        return new GXRequest.Builder("添加收藏").call(getYQService().add_fav(ids)).callback(callback).build();
    }

    public static GXRequest del_fav(List<String> ids, Callback<BaseResp<MsgResult>> callback) {
        return new GXRequest.Builder("取消收藏").call(getYQService().del_fav(ids)).callback(callback).build();
    }

    /**
     * The boolean remember flag is sent as the form field remember=1 or remember=0. This is the
     * only wrapper that converts an argument before passing it on.
     */
    public static GXRequest login(String username, String password, boolean remember, Callback<BaseResp<LoginResult>> callback) {
        return new GXRequest.Builder("舆情登录").call(getYQService().login(username, password, remember ? 1 : 0)).callback(callback).build();
    }

    public static GXRequest set_subcomp(String compid, Callback<BaseResp<MsgResult>> callback) {
        return new GXRequest.Builder("设置项目").call(getYQService().set_subcomp(compid)).callback(callback).build();
    }

    /**
     * The endpoint path already fixes limit=20, so this call takes no page-size argument. The four
     * type filters and last go out as extra query parameters after it.
     */
    public static GXRequest po_list(String ttype, int mtype, int stype, int rtype, String last, Callback<BaseResp<PoList>> callback) {
        return new GXRequest.Builder("舆情浏览").call(getYQService().po_list(ttype, mtype, stype, rtype, last)).callback(callback).build();
    }

    /**
     * The detail body is decoded into a generic Map rather than a model class, so callers read its
     * fields by key.
     */
    public static GXRequest detail(String id, Callback<BaseResp<Map>> callback) {
        return new GXRequest.Builder("舆情详情").call(getYQService().detail(id)).callback(callback).build();
    }

    public static GXRequest change_sent(List<String> ids, int sentiment, Callback<BaseResp<MsgResult>> callback) {
        return new GXRequest.Builder("情感修改").call(getYQService().change_sent(ids, sentiment)).callback(callback).build();
    }

    public static GXRequest po_delete(List<String> ids, Callback<BaseResp<MsgResult>> callback) {
        return new GXRequest.Builder("舆情删除").call(getYQService().po_delete(ids)).callback(callback).build();
    }

    public static GXRequest get_vol_trend(String dtype, Callback<BaseResp<VolTrendResult>> callback) {
        return new GXRequest.Builder("媒体声量").call(getYQService().get_vol_trend(dtype)).callback(callback).build();
    }

    public static GXRequest get_type_cover(String dtype, Callback<BaseResp<TypeCoverResult>> callback) {
        return new GXRequest.Builder("媒体覆盖").call(getYQService().get_type_cover(dtype)).callback(callback).build();
    }

    public static GXRequest get_source_rank(String dtype, Callback<BaseResp<SourceRankResult>> callback) {
        return new GXRequest.Builder("媒体来源").call(getYQService().get_source_rank(dtype)).callback(callback).build();
    }

    /**
     * The search and report endpoints page by a page number, while po_list and warn_list pass a
     * last value instead.
     */
    public static GXRequest po_search(String keywords, int page, Callback<BaseResp<SearchResult>> callback) {
        return new GXRequest.Builder("舆情搜索").call(getYQService().po_search(keywords, page)).callback(callback).build();
    }

    public static GXRequest rep_week_list(int page, Callback<BaseResp<DayList>> callback) {
        return new GXRequest.Builder("舆情周报").call(getYQService().rep_week_list(page)).callback(callback).build();
    }

    public static GXRequest rep_day_list(int page, Callback<BaseResp<DayList>> callback) {
        return new GXRequest.Builder("舆情日报").call(getYQService().rep_day_list(page)).callback(callback).build();
    }

    public static GXRequest warn_list(String ttype, int mtype, String last, Callback<BaseResp<PoList>> callback) {
        return new GXRequest.Builder("舆情预警").call(getYQService().warn_list(ttype, mtype, last)).callback(callback).build();
    }

    public static GXRequest warn_search(String keywords, int page, Callback<BaseResp<SearchResult>> callback) {
        return new GXRequest.Builder("预警搜索").call(getYQService().warn_search(keywords, page)).callback(callback).build();
    }

    public static GXRequest add_warn(List<String> ids, Callback<BaseResp<MsgResult>> callback) {
        return new GXRequest.Builder("添加预警").call(getYQService().add_warn(ids)).callback(callback).build();
    }

    public static GXRequest wkey_list(Callback<BaseResp<WkeyList>> callback) {
        return new GXRequest.Builder("预警词获取").call(getYQService().wkey_list()).callback(callback).build();
    }

    /**
     * add_wkey, edit_wkey and del_wkey expect a BaseResp whose result is a plain String rather
     * than MsgResult.
     */
    public static GXRequest add_wkey(String group_name, String keywords, Callback<BaseResp<String>> callback) {
        return new GXRequest.Builder("预警主题添加").call(getYQService().add_wkey(group_name, keywords)).callback(callback).build();
    }

    public static GXRequest edit_wkey(String id, String group_name, String keywords, Callback<BaseResp<String>> callback) {
        return new GXRequest.Builder("预警主题编辑").call(getYQService().edit_wkey(id, group_name, keywords)).callback(callback).build();
    }

    public static GXRequest del_wkey(String id, Callback<BaseResp<String>> callback) {
        return new GXRequest.Builder("预警主题删除").call(getYQService().del_wkey(id)).callback(callback).build();
    }

    public static GXRequest feedback(String content, Callback<BaseResp<MsgResult>> callback) {
        return new GXRequest.Builder("意见反馈").call(getYQService().feedback(content)).callback(callback).build();
    }
}
