// Stand-in for skin-support (not served by any registry): an activity's view factory. AppCompat still
// creates the views; the factory keeps the resources that the layouts colour them with and resolves
// them in the current skin, at once and after each skin change.
package skin.support;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

class SkinCompatDelegate implements LayoutInflater.Factory2 {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /** 布局中随皮肤变化的属性，下标即resIds中的位置 */
    private static final String[] ATTRS = {"background", "textColor", "textColorHint", "src", "divider"};
    /** 不带包名的系统控件所在的包 */
    private static final String[] PREFIXES = {"android.widget.", "android.webkit.", "android.app.", "android.view."};

    private final Activity mActivity;
    /** 本activity创建的控件及其属性的资源id */
    private final Map<View, int[]> mViews = new WeakHashMap<>();

    SkinCompatDelegate(Activity activity) {
        mActivity = activity;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = createView(parent, name, context, attrs);
        if (view != null) {
            int[] resIds = new int[ATTRS.length];
            for (int i = 0; i < ATTRS.length; i++) {
                // Only a direct @-reference on the layout tag is recorded, so a colour set by a
                // style, by the theme or as a literal value stays as it is; skin-support's widgets
                // read their attributes through styled attributes and reskin those as well.
                resIds[i] = attrs.getAttributeResourceValue(ANDROID_NS, ATTRS[i], 0);
            }
            mViews.put(view, resIds);
            applySkin(view, resIds, "", SkinCompatResources.getSkinName());
        }
        return view;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return onCreateView(null, name, context, attrs);
    }

    /** AppCompat的控件由AppCompat创建，其余按类名创建；找不到的类(如fragment)交回LayoutInflater */
    private View createView(View parent, String name, Context context, AttributeSet attrs) {
        if (mActivity instanceof AppCompatActivity) {
            View view = ((AppCompatActivity) mActivity).getDelegate().createView(parent, name, context, attrs);
            if (view != null) {
                return view;
            }
        }
        for (String prefix : name.indexOf('.') < 0 ? PREFIXES : new String[]{null}) {
            try {
                return mActivity.getLayoutInflater().createView(context, name, prefix, attrs);
            } catch (ClassNotFoundException e) {
                // 试下一个包
            }
        }
        return null;
    }

    /** 皮肤由from换为to: 重新取各控件和窗口背景的资源 */
    void applySkin(String from, String to) {
        for (Map.Entry<View, int[]> entry : mViews.entrySet()) {
            applySkin(entry.getKey(), entry.getValue(), from, to);
        }
        applyWindowBackground(from, to);
    }

    /** 主题中的窗口背景 */
    void applyWindowBackground(String from, String to) {
        TypedArray a = mActivity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int windowBackground = skinResId(mActivity, a.getResourceId(0, 0), from, to);
        a.recycle();
        if (windowBackground != 0) {
            mActivity.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(mActivity, windowBackground));
        }
    }

    private static void applySkin(View view, int[] resIds, String from, String to) {
        Context context = view.getContext();
        int background = skinResId(context, resIds[0], from, to);
        if (background != 0) {
            view.setBackground(ContextCompat.getDrawable(context, background));
        }
        if (view instanceof TextView) {
            int textColor = skinResId(context, resIds[1], from, to);
            if (textColor != 0) {
                ((TextView) view).setTextColor(ContextCompat.getColorStateList(context, textColor));
            }
            int textColorHint = skinResId(context, resIds[2], from, to);
            if (textColorHint != 0) {
                ((TextView) view).setHintTextColor(ContextCompat.getColorStateList(context, textColorHint));
            }
        }
        int src = skinResId(context, resIds[3], from, to);
        if (src != 0 && view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(ContextCompat.getDrawable(context, src));
        }
        int divider = skinResId(context, resIds[4], from, to);
        if (divider != 0 && view instanceof ListView) {
            ListView listView = (ListView) view;
            int dividerHeight = listView.getDividerHeight();
            listView.setDivider(ContextCompat.getDrawable(context, divider));
            listView.setDividerHeight(dividerHeight);
        }
    }

    /** 资源在皮肤to下的同类资源；与皮肤from下的相同(没有该皮肤的资源)时为0 */
    private static int skinResId(Context context, int resId, String from, String to) {
        if (resId == 0) {
            return 0;
        }
        int toResId = SkinCompatResources.getSkinResId(context, resId, to);
        return toResId == SkinCompatResources.getSkinResId(context, resId, from) ? 0 : toResId;
    }
}
