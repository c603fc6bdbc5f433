/*
 * Login screen that either skips straight to the main screen for a stored session or collects a
 * user name and password and signs in against the server. After creation, setUserState checks the
 * saved session: one with a company id restores the User-Token header and moves on, and any other
 * state shows the form prefilled from UserUtil. The login button, and the input widget through the
 * ILogin callback, both reach login2Server. It checks both fields, sends the request, stores the
 * token header and user info, and opens company selection or the main screen. Touches on the
 * scroll view hide the keyboard while either input field has focus.
 */
package com.sylarix.mobile.publicsentiment.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.utils.ActivityUtils;
import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.publicsentiment.App;
import com.sylarix.mobile.publicsentiment.MainActivity;
import com.sylarix.mobile.publicsentiment.R;
import com.sylarix.mobile.publicsentiment.model.BaseResp;
import com.sylarix.mobile.publicsentiment.model.LoginResult;
import com.sylarix.mobile.publicsentiment.request.YQRequest;
import com.sylarix.mobile.publicsentiment.utils.AgreementUtils;
import com.sylarix.mobile.publicsentiment.utils.DialogUtil;
import com.sylarix.mobile.publicsentiment.utils.ThemeUtils;
import com.sylarix.mobile.publicsentiment.utils.UserUtil;
import com.sylarix.mobile.publicsentiment.utils.YQUtils;
import com.sylarix.mobile.publicsentiment.widget.LoginEditLinear;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 登录界面
 */

public class UserLoginActivity extends GXBaseToolbarActivity implements View.OnClickListener, View.OnTouchListener, LoginEditLinear.ILogin {


    /**
     * Holds the name and password fields and calls back into login() once this activity is
     * registered as its ILogin listener in initViews.
     */
    private LoginEditLinear loginEditLinear;   // 用户名、密码输入框

    /**
     * Its checked state is sent with the login request and passed to saveUserInfo, and it is
     * restored from UserUtil.isSave() when the form is filled.
     */
    private CheckBox saveInfoCB;  // 记住密码

    /**
     * The login button does nothing but show a toast until this box is checked.
     */
    private CheckBox agreementCb;

    @Override
    public int layoutResId() {
        return R.layout.activity_login;
    }



