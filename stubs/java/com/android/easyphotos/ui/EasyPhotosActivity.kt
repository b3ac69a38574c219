// Stand-in for the EasyPhotos fork (com.android.easyphotos), which no registry serves: the album
// screen. It lists the device's pictures (and videos) of the allowed MIME types from the media
// store, newest first; a tap chooses or drops one (up to Setting.count), a long press on a video
// previews it, and Done answers the chosen ones.
package com.android.easyphotos.ui

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.android.easyphotos.models.album.entity.Photo
import com.android.easyphotos.setting.Setting
import com.android.easyphotos.utils.toast.ToastUtils

class EasyPhotosActivity : Activity() {
    private val photos = mutableListOf<Photo>()
    private lateinit var done: Button
    private lateinit var original: CheckBox

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        load()
        val grid = GridView(this).apply { numColumns = 4; adapter = Adapter() }
        done = Button(this).apply { setOnClickListener { answer() } }
        original = CheckBox(this).apply { text = "Original"; visibility = if (Setting.showOriginalMenu) View.VISIBLE else View.GONE }
        val clean = Button(this).apply {
            text = "Clear"
            visibility = if (Setting.showCleanMenu) View.VISIBLE else View.GONE
            setOnClickListener { selected.clear(); refresh(grid) }
        }
        grid.setOnItemClickListener { _, _, position, _ ->
            val photo = photos[position]
            when {
                selected.remove(photo) -> Unit
                selected.size >= Setting.count -> ToastUtils.getInstance().show(this, "You can choose up to ${Setting.count}")
                else -> selected.add(photo)
            }
            refresh(grid)
        }
        grid.setOnItemLongClickListener { _, _, position, _ ->
            photos[position].takeIf { it.type.startsWith("video") }?.let { Setting.onPreviewVideo?.invoke(it.uri, position) } != null
        }
        val bar = LinearLayout(this).apply { addView(original); addView(clean); addView(done) }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(bar)
            addView(grid, LinearLayout.LayoutParams(-1, 0, 1f))
        })
        refresh(grid)
    }

    private fun load() {
        val columns = arrayOf(MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MIME_TYPE)
        val uri = MediaStore.Files.getContentUri("external")
        contentResolver.query(uri, columns, null, null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC")?.use {
            while (it.moveToNext()) {
                val type = it.getString(2) ?: continue
                val allowed = if (Setting.mimeTypes.isEmpty()) type.startsWith("image") || type.startsWith("video") else type in Setting.mimeTypes
                if (!allowed || (type.startsWith("video") && !Setting.showVideo)) continue
                photos += Photo(it.getString(1), ContentUris.withAppendedId(uri, it.getLong(0)), type)
            }
        }
    }

    private fun refresh(grid: GridView) {
        done.text = "Done (${selected.size}/${Setting.count})"
        done.isEnabled = selected.isNotEmpty()
        (grid.adapter as BaseAdapter).notifyDataSetChanged()
    }

    private fun answer() {
        setResult(RESULT_OK, Intent().putParcelableArrayListExtra(RESULT_PHOTOS, ArrayList(selected))
            .putExtra(RESULT_ORIGINAL, original.isChecked))
        finish()
    }

    private inner class Adapter : BaseAdapter() {
        override fun getCount() = photos.size
        override fun getItem(position: Int) = photos[position]
        override fun getItemId(position: Int) = position.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val cell = convertView as FrameLayout? ?: FrameLayout(this@EasyPhotosActivity).apply {
                layoutParams = ViewGroup.LayoutParams(-1, resources.displayMetrics.widthPixels / 4)
                addView(ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }, -1, -1)
                addView(TextView(context).apply { setBackgroundColor(0x99000000.toInt()); setTextColor(-1) },
                    FrameLayout.LayoutParams(-2, -2, Gravity.END))
            }
            val photo = photos[position]
            val image = cell.getChildAt(0) as ImageView
            val engine = Setting.imageEngine
            when {
                photo.type != "image/gif" -> engine?.loadPhoto(this@EasyPhotosActivity, photo.uri, image)
                Setting.playGif -> engine?.loadGif(this@EasyPhotosActivity, photo.uri, image)
                else -> engine?.loadGifAsBitmap(this@EasyPhotosActivity, photo.uri, image)
            }
            val number = selected.indexOf(photo)
            (cell.getChildAt(1) as TextView).text = if (number >= 0) " ${number + 1} " else if (photo.type.startsWith("video")) " ▶ " else ""
            return cell
        }
    }

    companion object {
        const val RESULT_PHOTOS = "keyOfEasyPhotosResult"
        const val RESULT_ORIGINAL = "keyOfEasyPhotosResultSelectedOriginal"
        /** When the album last opened, so that a second tap within 600 ms opens none. */
        var lastStartTime = 0L
        val selected = mutableListOf<Photo>()
    }
}
