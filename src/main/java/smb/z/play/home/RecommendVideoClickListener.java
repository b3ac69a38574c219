package smb.z.play.home;

import android.view.View;

/**
 * 按 id 把 RecommendVideoHolder 的点击事件分发给 RecommendAlbumVideoAdapter
 */
public final class RecommendVideoClickListener implements View.OnClickListener {
    /**
     * Selects the handler: 0 video, 1 button, anything else more.
     */
    public final int id;
    public final RecommendAlbumVideoAdapter adapter;
    /**
     * The holder is fixed when the listener is built and passed unchanged to each handler.
     */
    public final RecommendVideoHolder holder;

    public RecommendVideoClickListener(RecommendAlbumVideoAdapter adapter, RecommendVideoHolder holder, int id) {
        this.id = id;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (id) {
            case 0:
                RecommendAlbumVideoAdapter.onVideoClick(adapter, holder, view);
                return;
            case 1:
                RecommendAlbumVideoAdapter.onVideoButtonClick(adapter, holder, view);
                return;
            // Ids other than 0 and 1, including negatives, reach the more handler.
            default:
                RecommendAlbumVideoAdapter.onVideoMoreClick(adapter, holder, view);
                return;
        }
    }
}
