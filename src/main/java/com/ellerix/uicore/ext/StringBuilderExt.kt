/*
 * Attaches Android text spans to SpannableString and SpannableStringBuilder. Each helper makes one
 * setSpan call over a character range, and the appendText variants first append text and then span
 * exactly what was added. All spans use SPAN_INCLUSIVE_EXCLUSIVE. setSpan throws
 * IndexOutOfBoundsException when start is after end or either index lies outside the text.
 */
package com.ellerix.uicore.ext

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.BulletSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.LeadingMarginSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import android.view.View

/**
 * 给这个区间设置大小
 */
fun SpannableString.absoluteSize(sizeDp: Int, start: Int, end: Int) {
  // Passing true makes AbsoluteSizeSpan read the size as dp, so it scales with screen density.
  this.setSpan(
    AbsoluteSizeSpan(sizeDp, true),
    start,
    end,
    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
  )
}

/**
 * 给这个区间添加点击事件：
 * @param textColor 这个字符串的颜色，默认-1使用外界设置的颜色
 * @param action 添加点击事件
 */
fun SpannableString.clickEvent(
  underline: Boolean = false, textColor: Int = -1,
  start: Int, end: Int, action: (View) -> Unit = {}
) {
  // updateDrawState styles the range each time it is drawn. onClick runs only when the TextView
  // has a movement method such as LinkMovementMethod.
  this.setSpan(object : ClickableSpan() {
    // 设置子字符串的点击事件
    override fun onClick(widget: View) {
      action.invoke(widget)
    }

    // 设置当前子字符串的样式
    override fun updateDrawState(ds: TextPaint) {
      // super applies the paint's link color and underline first, so the lines below only override
      // them.
      super.updateDrawState(ds)
      // 不传默认是系统设置颜色
      if (textColor != -1) ds.color = textColor
      ds.isUnderlineText = underline
      ds.clearShadowLayer()
    }
  }, // 要添加的效果：点击效果
    start, // 0 意味着第一个数开始
    end,
    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
  ) // 表示包前不包后
}

// 给这个区间设置颜色
fun SpannableString.foregroundColor(color: Int, start: Int, end: Int) {
  this.setSpan(
    ForegroundColorSpan(color),
    start,
    end,
    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
  );
}

// 给这个区间添加点击事件：
fun SpannableStringBuilder.clickEvent(
  underline: Boolean = false, textColor: Int = -1,
  start: Int, end: Int, action: (View) -> Unit = {}
) {
  // The styling matches the SpannableString version. With a builder, text inserted later at start
  // joins the clickable range, but text inserted at end does not.
  this.setSpan(
    object : ClickableSpan() {
      override fun onClick(widget: View) {
        action.invoke(widget)
      }
      // 设置当前子字符串的样式
      override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        if (textColor != -1) ds.color = textColor
        ds.isUnderlineText = underline
        ds.clearShadowLayer()
      }
    }, // 要添加的效果：点击效果
    start, // 0 意味着第一个数开始
    end,
    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
  ) // 表示包前不包后
}

// 给一个区间设置颜色
fun SpannableStringBuilder.foregroundColor(color: Int, start: Int, end: Int) {
  this.setSpan(
    ForegroundColorSpan(color),
    start,
    end,
    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
  )
}

// 给这个区间设置大小
fun SpannableStringBuilder.absoluteSize(sizeDp: Int, start: Int, end: Int) {
  this.setSpan(
    AbsoluteSizeSpan(sizeDp, true),
    start,
    end,
    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
  )
}

fun SpannableStringBuilder.clickEvent(
  appendText: String,
  underline: Boolean = false, textColor: Int = -1,
  action: (View) -> Unit = {}
) {
  // The length before appending marks where the new text starts: with "Hi " and appendText "link",
  // the span covers 3 to 7.
  val preAppendLength = this.length
  this.append(appendText)
  this.setSpan(object : ClickableSpan() {
    override fun onClick(widget: View) {
      action.invoke(widget)
    }

    // 设置当前子字符串的样式
    override fun updateDrawState(ds: TextPaint) {
      super.updateDrawState(ds)
      // 不传默认是系统设置颜色
      if (textColor != -1) ds.color = textColor
      ds.isUnderlineText = underline
      ds.clearShadowLayer()
    }
  }, // 要添加的效果：点击效果
    preAppendLength,
    length,
    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
  ) // 表示包前不包后
}

