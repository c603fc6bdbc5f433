/*
 * Gates app start-up on the user accepting the user agreement and privacy policy, and remembers
 * that acceptance in SharedPreferences. check either reports an earlier acceptance at once or
 * shows a non-cancelable dialog whose text carries two tappable links built by getText. Accepting
 * stores the flag, runs the application's init and then notifies the listener. Declining finishes
 * the activity.
 */
package com.sylarix.mobile.publicsentiment.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.utils.SkinUtils;
import com.sylarix.mobile.publicsentiment.App;
import com.sylarix.mobile.publicsentiment.R;
import com.sylarix.mobile.publicsentiment.activity.SentimentWebActivity;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

public class AgreementUtils {
    private static final String SP_NAME = "publicsentiment_pref";
    /**
     * The stored flag means "still show the agreement", so it is the inverse of acceptance. A
     * missing value reads as true, so a fresh install counts as not agreed.
     */
    private static final String K_SHOW_AGREEMENT = "ShowAgreement";

    public static boolean isAgreePrivacy(Context context) {
        return !context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(K_SHOW_AGREEMENT, true);
    }

    static void saveAgreePrivacy(Context context, boolean isAgree) {
        // commit writes synchronously, so the acceptance is stored before check goes on to
        // initialise and call the listener.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(K_SHOW_AGREEMENT, !isAgree).commit();
    }

    public static void check(final Activity context, final OnAgreePrivacyListener listener) {
        if (isAgreePrivacy(context)) {
            // false tells the listener that consent came from an earlier run, not from this
            // dialog.
            listener.onAgreePrivacy(false);
            return;
        }
        View view = View.inflate(context, R.layout.dialog_agreement_and_privacy, null);
        TextView tvText = view.findViewById(R.id.tv_agreement_and_privacy);
        tvText.setText(getText(context));
        // LinkMovementMethod routes taps on the TextView to the ClickableSpans; without it the
        // links do not respond.
        tvText.setMovementMethod(LinkMovementMethod.getInstance());
        tvText.setHighlightColor(Color.TRANSPARENT);//防止点击后背景变色
        DialogPlus.newDialog(context)
                .setContentBackgroundResource(android.R.color.transparent)
                .setContentHolder(new ViewHolder(view))
                .setGravity(Gravity.CENTER)
                .setExpanded(false)
                .setCancelable(false)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        // Declining finishes the activity without calling the listener, so nothing
                        // that waits on consent runs.
                        if (view.getId() == R.id.negativeBtn) {
                            dialog.dismiss();
                            context.finish();
                        } else if (view.getId() == R.id.positiveBtn) {
                            dialog.dismiss();
                            // The flag is saved before initSDK and the listener run, so both
                            // already see isAgreePrivacy return true.
                            saveAgreePrivacy(context, true);
                            initSDK();
                            listener.onAgreePrivacy(true);
                        }
                    }
                }).create().show();
    }

    static void initSDK() {
        // Initialisation runs only when the application context is an instance of App; otherwise
        // nothing happens.
        if (App.getContext() instanceof App) {
            ((App) App.getContext()).init(App.getContext());
        }
    }

    static SpannableStringBuilder getText(final Activity context) {
        String text = context.getString(R.string.agreement_and_privacy);
        // The privacy title is searched from the agreement's position onward. Each span covers 6
        // characters, the exact length of a title with its brackets, as in 《用户协议》.
        int agreementStart = text.indexOf("《用户协议》");
        int privacyStart = text.indexOf("《隐私政策》", agreementStart);
        int color = SkinUtils.getColor(R.color.colorAccent);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(text);
        spanBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The URL resource is formatted with "-dark" when ThemeUtils.isDefaultSkin() is
                // true, and with an empty string otherwise.
                SentimentWebActivity.openClass(context, context.getString(R.string.yhxy_url, ThemeUtils.isDefaultSkin() ? "-dark" : ""));
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                // Both links are drawn in the accent colour fetched once above, without an
                // underline.
                super.updateDrawState(paint);
                paint.setColor(color);
                paint.setUnderlineText(false);
            }
        }, agreementStart, agreementStart + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                SentimentWebActivity.openClass(context, context.getString(R.string.ystk_url, ThemeUtils.isDefaultSkin() ? "-dark" : ""));
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                super.updateDrawState(paint);
                paint.setColor(color);
                paint.setUnderlineText(false);
            }
        }, privacyStart, privacyStart + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanBuilder;
    }

    public interface OnAgreePrivacyListener {
        void onAgreePrivacy(boolean first);
    }
}
