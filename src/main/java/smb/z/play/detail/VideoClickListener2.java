package smb.z.play.detail;

import android.view.View;

/**
 * 按 id 把点击事件分发给 VideoViewAdapter 的静态处理方法
 */
public final class VideoClickListener2 implements View.OnClickListener {
    /**
     * Only 0 is distinguished; every other value calls the other-view handler.
     */
    public final int id;

    public VideoClickListener2(int id) {
        this.id = id;
    }

    /**
     * No adapter or holder is captured, so both handlers receive only the clicked view.
     */
    @Override
    public final void onClick(View view) {
        switch (id) {
            case 0:
                VideoViewAdapter.onViewClick(view);
                return;
            default:
                VideoViewAdapter.onOtherViewClick(view);
                return;
        }
    }
}
