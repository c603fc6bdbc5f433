// Stand-in for skin-support (not served by any registry): switches the built-in skin and reskins live activities:
// the views their layouts colour (through SkinCompatDelegate) and the SkinCompatSupportable views.
package skin.support;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import skin.support.widget.SkinCompatSupportable;

public class SkinCompatManager {

    private static SkinCompatManager sInstance;

    /** 已创建未销毁的activity及其控件工厂 */
    private final Map<Activity, SkinCompatDelegate> mActivities = new LinkedHashMap<>();

    private SkinCompatManager(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            /** 在activity加载布局(和AppCompat装上它的工厂)之前装上换肤的控件工厂 */
            @Override
            public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                SkinCompatDelegate delegate = new SkinCompatDelegate(activity);
                activity.getLayoutInflater().setFactory2(delegate);
                mActivities.put(activity, delegate);
            }

            /** 窗口背景来自主题 */
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivities.get(activity).applyWindowBackground("", SkinCompatResources.getSkinName());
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
        // The current skin is kept only in a static field, so each init and each new process
        // starts from the default skin; skin-support stores the chosen skin in its preferences and
        // can restore it.
        SkinCompatResources.setSkinName("");
        return sInstance;
    }

    public static SkinCompatManager getInstance() {
        return sInstance;
    }

    /** 换用内置皮肤skinName: 资源名加"_skinName"后缀 */
    public void loadSkin(String skinName) {
        String from = SkinCompatResources.getSkinName();
        SkinCompatResources.setSkinName(skinName);
        // The new skin is applied at once on the calling thread, with no listener; skin-support
        // loads a skin in the background and reports through a SkinLoaderListener.
        applySkinToActivities(from, SkinCompatResources.getSkinName());
    }

    public void restoreDefaultTheme() {
        loadSkin("");
    }

    public boolean isDefaultSkin() {
        return TextUtils.isEmpty(SkinCompatResources.getSkinName());
    }

    private void applySkinToActivities(String from, String to) {
        for (Map.Entry<Activity, SkinCompatDelegate> entry : new ArrayList<>(mActivities.entrySet())) {
            entry.getValue().applySkin(from, to);
            applySkin(entry.getKey().getWindow().getDecorView());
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
