/*
 * Shows one public-sentiment item fetched by id and lets the user step to the next id in a
 * caller-supplied list, add the item to warnings, toggle it as a favorite, share it, or copy or
 * open its source link. openClass packs the id, the id list and the warning flag into a bundle.
 * initBundle reads them back, and initRequest issues the first detail request. detailCallBack
 * stores the response map in mDetailValue, and setContentValue fills the views from it.
 * mDetailValue is the shared state: the favorite and warning handlers write "1"/"0" flags back
 * into it, and the copy, open and share actions read "url" and "title" from it.
 */
package com.sylarix.mobile.publicsentiment.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sylarix.mobile.base.http.GXRequest;
import com.sylarix.mobile.base.utils.ActivityUtils;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.publicsentiment.App;
import com.sylarix.mobile.publicsentiment.R;
import com.sylarix.mobile.publicsentiment.fragment.FavoritesFragment;
import com.sylarix.mobile.publicsentiment.model.BaseResp;
import com.sylarix.mobile.publicsentiment.model.MsgResult;
import com.sylarix.mobile.publicsentiment.request.YQRequest;
import com.sylarix.mobile.publicsentiment.utils.DialogUtil;
import com.sylarix.mobile.publicsentiment.utils.ReadUtils;
import com.sylarix.mobile.publicsentiment.utils.UserUtil;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 类 : 舆情详情
 */
public class PublicSentimentDetailActivity extends GXBaseShareToolBarActivity implements View.OnClickListener {
    /**
     * Bundle keys written by openClass and read back by initBundle; both sides must use the same
     * constants.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_IDS = "ids";
    private static final String KEY_IS_WARN = "isWarn";

    /**
     * Id currently shown; nextPage replaces it with the following entry of mIds before requesting
     * again, and the favorite and warning requests act on it.
     */
    private String mId;
    /**
     * Ordered ids from the caller's list, used only for next-page navigation; a null list or one
     * with a single entry hides the next-page tab.
     */
    private List<String> mIds;
    /**
     * True only when the caller opened the item as a warning and the user is not VIP; when true,
     * the add-warning tab is hidden.
     */
    private boolean mIsWarn;

    private ScrollView contentScroll;
    private TextView titleTV;
    private TextView sourceTV;
    private TextView tendencyTV;
    private TextView timeTV;
    private TextView contentTV;
    private TextView convertTv;
    private RadioButton copyLinkBtn;
    private RadioButton openSourceBtn;

    /**
     * Detail map from the last valid detail response; it is null until the first one arrives, and
     * a failed later request leaves the previous map in place.
     */
    private Map<String, Object> mDetailValue;

    public static void openClass(Activity activity, String id, ArrayList<CharSequence> ids) {
        openClass(activity, id, ids, false);
    }

    /**
     * Returns without launching when activity is null or id is empty, so the screen never opens
     * without an id to fetch; ids may be null.
     */
    public static void openClass(Activity activity, String id, ArrayList<CharSequence> ids, boolean isWarn) {
        if (activity == null || StringUtils.isEmpty(id)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ID, id);
        bundle.putCharSequenceArrayList(KEY_IDS, ids);
        bundle.putBoolean(KEY_IS_WARN, isWarn);
        ActivityUtils.launch(activity, PublicSentimentDetailActivity.class, bundle);
    }

