// Stand-in for OkGo (com.lzy.okgo, not served by any registry): a download's progress.
package com.lzy.okgo.model;

public class Progress {

    /** 已完成的比例 0~1 */
    public final float fraction;
    /** 总大小，未知时为-1 */
    public final long totalSize;

    public Progress(float fraction, long totalSize) {
        this.fraction = fraction;
        this.totalSize = totalSize;
    }
}
