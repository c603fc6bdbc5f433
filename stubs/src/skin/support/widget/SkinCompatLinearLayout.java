// Stand-in for skin-support (not served by any registry): a LinearLayout whose android:background follows the skin.
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import skin.support.SkinCompatResources;

public class SkinCompatLinearLayout extends LinearLayout implements SkinCompatSupportable {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * Fixed at construction, so unlike skin-support this stub does not follow a later
     * setBackgroundResource call.
     */
    private final int mBackgroundResId;

    public SkinCompatLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackgroundResId = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID_NS, "background", 0);
        applySkin();
    }

    @Override
    public void applySkin() {
        if (mBackgroundResId != 0) {
            setBackground(SkinCompatResources.getDrawable(getContext(), mBackgroundResId));
        }
    }
}
