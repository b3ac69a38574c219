// Stand-in for the EasyPhotos fork (com.android.easyphotos), which no registry serves: a fragment
// without a view that opens the album for its activity and hands the album's answer to the callback.
package com.android.easyphotos.utils.result

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.android.easyphotos.callback.SelectCallback
import com.android.easyphotos.models.album.entity.Photo
import com.android.easyphotos.ui.EasyPhotosActivity

class HolderFragment : Fragment() {
    var callback: SelectCallback? = null

    @Deprecated("the album answers through the fragment's activity result")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || data == null) return callback?.onCancel() ?: Unit
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val photos = data.getParcelableArrayListExtra<Photo>(EasyPhotosActivity.RESULT_PHOTOS) as ArrayList<Photo?>?
        callback?.onResult(photos, data.getBooleanExtra(EasyPhotosActivity.RESULT_ORIGINAL, false))
    }
}
