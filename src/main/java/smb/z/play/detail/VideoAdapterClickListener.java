package smb.z.play.detail;

import android.view.View;

/**
 * 按 id 把点击事件分发给 VideoViewAdapter
 */
public final class VideoAdapterClickListener implements View.OnClickListener {
    /**
     * Selects the handler: 0 click, 1 button, anything else more.
     */
    public final int id;
    public final VideoViewAdapter adapter;

    public VideoAdapterClickListener(VideoViewAdapter adapter, int id) {
        this.id = id;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        switch (id) {
            case 0:
                VideoViewAdapter.onAdapterClick(adapter, view);
                return;
            case 1:
                VideoViewAdapter.onAdapterButtonClick(adapter, view);
                return;
            // Every id other than 0 and 1 falls through to the more handler.
            default:
                VideoViewAdapter.onAdapterMoreClick(adapter, view);
                return;
        }
    }
}
