package smb.z.play.detail;

import android.view.View;

/**
 * 按 id 把 holder 的点击事件分发给 VideoViewAdapter
 */
public final class VideoViewHolderClickListener implements View.OnClickListener {
    /**
     * Selects one of five handlers; 0 to 3 are explicit and any other value means the more
     * handler.
     */
    public final int id;
    public final VideoViewAdapter adapter;
    /**
     * The holder is captured at creation, so the handler gets this holder, not the one recycled
     * later.
     */
    public final VideoViewAdapterHolder holder;

    public VideoViewHolderClickListener(VideoViewAdapter adapter, VideoViewAdapterHolder holder, int id) {
        this.id = id;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (id) {
            case 0:
                VideoViewAdapter.onHolderClick(adapter, holder, view);
                return;
            case 1:
                VideoViewAdapter.onHolderChildClick(adapter, holder, view);
                return;
            case 2:
                VideoViewAdapter.onHolderButtonClick(adapter, holder, view);
                return;
            case 3:
                VideoViewAdapter.onHolderIconClick(adapter, holder, view);
                return;
            // Any id outside 0 to 3 lands here, so a mistyped id fails quietly into the more
            // handler.
            default:
                VideoViewAdapter.onHolderMoreClick(adapter, holder, view);
                return;
        }
    }
}
