// Stand-in for skin-support (not served by any registry): switches the built-in skin and reskins live activities.
package skin.support;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import skin.support.widget.SkinCompatSupportable;

public class SkinCompatManager {

    private static SkinCompatManager sInstance;

    /** 已创建未销毁的activity */
    private final List<Activity> mActivities = new ArrayList<>();

    private SkinCompatManager(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivities.remove(activity);
            }
        });
    }

    /** 初始化为默认皮肤 */
    public static SkinCompatManager init(Application application) {
        sInstance = new SkinCompatManager(application);
        SkinCompatResources.setSkinName("");
        return sInstance;
    }

    public static SkinCompatManager getInstance() {
        return sInstance;
    }

    /** 换用内置皮肤skinName: 资源名加"_skinName"后缀 */
    public void loadSkin(String skinName) {
        SkinCompatResources.setSkinName(skinName);
        applySkinToActivities();
    }

    public void restoreDefaultTheme() {
        loadSkin("");
    }

    public boolean isDefaultSkin() {
        return TextUtils.isEmpty(SkinCompatResources.getSkinName());
    }

    private void applySkinToActivities() {
        for (Activity activity : new ArrayList<>(mActivities)) {
            applySkin(activity.getWindow().getDecorView());
        }
    }

    private static void applySkin(View view) {
        if (view instanceof SkinCompatSupportable) {
            ((SkinCompatSupportable) view).applySkin();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applySkin(group.getChildAt(i));
            }
        }
    }
}