    @Override
    public int menuResId() {
        // The menu resource follows the current skin, so the skin toggle below invalidates the
        // menu to have it rebuilt with the matching resource.
        return ThemeUtils.isDefaultSkin() ? R.menu.login : R.menu.login_light;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the skin item is handled here; it flips the theme and returns false, and every
        // other item, including a null one, goes to the superclass.
        if (item != null && item.getItemId() == R.id.menu_skin) {
            ThemeUtils.toggle();
            invalidateOptionsMenu();
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean isShowHomeAsUp() {
        return false;
    }

    @Override
    public void initViews() {
        super.initViews();

        // 初始化用户名密码输入框
        loginEditLinear = $(R.id.loginLinear);
        // Lets the input widget start a login itself, which ends in login() below.
        loginEditLinear.addILogin(this);

        saveInfoCB = $(R.id.saveInfoCB);
        agreementCb = $(R.id.agreementCb);
        $(R.id.loginBtn).setOnClickListener(this);

        // Every touch on the scroll view reaches onTouch, which dismisses the keyboard on finger
        // down.
        $(R.id.scrollView).setOnTouchListener(this);


        $(R.id.contactUsTV).setOnClickListener(this);

        $(R.id.yhxyTv).setOnClickListener(this);
        $(R.id.ystkTv).setOnClickListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // setUserState writes into loginEditLinear and saveInfoCB, so those views must already be
        // assigned by this point.
        setUserState();

        // The listener only logs whether this was the first agreement; nothing else on this screen
        // waits on it.
        AgreementUtils.check(this, new AgreementUtils.OnAgreePrivacyListener(){

            @Override
            public void onAgreePrivacy(boolean first) {
                L.i("用户同意隐私政策>>> "+first);
            }
        });
    }

    /**
     * A logged-in user with a non-empty company id leaves at once, with the incoming extras passed
     * on to MainActivity. A logged-in user without one is logged out and falls through to the
     * form, like a user who was never logged in.
     */
    private void setUserState() {
        if (UserUtil.isUserLogin()) {
            if (!TextUtils.isEmpty(UserUtil.getUserSetCompid())) {
                // This path skips the login request, so the stored token must be put back as a
                // header here, or later requests would go out without it.
                App.getHttpClientDelegate().addHeader("User-Token", UserUtil.getUserToken());
                ActivityUtils.launch(UserLoginActivity.this, MainActivity.class, getIntent().getExtras(),true);
                return;
            } else {
                UserUtil.exitUser();
            }
        }

        String userName = UserUtil.getUserName();
        loginEditLinear.getNameET().setText(userName);
        // The password field always starts empty, even when the remember box is restored as
        // checked.
        loginEditLinear.getPassWordET().setText("");

        saveInfoCB.setChecked(UserUtil.isSave());

        // 已有用户名时，在初始化画面时就要把光标定位在密码框。
        if (!TextUtils.isEmpty(userName)) {
            loginEditLinear.getPassWordET().requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.loginBtn:
                // The agreement check comes before any field check, so an unchecked box blocks
                // login even with both fields filled.
                if(!agreementCb.isChecked()){
                    App.showToast(UserLoginActivity.this, R.string.agreement_first);
                    return;
                }
                login();
                break;
            case R.id.contactUsTV:
                // The dialog shows the service number; only the positive button opens the dialer
                // with it.
                DialogUtil.showDialog(this,R.string.service_num,0,R.string.cancel, R.string.call, new DialogUtil.DialogClickListener(){

                    @Override
                    public void onClickPositive() {
                        callTel(getString(R.string.service_num));
                    }
                });
                break;
            case R.id.yhxyTv:
                // With the default skin the URL format gets "-dark" as its argument, and with the
                // light skin an empty string, so the page matches the screen's colours.
                SentimentWebActivity.openClass(
                        this,
                        getString(R.string.yhxy_url,ThemeUtils.isDefaultSkin() ? "-dark" : "")
                );
                break;
            case R.id.ystkTv:
                SentimentWebActivity.openClass(
                        this,
                        getString(R.string.ystk_url, ThemeUtils.isDefaultSkin() ? "-dark" : "")
                );
                break;
        }
    }

    private void callTel(String tel){
        // ACTION_DIAL only opens the dialer with the number filled in, so the user still places
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:"+tel));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Only finger-down is acted on, and returning false lets the scroll view still handle the
        // whole gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:  // 按下时，若焦点仍在输入框上，则隐藏输入法键盘
                View view = getCurrentFocus();
                if (isFocusEditText(view, hideSoftByEditViewIds()))// 判断当前焦点是否是那两个编辑框
                {
                    hideKeyboard();    // 隐藏键盘

                    // 然后，再清除之前输入框的焦点。
                    clearViewFocus(view, hideSoftByEditViewIds());
                }
                break;
        }
        return false;
    }

    /**
     * A null or non-EditText view gives false, because instanceof fails before any id is compared.
     */
    private boolean isFocusEditText(View v, int... ids) {
        if (v instanceof EditText) {
            for (int id : ids) {
                if (v.getId() == id) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 返回属于Activity中的所有EditText的ID，以后如果有其他的软键盘需要弹出输入再这里添加
     */
    private int[] hideSoftByEditViewIds() {

        // The ids are read fresh on each call, so this list is the one place to add further
        // fields.
        return new int[]{loginEditLinear.getNameET().getId(), loginEditLinear.getPassWordET().getId()};
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the decor view's window token, so it works whichever
        // field holds focus.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * 根据传入的参数，给对应的View清除焦点
     */
    private void clearViewFocus(View v, int... ids) {
        // Focus is cleared only when the view's id is in the list; a null view or an empty list
        // does nothing.
        if (null != v && null != ids && ids.length > 0) {
            for (int id : ids) {
                if (v.getId() == id) {
                    v.clearFocus();
                    break;
                }
            }
        }
    }

    @Override
    public void login() {
        // The keyboard is hidden before validation, so it also closes when an empty field stops
        // the login.
        hideKeyboard();
        // 2.向服务端发起登录请求
        login2Server();
    }

    /**
     * 登录校验
     * 1、本地校验
     * 2、服务器端校验
     * 3、根据是否需要选择上市公司进行页面跳转
     */
    private void login2Server() {
        // The name is checked before the password; the first empty one shows its toast and returns
        // before the loading indicator appears.
        final String userName = loginEditLinear.getName();
        // 1.1 用户名为空，提示并终止
        if (TextUtils.isEmpty(userName)) {
            App.showToast(UserLoginActivity.this, R.string.err_empty_user_name);
            return;
        }

        final String userPwd = loginEditLinear.getPwd();
        // 1.2 密码为空，提示并终止
        if (TextUtils.isEmpty(userPwd)) {
            App.showToast(UserLoginActivity.this, R.string.err_empty_user_pwd);
            return;
        }

        showLoading();
        // The remember box is read twice, here and again in the response, so a change made while
        // the request is in flight reaches only the saved info.
        sendRequest(YQRequest.login(userName, userPwd, saveInfoCB.isChecked(), new retrofit2.Callback<BaseResp<LoginResult>>() {
            @Override
            public void onResponse(Call<BaseResp<LoginResult>> call, Response<BaseResp<LoginResult>> response) {
                dismissLoading();

                // The body can be null, so the error branch falls back to a fixed message instead
                // of reading errmsg.
                BaseResp<LoginResult> result = response.body();
                if (BaseResp.isValid(result)) {
                    // 用于后续请求使用(添加请求头)
                    App.getHttpClientDelegate().addHeader("User-Token", result.result.token);
                    // 保存用户信息
                    UserUtil.saveUserInfo(userName, userPwd, saveInfoCB.isChecked(), result.result);

                    // YQUtils.needShowCorpSelect decides from the login result whether the user
                    // must pick a company first.
                    if (YQUtils.needShowCorpSelect(result.result)) {
                        ActivityUtils.launch(UserLoginActivity.this, CorpSelectActivity.class, null,true);
                    } else {
                        ActivityUtils.launch(UserLoginActivity.this, MainActivity.class, null,true);
                    }
                } else {
                    App.showToast(UserLoginActivity.this, result != null ? result.errmsg : "用户登录失败");
                }
            }

            @Override
            public void onFailure(Call<BaseResp<LoginResult>> call, Throwable t) {
                dismissLoading();
                App.showToast(UserLoginActivity.this, "用户登录失败");
            }
        }));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing zero for both animations turns off the transition when leaving this screen.
        overridePendingTransition(0, 0);
    }


}
