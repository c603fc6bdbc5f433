// Stand-in for skin-support (not served by any registry): looks a resource up in the current built-in skin.
package skin.support;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

public class SkinCompatResources {

    /** 当前皮肤名，空为默认皮肤 */
    private static String sSkinName = "";

    private SkinCompatResources() {
    }

    static void setSkinName(String skinName) {
        sSkinName = skinName == null ? "" : skinName;
    }

    static String getSkinName() {
        return sSkinName;
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, getSkinResId(context, resId));
    }

    /** 图片、mipmap和颜色资源都可取 */
    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, getSkinResId(context, resId));
    }

    /**
     * 当前皮肤的同类资源: 名称加"_皮肤名"后缀，如text_primary在light皮肤下为text_primary_light；
     * 没有该资源时用默认资源
     */
    private static int getSkinResId(Context context, int resId) {
        return getSkinResId(context, resId, sSkinName);
    }

    /** 皮肤skinName下的同类资源 */
    static int getSkinResId(Context context, int resId, String skinName) {
        // Skinned resources are only looked up by suffix inside the app itself; skin-support can
        // also take them from a separate skin package.
        if (TextUtils.isEmpty(skinName)) {
            return resId;
        }
        Resources res = context.getResources();
        try {
            int skinResId = res.getIdentifier(res.getResourceEntryName(resId) + "_" + skinName,
                    res.getResourceTypeName(resId), res.getResourcePackageName(resId));
            return skinResId != 0 ? skinResId : resId;
        } catch (Resources.NotFoundException e) {
            return resId;
        }
    }
}
