// Stand-in for ZoomPreviewPicture (com.previewlibrary), which no registry serves: the large
// preview. It pages through the items, each picture loaded by the app's loader, with a "2/5"
// indicator (or dots) and a play button on videos.
package com.previewlibrary

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.previewlibrary.enitity.IThumbViewInfo

class GPreviewActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        val items = intent.getParcelableArrayListExtra<IThumbViewInfo>(ITEMS).orEmpty()
        val indicator = TextView(this).apply { setTextColor(-1) }
        val pager = ViewPager(this).apply { setBackgroundColor(0xFF000000.toInt()); adapter = Pages(items) }
        val number = intent.getStringExtra(TYPE) == GPreviewBuilder.IndicatorType.Number.name
        val show = { i: Int -> indicator.text = if (number) "${i + 1}/${items.size}" else items.indices.joinToString(" ") { if (it == i) "●" else "○" } }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = show(position)
        })
        pager.currentItem = intent.getIntExtra(INDEX, 0)
        show(pager.currentItem)
        setContentView(FrameLayout(this).apply {
            addView(pager, -1, -1)
            addView(indicator, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER_HORIZONTAL or Gravity.TOP))
        })
    }

    private inner class Pages(val items: List<IThumbViewInfo>) : PagerAdapter() {
        override fun getCount() = items.size
        override fun isViewFromObject(view: View, any: Any) = view === any
        override fun destroyItem(container: ViewGroup, position: Int, any: Any) = container.removeView(any as View)
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = items[position]
            // This is a plain ImageView, so pages cannot be zoomed. The items' getBounds() is
            // never read, so there is no animation from the thumbnail, unlike ZoomPreviewPicture's
            // zoomable, animated preview.
            val image = ImageView(container.context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
            ZoomMediaLoader.getInstance().loader?.displayImage(container.context, item.url, image)
            if (singleFling) image.setOnClickListener { finish() }
            val page = FrameLayout(container.context).apply { addView(image, -1, -1) }
            if (!item.videoUrl.isNullOrEmpty()) page.addView(TextView(container.context).apply {
                text = "▶"; textSize = 48f; setTextColor(-1)
                setOnClickListener { videoListener?.invoke(item.videoUrl) }
            }, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
            container.addView(page)
            return page
        }
    }

    companion object {
        const val ITEMS = "items"
        const val INDEX = "index"
        const val TYPE = "type"
        var singleFling = false
        var videoListener: ((String) -> Unit)? = null
    }
}
