/*
 * Compound login form that inflates a name field and a password field, each paired with a clear
 * icon. A text watcher per field shows its icon only while the field holds text, focus changes
 * hide icons, and tapping an icon empties its field. Pressing the keyboard's done action in the
 * password field calls the ILogin callback, set through addILogin or the public field.
 */
package com.sylarix.mobile.publicsentiment.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.mobile.publicsentiment.R;

import skin.support.widget.SkinCompatLinearLayout;

public class LoginEditLinear extends SkinCompatLinearLayout implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {
    /**
     * May stay null; the done action is then still consumed but nothing happens.
     */
    public ILogin mLoginImpl;
    private EditText nameET;
    private EditText passWordET;
    private ImageView clearName;
    private ImageView clearPass;

    public LoginEditLinear(Context context) {
        this(context, null);
    }

    public LoginEditLinear(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginEditLinear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public EditText getNameET() {
        return nameET;
    }

    public EditText getPassWordET() {
        return passWordET;
    }

    public String getName() {
        return nameET.getEditableText().toString();
    }

    public String getPwd() {
        return passWordET.getEditableText().toString();
    }

    private void initView() {
        // Inflating into this layout must come first, since every findViewById below looks up
        // children of include_login_edit_linear.
        inflate(getContext(), R.layout.include_login_edit_linear, this);
        nameET = findViewById(R.id.nameET);
        passWordET = findViewById(R.id.passWordET);
        clearName = findViewById(R.id.cleanNameImg);
        clearPass = findViewById(R.id.cleanPassImg);
        clearName.setOnClickListener(this);
        clearPass.setOnClickListener(this);
        nameET.addTextChangedListener(new MyTextWatcher(nameET, clearName));
        passWordET.addTextChangedListener(new MyTextWatcher(passWordET, clearPass));
        nameET.setOnFocusChangeListener(this);
        passWordET.setOnFocusChangeListener(this);
        // Only the password field gets the editor listener, so done on the name field does not
        // start a login.
        passWordET.setOnEditorActionListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes IME_ACTION_DONE even with no callback set; other actions return
        // false and keep the default handling.
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                if (mLoginImpl != null) {
                    mLoginImpl.login();
                }
                return true;
        }
        return false;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus hides the other field's clear icon and losing it hides the field's own; an
        // icon comes back only through MyTextWatcher, after the text next changes, not on refocus.
        switch (view.getId()) {
            case R.id.nameET:
                if (hasFocus) {
                    clearPass.setVisibility(GONE);
                } else {
                    clearName.setVisibility(GONE);
                }
                break;
            case R.id.passWordET:
                if (hasFocus) {
                    clearName.setVisibility(GONE);
                } else {
                    clearPass.setVisibility(GONE);
                }
                break;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cleanNameImg:
                // Clearing the Editable fires afterTextChanged, which then hides this icon.
                nameET.getEditableText().clear();
                break;
            case R.id.cleanPassImg:
                passWordET.getEditableText().clear();
                break;
        }
    }

    public void addILogin(ILogin iLogin) {
        mLoginImpl = iLogin;
    }

    /**
     * Ties one field to its clear icon; only afterTextChanged does any work.
     */
    private class MyTextWatcher implements TextWatcher {
        private EditText mEditText;
        private View mClearImg;

        private MyTextWatcher(EditText editText, View clearImg) {
            mEditText = editText;
            mClearImg = clearImg;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable e) {
            // A null or empty Editable hides the icon; any content, such as one typed letter,
            // shows it.
            if (e == null || e.length() == 0) {
                mClearImg.setVisibility(GONE);
            } else {
                mClearImg.setVisibility(VISIBLE);
            }
        }
    }

    public interface ILogin {
        public void login();
    }
}
