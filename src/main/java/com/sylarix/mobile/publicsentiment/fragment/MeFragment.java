/*
 * Builds the account and settings screen. Each row registered in initViews is routed through
 * onClick to another screen, a dialog or a toast. Two switches write straight through to the push
 * and theme settings. Logout clears the request header and the stored user before opening the
 * login screen, and the two document rows choose a URL variant from the current skin.
 */
package com.sylarix.mobile.publicsentiment.fragment;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseToolbarFragment;
import com.sylarix.mobile.base.utils.ActivityUtils;
import com.sylarix.mobile.base.utils.AppUtils;
import com.sylarix.mobile.publicsentiment.App;
import com.sylarix.mobile.publicsentiment.R;
import com.sylarix.mobile.publicsentiment.activity.FavoritesActivity;
import com.sylarix.mobile.publicsentiment.activity.FeedbackActivity;
import com.sylarix.mobile.publicsentiment.activity.SentimentWebActivity;
import com.sylarix.mobile.publicsentiment.activity.UserLoginActivity;
import com.sylarix.mobile.publicsentiment.activity.WkeyListActivity;
import com.sylarix.mobile.publicsentiment.utils.DialogUtil;
import com.sylarix.mobile.publicsentiment.utils.PushUtils;
import com.sylarix.mobile.publicsentiment.utils.ThemeUtils;
import com.sylarix.mobile.publicsentiment.utils.UserUtil;
import com.sylarix.mobile.publicsentiment.utils.YQUtils;

public class MeFragment extends GXBaseToolbarFragment implements View.OnClickListener {

    @Override
    public int layoutResId() {
        return R.layout.fragment_me;
    }

    @Override
    public void initViews() {
        super.initViews();

        setTitle(R.string.mine);

        // Every row registered here needs a matching case in onClick, because the switch there has
        // no default and a row without a case does nothing when tapped.
        $(R.id.wkeyRel).setOnClickListener(this);
        $(R.id.favoriteRel).setOnClickListener(this);
        $(R.id.cleanCookieRel).setOnClickListener(this);
        $(R.id.userExitRel).setOnClickListener(this);
        $(R.id.feedbackRel).setOnClickListener(this);
        $(R.id.userDelRel).setOnClickListener(this);
        $(R.id.yhxyRel).setOnClickListener(this);
        $(R.id.yszcRel).setOnClickListener(this);

        ((TextView) $(R.id.unameTv)).setText(YQUtils.getUserItem().username);
        ((TextView) $(R.id.versionTv)).setText(AppUtils.getAppVersion());

        // The switch is seeded from the stored push flag before its listener is attached, so this
        // first setChecked does not write the value back.
        SwitchCompat pushSwitch = $(R.id.pushSwitch);
        pushSwitch.setChecked(PushUtils.isPushOpen());
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PushUtils.setPushOpen(isChecked);
            }
        });

        SwitchCompat nightSwitch = $(R.id.nightSwitch);
        // toggle ignores isChecked and simply flips the skin. The switch and the theme stay
        // aligned only because the checked state starts equal to isDefaultSkin and each user flip
        // maps to exactly one toggle.
        nightSwitch.setChecked(ThemeUtils.isDefaultSkin());
        nightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ThemeUtils.toggle();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wkeyRel:
                ActivityUtils.launch(getActivity(), WkeyListActivity.class);
                break;
            case R.id.favoriteRel:
                ActivityUtils.launch(getActivity(), FavoritesActivity.class);
                break;
            case R.id.cleanCookieRel:
                App.showToast(getActivity(), "清除缓存成功");
                break;
            case R.id.feedbackRel:
                ActivityUtils.launch(getActivity(), FeedbackActivity.class);
                break;
            case R.id.userExitRel:
                DialogUtil.showDialog(getActivity(), R.string.exit_confirm, 0, R.string.cancel, R.string.exit, new DialogUtil.DialogClickListener() {
                    @Override
                    public void onClickPositive() {
                        // The User-Token header is dropped first so that later requests from the
                        // shared HTTP client stop carrying the old session, and only then is the
                        // stored user cleared.
                        App.getHttpClientDelegate().removeHeader("User-Token");
                        UserUtil.exitUser();
                        ActivityUtils.launch(getActivity(), UserLoginActivity.class, null, true);
                    }
                });
                break;
            case R.id.userDelRel:
                DialogUtil.showDialog(getActivity(), 0, R.string.user_del_msg, R.string.close, R.string.exit, new DialogUtil.DialogClickListener() {
                    @Override
                    public void onClickPositive() {
                    }
                });
                break;
            case R.id.yhxyRel:
                // The string resource takes one format argument: "-dark" when isDefaultSkin is
                // true, otherwise an empty suffix, so the page matches the current skin. The
                // yszcRel case below does the same with its own resource.
                SentimentWebActivity.openClass(getActivity(), getString(R.string.yhxy_url, ThemeUtils.isDefaultSkin() ? "-dark" : ""));
                break;
            case R.id.yszcRel:
                SentimentWebActivity.openClass(getActivity(), getString(R.string.ystk_url, ThemeUtils.isDefaultSkin() ? "-dark" : ""));
                break;
        }
    }
}
