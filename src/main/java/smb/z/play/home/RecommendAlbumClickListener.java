package smb.z.play.home;

import android.view.View;

/**
 * 按 id 把专辑的点击事件分发给 RecommendAlbumVideoAdapter
 */
public final class RecommendAlbumClickListener implements View.OnClickListener {
    /**
     * Selects among four album handlers; 0 to 2 are explicit and any other value means more.
     */
    public final int id;
    public final RecommendAlbumVideoAdapter adapter;
    /**
     * The album info is bound at creation, so later clicks report this album even if the list
     * changes.
     */
    public final RecommendAlbumInfo info;

    public RecommendAlbumClickListener(RecommendAlbumVideoAdapter adapter, RecommendAlbumInfo info, int id) {
        this.id = id;
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public final void onClick(View view) {
        switch (id) {
            case 0:
                RecommendAlbumVideoAdapter.onAlbumClick(adapter, info, view);
                return;
            case 1:
                RecommendAlbumVideoAdapter.onAlbumButtonClick(adapter, info, view);
                return;
            case 2:
                RecommendAlbumVideoAdapter.onAlbumIconClick(adapter, info, view);
                return;
            // Any id outside 0 to 2 ends up in the more handler.
            default:
                RecommendAlbumVideoAdapter.onAlbumMoreClick(adapter, info, view);
                return;
        }
    }
}
