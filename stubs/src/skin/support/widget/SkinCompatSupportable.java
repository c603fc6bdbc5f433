// Stand-in for skin-support (not served by any registry): a view that redraws itself in the current skin.
package skin.support.widget;

public interface SkinCompatSupportable {

    /** 换肤后重新取当前皮肤的资源 */
    void applySkin();
}
