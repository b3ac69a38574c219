// Stand-in for ZoomPreviewPicture (com.previewlibrary), which no registry serves: one item the
// previewer shows, a picture or a video with its cover.
package com.previewlibrary.enitity;

import android.graphics.Rect;
import android.os.Parcelable;

public interface IThumbViewInfo extends Parcelable {
    String getUrl();

    /** Empty for a picture. */
    String getVideoUrl();

    /** Where the thumbnail sits on screen, or null. */
    Rect getBounds();
}
