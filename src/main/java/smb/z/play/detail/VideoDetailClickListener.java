package smb.z.play.detail;

import android.view.View;

/*
 * 按 id 把点击事件分发给 VideoDetailFragment
 */
public final class VideoDetailClickListener implements View.OnClickListener {
    /**
     * Chooses the handler; only 0 is special, and any other value goes to the button handler.
     */
    public final int id;
    public final VideoDetailFragment fragment;

    public VideoDetailClickListener(VideoDetailFragment fragment, int id) {
        this.id = id;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (id) {
            case 0:
                VideoDetailFragment.onDetailClick(fragment, view);
                return;
            // Catches every id except 0, including negative ones.
            default:
                VideoDetailFragment.onDetailButtonClick(fragment, view);
                return;
        }
    }
}