fun SpannableStringBuilder.foregroundColor(
  appendText: String,
  textColor: Int = -1
) {
  // Same append-then-span steps, but here textColor goes to the span unchanged, with no -1 check.
  val preAppendLength = this.length
  this.append(appendText)
  this.setSpan(object :
      ForegroundColorSpan(textColor) {},
    // 要添加的效果：文字颜色
    preAppendLength,
    length,
    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
  ) // 表示包前不包后
}

/**
 * 给这个区间添加drawable
 */
fun SpannableStringBuilder.addImage(drawable: Drawable, start: Int, end: Int) {
  // ImageSpan draws the drawable at its current bounds, so those must be set beforehand. The image
  // is shown in place of the characters in the range.
  this.setSpan(
    ImageSpan(drawable),
    start,
    end,
    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
  )
}

fun SpannableStringBuilder.addImageBitmap(
  context: Context, bitmap: Bitmap,
  start: Int, end: Int
) {
  // This ImageSpan wraps the bitmap in a drawable using the context's resources and sizes it from
  // the bitmap itself.
  this.setSpan(
    ImageSpan(context, bitmap),
    start,
    end,
    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
  )
}

fun SpannableStringBuilder.backgroundColor(color: Int, start: Int, end: Int) {
  this.setSpan(
    BackgroundColorSpan(color),
    start,
    end,
    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
  )
}

fun SpannableString.bulletSpan(gap: Int = 5, circleColor: Int) {
  // The span covers the whole string, which starts at a paragraph boundary as paragraph spans
  // need. gap is the space in pixels between the bullet and the text.
  this.setSpan(
    BulletSpan(
      gap,
      circleColor
    ),
    0,
    this.length,
    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
  )
}

fun SpannableString.leadingMargin(firstMargin: Int = 2, otherMargin: Int = 2) {
  // firstMargin indents the first line of each paragraph and otherMargin indents its remaining
  // lines, both in pixels. The whole string is covered.
  this.setSpan(
    LeadingMarginSpan.Standard(
      firstMargin,
      otherMargin
    ),
    0,
    this.length,
    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
  )
}

// 划线
fun SpannableStringBuilder.strikeThroughLine(start: Int, end: Int) {
  this.setSpan(
    StrikethroughSpan(),
    start,
    end,
    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
  )
}

// 让部分字符降低
fun SpannableStringBuilder.subscript(start: Int, end: Int) {
  // SubscriptSpan and SuperscriptSpan only shift the baseline and keep the text size, which
  // absoluteSize can shrink.
  this.setSpan(
    SubscriptSpan(),
    start,
    end,
    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
  )
}

// 让部分字符升高
fun SpannableStringBuilder.superscript(start: Int, end: Int) {
  this.setSpan(
    SuperscriptSpan(),
    start,
    end,
    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
  )
}

// 设置字体样式
fun SpannableStringBuilder.textStyle(style: Int, start: Int, end: Int) {
  // style takes Typeface style constants such as Typeface.BOLD or Typeface.ITALIC.
  this.setSpan(
    StyleSpan(style),
    start,
    end,
    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
  )
}

// 加下划线
fun SpannableStringBuilder.underLine(start: Int, end: Int) {
  this.setSpan(
    UnderlineSpan(),
    start,
    end,
    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
  )
}

// 设置url链接格式
fun SpannableStringBuilder.urlLink(url: String, start: Int, end: Int) {
  // Clicking a URLSpan opens url through an ACTION_VIEW intent, which also needs a movement method
  // on the TextView.
  this.setSpan(
    URLSpan(url),
    start,
    end,
    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
  )
}
