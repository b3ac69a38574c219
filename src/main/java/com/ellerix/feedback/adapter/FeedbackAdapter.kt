/*
 * Grid adapter for up to eight feedback attachments, in which an entry with id 0 stands for the
 * trailing add tile. setData, add, addAll and remove keep the list capped at FEEDBACK_PHOTO_COUNT
 * and append the shared add entry when there is room. Tapping a real thumbnail rebuilds imageList
 * from every non-add entry, computes thumbnail bounds and opens the preview, while tapping the add
 * tile reports to itemClick.
 */
package com.ellerix.feedback.adapter

import android.content.Context
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.ellerix.feedback.FeedbackApp
import com.ellerix.feedback.R
import com.ellerix.feedback.databinding.FeedbackItemFeedbackLayoutBinding
import com.ellerix.feedback.entity.FeedbackImage
import com.ellerix.feedback.entity.PreViewImage
import com.ellerix.uicore.ext.clickWithTrigger
import com.ellerix.uicore.ext.logd
import com.ellerix.uicore.utils.FileUtils

class FeedbackAdapter(
    private val context: Context,
    private val layoutManager: GridLayoutManager
) : BigImageAdapter<FeedbackImage, ViewDataBinding>() {

    /**
     * One shared instance serves as the add tile, and remove relies on its id 0 to tell whether it
     * is already last.
     */
    private val feedbackImage = FeedbackImage(0, null)

    var itemClick:((Int,FeedbackImage)->Unit)? = null

    companion object{
        const val FEEDBACK_PHOTO_COUNT = 8
    }

    override fun setData(data: List<FeedbackImage>?) {
        super.setData(data)
        data?.let {
            if(it.size<FEEDBACK_PHOTO_COUNT){
                add(feedbackImage)
            }
        }
    }

    override fun add(position: Int, d: FeedbackImage) {
        mData.add(position,d)
        // Example: seven photos plus the add tile, insert at 0 gives nine entries; dropping the
        // last removes the add tile and leaves eight photos.
        if(mData.size>FEEDBACK_PHOTO_COUNT){
            mData.remove(mData.last())
        }
        notifyDataSetChanged()
    }

    override fun addAll(position: Int, data: List<FeedbackImage>) {
        mData.addAll(position,data)
        while(mData.size>FEEDBACK_PHOTO_COUNT){
            mData.remove(mData.last())
        }
        notifyDataSetChanged()
    }

    override fun getLayout(viewType: Int): Int {
        return R.layout.feedback_item_feedback_layout
    }

    override fun bindingViewHolder(binding: ViewDataBinding, position: Int) {
        if(binding is FeedbackItemFeedbackLayoutBinding){
            val image = getItemData(position)
            logd("FeedbackAdapter ${image.id} ")
            binding.apply {

                binding.img.clickWithTrigger {
                    // Any id other than 0, null included, counts as an attachment here, and each
                    // such entry needs a non-null file or the !! throws.
                    if (image.id == null || image.id != 0) {
                        imageList.clear()
                        getData().forEach { data ->
                            if(data.id==null || data.id != 0){
                                if(FileUtils.isImageFile(data.file!!.path)){
                                    imageList.add(PreViewImage(data.file!!.path))
                                }else{
                                    imageList.add(PreViewImage(data.file!!.path,data.file!!.path,data.url))
                                }
                            }
                        }
                        computeBoundsBackward(
                            layoutManager,
                            layoutManager.findFirstVisibleItemPosition(),
                            binding.img
                        )
                        // The adapter position serves as the preview index; it lines up with
                        // imageList because the only skipped entry, the add tile, sits at the end.
                        startImgBigActivity(position)
                    }else{
                        itemClick?.invoke(position,image)
                    }
                }

                binding.deleteButton.clickWithTrigger {
                    // position is captured at bind time; notifyDataSetChanged in remove rebinds
                    // every row, so later clicks see fresh positions.
                    remove(position)
                }
                binding.deleteButton.setImageResource(FeedbackApp.drawables.iconCloseId)

                // Elvis binds tighter than ==, so this reads (id ?: 0) == 0: ids 0 and null show
                // the add icon with no delete button.
                if(image.id ?: 0 == 0 || image.id == null){
                    binding.img.setImageResource(FeedbackApp.drawables.iconAddId)
                    binding.deleteButton.visibility = View.GONE
                }else{
                    binding.deleteButton.visibility = View.VISIBLE
                    image.file?.let {
                        if(it.exists()){
                            Glide.with(context).load(it).into(binding.img)
                        }
                    }

                }
            }
        }
    }

    override fun remove(position: Int) {
        if(position >= mData.size){
            return
        }
        mData.removeAt(position)
        // Example: eight photos, delete one, seven remain and the last id is not 0, so the add
        // tile is appended and the list is back to eight items. If the add tile is still last,
        // nothing is added.
        if (mData.last().id != 0) {
            mData.add(feedbackImage)
        }
        notifyDataSetChanged()
    }

}