    @Override
    public void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        if (bundle != null) {
            mId = bundle.getString(KEY_ID);
            mIds = bundle.getStringArrayList(KEY_IDS);
            // Because of the VIP check, VIP users still see the add-warning tab on items opened as
            // warnings.
            mIsWarn = bundle.getBoolean(KEY_IS_WARN) && !UserUtil.isVip();
        }
    }

    /**
     * Returns null when there is no id, so no request is sent and loading is never shown;
     * otherwise loading is shown first, and detailCallBack dismisses it on both success and
     * failure.
     */
    @Override
    public List<GXRequest> initRequest() {
        if (!TextUtils.isEmpty(mId)) {
            showLoading();
            return Collections.singletonList(YQRequest.detail(mId, detailCallBack));
        }
        return null;
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_public_sentiment_detail;
    }

    @Override
    public void initViews() {
        super.initViews();
        titleTV = $(R.id.titleTV);
        sourceTV = $(R.id.sourceTV);
        tendencyTV = $(R.id.tendencyTV);
        timeTV = $(R.id.timeTV);
        contentTV = $(R.id.contentTV);
        // The convert, copy-link and open-source controls stay invisible, but keep their layout
        // space, until setContentValue runs on a valid detail.
        convertTv = $(R.id.detailConvert);
        convertTv.setVisibility(View.INVISIBLE);
        copyLinkBtn = $(R.id.copyLink);
        copyLinkBtn.setVisibility(View.INVISIBLE);
        copyLinkBtn.setOnClickListener(this);
        openSourceBtn = $(R.id.openSource);
        openSourceBtn.setVisibility(View.INVISIBLE);
        openSourceBtn.setOnClickListener(this);

        contentScroll = $(R.id.contentScroll);

        initBottomTabs();
    }

    private void initBottomTabs() {
        // 默认有下一页
        boolean hasNextPage = true;
        // A list of zero or one ids has nowhere to move, so the next-page tab is shown only for
        // two or more entries.
        if (mIds == null || mIds.size() <= 1) {
            hasNextPage = false;
        }
        $(R.id.nextPageRel).setOnClickListener(this);
        $(R.id.nextPageRel).setVisibility(hasNextPage ? View.VISIBLE : View.GONE);
        $(R.id.addWarnRel).setOnClickListener(this);
        // 如果是预警: 则不显示加入预警按钮
        $(R.id.addWarnRel).setVisibility(mIsWarn ? View.GONE : View.VISIBLE);
        $(R.id.collectPageRel).setOnClickListener(this);
        $(R.id.sharePageRel).setOnClickListener(this);
    }

    /**
     * 设置内容，并高亮关键词
     */
    private void setCotentText(String value, List<String> keywords) {
        // If nothing remains after StringUtils.delUselessChar, the content view keeps its previous
        // text, so after nextPage it can still show the earlier item's body.
        value = StringUtils.delUselessChar(value);
        if (StringUtils.isEmpty(value)) {
            return;
        }
        SpannableString spannableString = new SpannableString(value);
        if (keywords != null) {
            for (String keyword : keywords) {
                // Each keyword is matched as plain text, metacharacters included. Spans from
                // different keywords may overlap, and all of them apply.
                Pattern pattern = Pattern.compile(Pattern.quote(keyword));
                // Each find resumes after the previous match, so for the keyword "aa" in "aaaa"
                // the spans cover 0–2 and 2–4, and occurrences of one keyword never overlap.
                Matcher matcher = pattern.matcher(spannableString);
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading onto text inserted
                    // at either edge of the match.
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_highlight)),
                            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        contentTV.setText(spannableString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addWarnRel:
                // The tab's selected state mirrors "iswarn" through setIsWarn, so an item that is
                // already warned only shows a toast and sends nothing.
                if (v.isSelected()) {
                    App.showToast(this, "已预警");
                    return;
                }
                DialogUtil.showDialog(this, "提示", "是否要加入预警？", "取消", "确定",
                        new DialogUtil.DialogClickListener() {
                            @Override
                            public void onClickPositive() {
                                // Runs only after the user confirms in the dialog;
                                // mAddWarnCallback marks the tab selected on success.
                                sendRequest(YQRequest.add_warn(Collections.singletonList(mId), mAddWarnCallback));
                            }
                        });
                break;
            case R.id.nextPageRel:
                nextPage();
                break;
            case R.id.sharePageRel:
                showOnlyContentDialog(new ViewHolder(R.layout.dialog_share), Gravity.BOTTOM);
                break;
            case R.id.collectPageRel:
                // The toggle direction comes from the last known "isfav" flag: if no detail has
                // loaded, isCollected is false and an add request is sent.
                if (!TextUtils.isEmpty(mId)) {
                    if (isCollected()) {
                        sendRequest(YQRequest.del_fav(Collections.singletonList(mId), delCollect));
                    } else {
                        sendRequest(YQRequest.add_fav(Collections.singletonList(mId), addCollect));
                    }
                }
                break;
            case R.id.copyLink:
                App.showToast(this, R.string.copy_source_toast);
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("sourceLink", MapUtils.getString(mDetailValue, "url")));
                break;
            case R.id.openSource:
                // The source url is read from the loaded detail and passed to
                // SentimentWebActivity.
                if (mDetailValue != null) {
                    SentimentWebActivity.openClass(this, MapUtils.getString(mDetailValue, "url"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Finds mId in mIds, moves to the entry after it, then requests that detail. For example, with
     * ids [a, b, c] and mId b, c is fetched; with mId c, only a toast appears. If mId is not in
     * the list, the loop changes nothing and the same id is fetched again.
     */
    private void nextPage() {
        if (mIds == null || mIds.isEmpty()) {
            return;
        }
        for (int i = 0; i < mIds.size(); i++) {
            if (mIds.get(i).equals(mId)) {
                if (i == mIds.size() - 1) {// 置底，不开始请求
                    App.showToast(this, "已是最后一条数据");
                    return;
                } else {// 加载下一条
                    mId = mIds.get(i + 1);
                }
                break;
            }
        }
        showLoading();
        sendRequest(YQRequest.detail(mId, detailCallBack));
    }

    /**
     * Only the string "1" counts as favorited; a null map, a missing key or any other value reads
     * as not favorited.
     */
    private boolean isCollected() {
        return mDetailValue != null && "1".equals(mDetailValue.get("isfav"));
    }

    /**
     * Keeps the map flag and the tab's selected state in step, so the next click toggles the right
     * way; the tab updates even when no detail is loaded.
     */
    private void setIsFav(boolean isFav) {
        if (mDetailValue != null) {
            mDetailValue.put("isfav", isFav ? "1" : "0");
        }
        $(R.id.collectPageRel).setSelected(isFav);
    }

    private void setIsWarn(boolean isWarn) {
        if (mDetailValue != null) {
            mDetailValue.put("iswarn", isWarn ? "1" : "0");
        }
        $(R.id.addWarnRel).setSelected(isWarn);
    }

    /**
     * Reached only from detailCallBack after a valid response, so mDetailValue is set here. It
     * fills the header fields, syncs the favorite and warning tabs from the response flags,
     * highlights the "keywords" list in the content, and passes mId to ReadUtils.saveRead.
     */
    private void setContentValue() {
        convertTv.setVisibility(View.VISIBLE);
        copyLinkBtn.setVisibility(View.VISIBLE);
        openSourceBtn.setVisibility(View.VISIBLE);
        titleTV.setText(MapUtils.getString(mDetailValue, "title"));
        sourceTV.setText(MapUtils.getString(mDetailValue, "source"));
        tendencyTV.setText(MapUtils.getString(mDetailValue, "sentiment"));
        timeTV.setText(MapUtils.getString(mDetailValue, "publishtime"));
        setIsFav("1".equals(mDetailValue.get("isfav")));
        setIsWarn("1".equals(mDetailValue.get("iswarn")));
        setCotentText(MapUtils.getString(mDetailValue, "content"), (List<String>) mDetailValue.get("keywords"));
        ReadUtils.saveRead(mId);
    }

    /**
     * 分享弹框
     */
    private void showOnlyContentDialog(Holder holder, int gravity) {
        // Each click in the dialog decodes the share logo and reads title and url from the current
        // detail. It calls postShare with the title as both title and text for SHARE_MEDIA.QQ or
        // SHARE_MEDIA.WEIXIN, then dismisses the dialog for every clicked view, including views no
        // case handles.
        DialogPlus.newDialog(PublicSentimentDetailActivity.this)
                .setContentHolder(holder)
                .setGravity(gravity)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_share_logo);
                        String title = MapUtils.getString(mDetailValue, "title");
                        switch (view.getId()) {
                            case R.id.shareCancel:
                                App.showToast(PublicSentimentDetailActivity.this, "取消分享");
                                break;
                            case R.id.shareQQ:
                                postShare(title, title, bitmap, MapUtils.getString(mDetailValue, "url"), SHARE_MEDIA.QQ);
                                break;
                            case R.id.shareWX:
                                postShare(title, title, bitmap, MapUtils.getString(mDetailValue, "url"), SHARE_MEDIA.WEIXIN);
                                break;
                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                })
                .setExpanded(false)
                .setCancelable(true)
                .create().show();
    }

    /**
     * Clears the favorite flag only on a valid body and then posts an OnFavoritesChangeEvent on
     * the default EventBus for other screens. An invalid body shows its errmsg, or a fixed text
     * when the body is null.
     */
    private retrofit2.Callback<BaseResp<MsgResult>> delCollect = new retrofit2.Callback<BaseResp<MsgResult>>() {
        @Override
        public void onResponse(Call<BaseResp<MsgResult>> call, Response<BaseResp<MsgResult>> response) {
            BaseResp<MsgResult> resp = response.body();
            if (BaseResp.isValid(resp)) {
                App.showToast(PublicSentimentDetailActivity.this, resp.result.msg);
                setIsFav(false);
                // 发送取消收藏的Event
                EventBus.getDefault().post(new FavoritesFragment.OnFavoritesChangeEvent());
            } else {
                App.showToast(PublicSentimentDetailActivity.this, resp != null ? resp.errmsg : "取消收藏失败");
            }
        }

        @Override
        public void onFailure(Call<BaseResp<MsgResult>> call, Throwable t) {
            App.showToast(PublicSentimentDetailActivity.this, "取消收藏失败");
        }
    };

    /**
     * Same flow as delCollect, but it sets the favorite flag to true.
     */
    private retrofit2.Callback<BaseResp<MsgResult>> addCollect = new retrofit2.Callback<BaseResp<MsgResult>>() {
        @Override
        public void onResponse(Call<BaseResp<MsgResult>> call, Response<BaseResp<MsgResult>> response) {
            BaseResp<MsgResult> resp = response.body();
            if (BaseResp.isValid(resp)) {
                App.showToast(PublicSentimentDetailActivity.this, resp.result.msg);
                setIsFav(true);
                // 发送添加收藏的Event
                EventBus.getDefault().post(new FavoritesFragment.OnFavoritesChangeEvent());
            } else {
                App.showToast(PublicSentimentDetailActivity.this, resp != null ? resp.errmsg : "添加收藏失败");
            }
        }

        @Override
        public void onFailure(Call<BaseResp<MsgResult>> call, Throwable t) {
            App.showToast(PublicSentimentDetailActivity.this, "添加收藏失败");
        }
    };

    /**
     * A raw Callback, so the one instance serves both initRequest and nextPage; the body is cast
     * to BaseResp of a map. Loading is dismissed first on every path. A valid body replaces
     * mDetailValue and scrolls back to the top before the views are filled; otherwise the previous
     * item stays on screen with a toast.
     */
    private retrofit2.Callback detailCallBack = new retrofit2.Callback() {
        @Override
        public void onResponse(Call call, Response response) {
            dismissLoading();
            if (response == null || !response.isSuccessful()) {
                App.showToast(PublicSentimentDetailActivity.this, "舆情详情获取失败");
                return;
            }
            BaseResp<Map<String, Object>> resp = (BaseResp<Map<String, Object>>) response.body();
            if (BaseResp.isValid(resp)) {
                mDetailValue = resp.result;
                contentScroll.smoothScrollTo(0, 0); // 置顶
                setContentValue();
            } else {
                App.showToast(PublicSentimentDetailActivity.this, resp != null ? resp.errmsg : "舆情详情获取失败");
            }
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            dismissLoading();
            App.showToast(PublicSentimentDetailActivity.this, "舆情详情获取失败");
        }
    };

    /**
     * Unlike the favorite callbacks, this one checks resp.isSuccess rather than BaseResp.isValid.
     * Its messages come from StringUtils.checkNull over the server errmsg, or over the throwable's
     * message, with R.string.err_add_warn as the second argument.
     */
    private retrofit2.Callback<BaseResp<MsgResult>> mAddWarnCallback = new retrofit2.Callback<BaseResp<MsgResult>>() {
        @Override
        public void onResponse(Call<BaseResp<MsgResult>> call, Response<BaseResp<MsgResult>> response) {
            BaseResp<MsgResult> resp = response.body();
            if (resp != null) {
                if (resp.isSuccess()) {// 添加预警成功
                    App.showToast(PublicSentimentDetailActivity.this, resp.result.msg);
                    setIsWarn(true);
                } else {
                    App.showToast(PublicSentimentDetailActivity.this, StringUtils.checkNull(resp.errmsg,
                            getString(R.string.err_add_warn)));
                }
            } else {
                App.showToast(PublicSentimentDetailActivity.this, R.string.err_add_warn);
            }
        }

        @Override
        public void onFailure(Call<BaseResp<MsgResult>> call, Throwable t) {
            App.showToast(PublicSentimentDetailActivity.this, StringUtils.checkNull(t.getLocalizedMessage(),
                    getString(R.string.err_add_warn)));
        }
    };
}
