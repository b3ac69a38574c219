/*
 * Shows text in a TextView cut to a set number of lines, ending in "..." plus a colored expand
 * label, and on click swaps to the full text followed by a colored fold label. The chained setters
 * store the line limit, margin dimension, color, labels and listener, and show reads them when it
 * builds both texts, so they must be called before show. show measures the content with a
 * StaticLayout. Only when the content has more lines than the limit does it build both texts and
 * install a click toggle. The view's selected flag holds the state: true means collapsed.
 */
package smb.z.play.detail.view

import android.content.Context
import android.graphics.Color
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.annotation.ColorInt

class ExpandTextView {
    // 初始化data
    private var maxLine = 2 // 缩小两行
    /**
     * Passed to Resources.getDimension in show, so it must be a valid dimension resource id by
     * then.
     */
    private var margin = 0 // 边距的尺寸资源 id

    @ColorInt
    private var color = Color.WHITE //展开、收起的字符串颜色

    private var expandStr = "展开" //展开的字符串

    private var foldStr = "收起" // 所谓收起 就是显示全部

    /**
     * Receives true when the full text is shown and false when the collapsed text is shown.
     */
    private var onExpandListener: ((Boolean) -> Unit)? = null

    private fun getFoldSpannable(content: String): SpannableString {
        val colorSpan = ForegroundColorSpan(color)// 设置高亮
        //设置显示全部文本时候的样式 这个样式按照需求因人而异。我这里就用 空两格 + 收起显示
        val contentEndStr = "$content  $foldStr"
        val spannableString = SpannableString(contentEndStr)

        //给指定位置重新着色。合理提升用户体验。 就是给“收起”着色
        val startPosition = contentEndStr.length - foldStr.length
        val endPosition = contentEndStr.length
        spannableString.setSpan(
            colorSpan,
            startPosition,
            endPosition,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    private fun getMoreSpannable(content: String, staticLayout: StaticLayout): SpannableStringBuilder {
        // getLineStart(maxLine) is the first index after the allowed lines, so this is the last
        // index inside them; show calls this only when the layout has more than maxLine lines.
        val lastCharIndex = staticLayout.getLineStart(maxLine) - 1
        // 设置字体高亮
        val colorSpan = ForegroundColorSpan(color)
        //给 ... 和展开字符串预留位置
        val endIndex = (lastCharIndex - (expandStr.length + 4)).coerceAtLeast(0)
        val startStr = content.substring(0, endIndex)
        val endStr = startStr + "..." + expandStr
        val spanBuilder = SpannableStringBuilder(endStr)

        //起始位置和结束位置
        val startPosition = endStr.length - expandStr.length
        val endPosition = endStr.length

        //给指定位置重新着色。 就是给“展开”着色
        spanBuilder.setSpan(
            colorSpan,
            startPosition,
            endPosition,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spanBuilder
    }

    fun setColor(@ColorInt color: Int): ExpandTextView {
        this.color = color
        return this
    }

    fun setExpandStr(expandStr: String): ExpandTextView {
        this.expandStr = expandStr
        return this
    }

    fun setExpandTextViewState(expandTextView: TextView) {
        // performClick runs the toggle installed by show, if there is one; only a view without it
        // is toggled below.
        if (expandTextView.performClick()) return
        if (expandTextView.isSelected) {
            expandTextView.text = expandStr
            expandTextView.isSelected = false
            onExpandListener?.invoke(true)
        } else {
            expandTextView.isSelected = true
            onExpandListener?.invoke(false)
        }
    }

    fun setFoldStr(foldStr: String): ExpandTextView {
        this.foldStr = foldStr
        return this
    }

    fun setMargin(margin: Int): ExpandTextView {
        this.margin = margin
        return this
    }

    fun setMaxLine(maxLine: Int): ExpandTextView {
        this.maxLine = maxLine
        return this
    }

    fun setOnExpandListener(onExpandListener: (Boolean) -> Unit): ExpandTextView {
        this.onExpandListener = onExpandListener
        return this
    }

    fun show(context: Context, expandTextView: TextView, content:String) {
        expandTextView.text =  content.trimIndent()
        val textPaint = expandTextView.paint
        // The line count is measured against the screen width minus the margin, not against the
        // view's own width.
        val width = context.resources.displayMetrics.widthPixels -
                context.resources.getDimension(margin).toInt()

        val staticLayout = StaticLayout(
            content, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false
        )
        //大于最大限制行数
        if (staticLayout.lineCount > maxLine) {
            // Both texts are built once and captured by the listener, so setter calls made later
            // have no effect until show runs again.
            val pairs = getMoreSpannable(content, staticLayout) to getFoldSpannable(content)
            expandTextView.run{
                text = pairs.first
                setOnClickListener {
                    if (isSelected){
                        text = pairs.second
                        isSelected = false
                        onExpandListener?.invoke(true)
                    }else{
                        text = pairs.first
                        isSelected = true
                        onExpandListener?.invoke(false)
                    }
                }
                // Starts collapsed, so the first click expands.
                isSelected = true
            }
        } else {
            expandTextView.text = content
            // Removes any toggle left from an earlier show on a reused view.
            expandTextView.setOnClickListener(null)
        }
    }
}
