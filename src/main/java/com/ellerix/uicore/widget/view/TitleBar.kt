/*
 * Builds a title bar from a fixed layout with left, left-secondary, title, right and
 * right-secondary checked text views, plus a status bar background view, a status bar view and a
 * divider. Each slot shows text, one compound drawable or both. The setters show a slot when
 * either is given and hide it (GONE) once both are cleared. Styled attributes are applied one
 * index at a time in initAttr, mostly through those same setters, so XML and code follow the same
 * visibility rules. Taps on any slot go to an optional Delegate, and initView must run before any
 * setter, listener or attribute handler touches the lateinit view fields.
 */
package com.ellerix.uicore.widget.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.core.content.ContextCompat
import com.ellerix.uicore.R
import com.ellerix.uicore.UiCoreApp
import com.ellerix.uicore.ext.clickWithTrigger

/**
 * Setters that return TitleBar return this, so calls can be chained, for example
 * setTitleText(...).setRightText(...).setDelegate(...).
 */
class TitleBar : BaseRlCustomCompositeView {

    private lateinit var mLeftCtv: AppCompatCheckedTextView
    private lateinit var mRightCtv: AppCompatCheckedTextView
    private lateinit var mLeftSecondaryCtv: AppCompatCheckedTextView
    private lateinit var mRightSecondaryCtv: AppCompatCheckedTextView
    private lateinit var mTitleCtv: AppCompatCheckedTextView
    /**
     * Unlike the other views this is nullable: if the layout has no view with that id,
     * findViewById leaves it null and titleLayout returns null.
     */
    private var mTitleLayout: RelativeLayout? = null
    private lateinit var mStatusBarBackground: View
    lateinit var statusBarView: View
        private set
    lateinit var dividerView: View
        private set
    /**
     * Stays null until setDelegate is called; while it is null, taps on every slot do nothing.
     */
    private var mDelegate: Delegate? = null


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * The id is resolved through resources.getDrawable, which throws Resources.NotFoundException
     * for an id that does not exist.
     */
    fun setLeftDrawable(@DrawableRes resId: Int): TitleBar = setLeftDrawable(resources.getDrawable(resId))

    /**
     * Puts the drawable at the start position (index 0) of the left slot. Passing null clears all
     * four compound drawables and hides the slot only if it also has no text. For example,
     * clearing the icon of a slot that still shows "Back" keeps it visible.
     */
    fun setLeftDrawable(drawable: Drawable?): TitleBar {
        if (drawable == null) {
            mLeftCtv.setCompoundDrawables(null, null, null, null)
            if (TextUtils.isEmpty(mLeftCtv.text)) {
                showLeftCtv(false)
            }
        } else {
            // setCompoundDrawables draws with the bounds it is given, so without explicit
            // intrinsic bounds a freshly loaded drawable would have empty bounds and not show.
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            mLeftCtv.setCompoundDrawables(drawable, null, null, null)
            showLeftCtv(true)
        }
        return this
    }

    fun setLeftText(@StringRes resId: Int): TitleBar = setLeftText(resources.getString(resId))

    /**
     * Checks index 0 because setLeftDrawable stores the icon there. Empty text with an icon still
     * set keeps the slot visible, and empty text with no icon hides it.
     */
    fun setLeftText(text: CharSequence?): TitleBar {
        if (TextUtils.isEmpty(text)) {
            mLeftCtv.text = ""
            if (mLeftCtv.compoundDrawables[0] == null) {
                showLeftCtv(false)
            }
        } else {
            mLeftCtv.text = text
            showLeftCtv(true)
        }
        return this
    }

    fun setRightDrawable(@DrawableRes resId: Int): TitleBar = setRightDrawable(resources.getDrawable(resId))

    /**
     * The right icon goes to the end position (index 2), which is the index that setRightText
     * checks before hiding the slot.
     */
    fun setRightDrawable(drawable: Drawable?): TitleBar {
        if (drawable == null) {
            mRightCtv.setCompoundDrawables(null, null, null, null)
            if (TextUtils.isEmpty(mRightCtv.text)) {
                showRightCtv(false)
            }
        } else {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            mRightCtv.setCompoundDrawables(null, null, drawable, null)
            showRightCtv(true)
        }
        return this
    }

    /**
     * This slot also stores its icon at index 2, to the right of its text, and
     * setLeftSecondaryText checks that same index. Unlike the other slots, there is no resource-id
     * overload here.
     */
    fun setLeftSecondaryDrawable(drawable: Drawable?): TitleBar {
        if (drawable == null) {
            mLeftSecondaryCtv.setCompoundDrawables(null, null, null, null)
            if (TextUtils.isEmpty(mLeftSecondaryCtv.text)) {
                showLeftSecondaryCtv(false)
            }
        } else {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            mLeftSecondaryCtv.setCompoundDrawables(null, null, drawable, null)
            showLeftSecondaryCtv(true)
        }
        return this
    }

    fun setRightSecondaryDrawable(@DrawableRes resId: Int): TitleBar {
        return setRightSecondaryDrawable(resources.getDrawable(resId))
    }

    fun setRightSecondaryDrawable(drawable: Drawable?): TitleBar {
        if (drawable == null) {
            mRightSecondaryCtv.setCompoundDrawables(null, null, null, null)
            if (TextUtils.isEmpty(mRightSecondaryCtv.text)) {
                showRightSecondaryCtv(false)
            }
        } else {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            mRightSecondaryCtv.setCompoundDrawables(null, null, drawable, null)
            showRightSecondaryCtv(true)
        }
        return this
    }

    /**
     * Mirrors setLeftText, but tests index 2 to match where setLeftSecondaryDrawable places the
     * icon.
     */
    fun setLeftSecondaryText(text: CharSequence?): TitleBar {
        if (TextUtils.isEmpty(text)) {
            mLeftSecondaryCtv.text = ""
            if (mLeftSecondaryCtv.compoundDrawables[2] == null) {
                showLeftSecondaryCtv(false)
            }
        } else {
            mLeftSecondaryCtv.text = text
            showLeftSecondaryCtv(true)
        }
        return this
    }

    fun setRightText(text: CharSequence?): TitleBar {
        if (TextUtils.isEmpty(text)) {
            mRightCtv.text = ""
            if (mRightCtv.compoundDrawables[2] == null) {
                showRightCtv(false)
            }
        } else {
            mRightCtv.text = text
            showRightCtv(true)
        }
        return this
    }

    fun setRightSecondaryText(text: CharSequence?): TitleBar {
        if (TextUtils.isEmpty(text)) {
            mRightSecondaryCtv.text = ""
            if (mRightSecondaryCtv.compoundDrawables[2] == null) {
                showRightSecondaryCtv(false)
            }
        } else {
            mRightSecondaryCtv.text = text
            showRightSecondaryCtv(true)
        }
        return this
    }

    fun setRightSecondaryText(@StringRes resid: Int): TitleBar = setRightSecondaryText(resources.getString(resid))

    fun setRightText(@StringRes resid: Int): TitleBar = setRightText(resources.getString(resid))

    /**
     * The title icon sits at index 2, to the right of the title text, so a title with only an icon
     * stays visible after the text is cleared.
     */
    fun setTitleText(text: CharSequence?): TitleBar {
        if (TextUtils.isEmpty(text)) {
            mTitleCtv.text = ""
            if (mTitleCtv.compoundDrawables[2] == null) {
                showTitleCtv(false)
            }
        } else {
            mTitleCtv.text = text
            showTitleCtv(true)
        }
        return this
    }

    fun setTitleDrawable(@DrawableRes resId: Int): TitleBar = setTitleDrawable(resources.getDrawable(resId))

    fun setTitleDrawable(drawable: Drawable?): TitleBar {
        if (drawable == null) {
            mTitleCtv.setCompoundDrawables(null, null, null, null)
            if (TextUtils.isEmpty(mTitleCtv.text)) {
                showTitleCtv(false)
            }
        } else {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            mTitleCtv.setCompoundDrawables(null, null, drawable, null)
            showTitleCtv(true)
        }
        return this
    }

    fun setTitleText(@StringRes resid: Int): TitleBar = setTitleText(resources.getString(resid))

    /**
     * Used by the bold attributes. true gives Typeface.DEFAULT_BOLD and false gives
     * Typeface.DEFAULT.
     */
    private fun getTypeface(isBold: Boolean): Typeface = if (isBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT

    /**
     * These getters are declared nullable, but they read lateinit fields, so calling them before
     * initView throws UninitializedPropertyAccessException rather than returning null.
     */
    val leftCtv: AppCompatCheckedTextView?
        get() = mLeftCtv

    val rightCtv: AppCompatCheckedTextView?
        get() = mRightCtv

    val leftSecondaryCtv: AppCompatCheckedTextView?
        get() = mLeftSecondaryCtv

    val rightSecondaryCtv: AppCompatCheckedTextView?
        get() = mRightSecondaryCtv

    val titleCtv: AppCompatCheckedTextView?
        get() = mTitleCtv

    val titleLayout: RelativeLayout?
        get() = mTitleLayout

    /**
     * The click lambdas read mDelegate at tap time, so swapping or clearing the delegate takes
     * effect on the next tap without re-registering listeners.
     */
    fun setDelegate(delegate: Delegate?): TitleBar {
        mDelegate = delegate
        return this
    }

    /**
     * Changes only the enabled state of both left slots. Visibility and content stay as they are.
     */
    fun toggleAllLeftButton(enabled: Boolean) {
        mLeftCtv.isEnabled = enabled
        mLeftSecondaryCtv.isEnabled = enabled
    }

    fun toggleAllRightButton(enabled: Boolean) {
        mRightCtv.isEnabled = enabled
        mRightSecondaryCtv.isEnabled = enabled
    }

    fun enableLeftSecondaryButton(enabled: Boolean) {
        mLeftSecondaryCtv.isEnabled = enabled
    }

    fun enableRightSecondaryButton(enabled: Boolean) {
        mRightSecondaryCtv.isEnabled = enabled
    }

    fun enabledRightButton(enabled: Boolean) {
        mRightCtv.isEnabled = enabled
    }

    /**
     * The same maximum width in pixels is applied to both the primary and the secondary left slot.
     */
    fun setLeftCtvMaxWidth(maxWidth: Int): TitleBar {
        mLeftCtv.maxWidth = maxWidth

        mLeftSecondaryCtv.maxWidth = maxWidth
        return this
    }

    fun setRightCtvMaxWidth(maxWidth: Int): TitleBar {
        mRightCtv.maxWidth = maxWidth

        mRightSecondaryCtv.maxWidth = maxWidth
        return this
    }

    fun setTitleCtvMaxWidth(maxWidth: Int): TitleBar {
        mTitleCtv.maxWidth = maxWidth
        return this
    }

    /**
     * GONE rather than INVISIBLE, so a hidden slot takes no space in the layout. Calling this with
     * true directly shows the slot even if it has no text or icon.
     */
    fun showLeftCtv(isShow: Boolean): TitleBar {
        if (isShow) {
            mLeftCtv.visibility = View.VISIBLE
        } else {
            mLeftCtv.visibility = View.GONE
        }
        return this
    }

    fun showRightCtv(isShow: Boolean): TitleBar {
        if (isShow) {
            mRightCtv.visibility = View.VISIBLE
        } else {
            mRightCtv.visibility = View.GONE
        }
        return this
    }

    fun showLeftSecondaryCtv(isShow: Boolean): TitleBar {
        if (isShow) {
            mLeftSecondaryCtv.visibility = View.VISIBLE
        } else {
            mLeftSecondaryCtv.visibility = View.GONE
        }
        return this
    }

    fun showRightSecondaryCtv(isShow: Boolean): TitleBar {
        if (isShow) {
            mRightSecondaryCtv.visibility = View.VISIBLE
        } else {
            mRightSecondaryCtv.visibility = View.GONE
        }
        return this
    }

    fun showTitleCtv(isShow: Boolean): TitleBar {
        if (isShow) {
            mTitleCtv.visibility = View.VISIBLE
        } else {
            mTitleCtv.visibility = View.GONE
        }
        return this
    }

    /**
     * Pixel height of the theme's actionBarSize, read in initAttrs. It stays 0 until then, or if
     * the theme does not define that attribute.
     */
    private var actionBarHeight = 0

    /**
     * Registers one handler per slot, and each handler forwards to the matching Delegate method.
     */
    override fun setListener() {

        mLeftCtv.clickWithTrigger {
            mDelegate?.onClickLeftCtv()
        }

        mTitleCtv.clickWithTrigger {
            mDelegate?.onClickTitleCtv()
        }

        mRightCtv.clickWithTrigger {
            mDelegate?.onClickRightCtv()
        }

        mLeftSecondaryCtv.clickWithTrigger {
            mDelegate?.onClickLeftSecondaryCtv()
        }

        mRightSecondaryCtv.clickWithTrigger {
            mDelegate?.onClickRightSecondaryCtv()

        }

    }

    /**
     * This changes the existing layout params in place and asks for a new layout.
     */
    fun setStatusBarBackgroundHeight(height: Int): TitleBar {
        // The given height is added on top of the action bar height. For example, an
        // actionBarHeight of 112 px and a height of 48 give a background 160 px tall. This assumes
        // the view already has layout params.
        mStatusBarBackground.layoutParams.height = actionBarHeight + height
        mStatusBarBackground.requestLayout()
        return this
    }

    /**
     * Only the background view is painted. setTitleBarBackGround paints statusBarView as well.
     */
    fun setStatusBarBackgroundColor(color: Int) {
        mStatusBarBackground.setBackgroundColor(color)
    }

    /**
     * The argument goes straight to setBackgroundColor on both views, so it is read as an ARGB
     * color value.
     */
    fun setTitleBarBackGround(colorId: Int) {
        statusBarView.setBackgroundColor(colorId)
        mStatusBarBackground.setBackgroundColor(colorId)
    }

    /**
     * Expects one of View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    fun setDividerViewVisibility(visibility: Int) {
        dividerView.visibility = visibility
    }

    fun setDividerViewBgColor(color: Int) {
        dividerView.setBackgroundColor(color)
    }

    override fun initAttrs(context: Context, attrs: AttributeSet?) {
        // Reads a single theme attribute, so its value is at index 0. getDimension returns a float
        // that is truncated to whole pixels, and it defaults to 0 when the theme lacks the
        // attribute.
        val actionBarSizeTypedArray = context.obtainStyledAttributes(intArrayOf(androidx.appcompat.R.attr.actionBarSize))
        actionBarHeight = actionBarSizeTypedArray.getDimension(0, 0f).toInt()
        // The TypedArray must be recycled once read, and before the base class obtains its own
        // attributes.
        actionBarSizeTypedArray.recycle()

        // actionBarHeight is filled in before delegating, so it is already set by the time the
        // base implementation runs.
        super.initAttrs(context, attrs)
    }

    /**
     * Binds every lateinit view field from the inflated layout. Each later setter, listener and
     * attribute handler relies on these assignments having happened first.
     */
    override fun initView() {
        mLeftCtv = findViewById(R.id.ctv_title_bar_left)
        mRightCtv = findViewById(R.id.ctv_title_bar_right)
        mLeftSecondaryCtv = findViewById(R.id.ctv_title_bar_left_secondary)
        mRightSecondaryCtv = findViewById(R.id.ctv_title_bar_right_secondary)
        mTitleCtv = findViewById(R.id.ctv_title_bar_title)
        mStatusBarBackground = findViewById(R.id.title_background_resources)
        statusBarView = findViewById(R.id.status_bar)
        dividerView = findViewById(R.id.divider_view)
        mTitleLayout = findViewById(R.id.title_layout)
    }

    override fun getLayoutId(): Int = R.layout.uicore_view_title_bar

    /**
     * Supplies the attribute array whose indices initAttr switches on.
     */
    override fun getAttrInts(): IntArray = R.styleable.TitleBar

    override fun processLogic() {


    }

    override fun initAttr(attr: Int, typedArray: TypedArray) {
        // attr is an index into the R.styleable.TitleBar attribute array
        when (attr) {
            // Text attributes go through the public setters, so an empty value hides its slot
            // unless that slot already has an icon.
            R.styleable.TitleBar_titleBar_leftText -> setLeftText(typedArray.getText(attr))
            R.styleable.TitleBar_titleBar_titleText -> setTitleText(typedArray.getText(attr))
            R.styleable.TitleBar_titleBar_rightText -> setRightText(typedArray.getText(attr))
            R.styleable.TitleBar_titleBar_rightSecondaryText -> setRightSecondaryText(typedArray.getText(attr))

            // If the attribute yields no drawable, for example when set to @null, the left slot
            // falls back to UiCoreApp.drawables.iconBackId instead of being cleared.
            R.styleable.TitleBar_titleBar_leftDrawable -> {
                val drawable = typedArray.getDrawable(attr)
                if (drawable != null) {
                    setLeftDrawable(drawable)
                } else {
                    setLeftDrawable(UiCoreApp.drawables.iconBackId)
                }
            }
            // A null drawable here clears the slot's icons and hides the slot if it has no text
            // either.
            R.styleable.TitleBar_titleBar_titleDrawable -> setTitleDrawable(typedArray.getDrawable(attr))
            R.styleable.TitleBar_titleBar_rightDrawable -> setRightDrawable(typedArray.getDrawable(attr))
            R.styleable.TitleBar_titleBar_rightSecondaryDrawable -> setRightSecondaryDrawable(typedArray.getDrawable(attr))

            // One size is shared by all four side slots. The default is 12 scaled pixels rounded
            // to the nearest pixel, so a scaledDensity of 2.0 gives 24.5, which becomes 24 px.
            R.styleable.TitleBar_titleBar_leftAndRightTextSize -> {
                val leftTextSize = typedArray.getDimensionPixelSize(attr, (UiCoreApp.appCxt.resources.displayMetrics.scaledDensity * 12 + 0.5f).toInt())
                mLeftCtv.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize.toFloat())
                mRightCtv.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize.toFloat())
                mLeftSecondaryCtv.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize.toFloat())
                mRightSecondaryCtv.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize.toFloat())
            }
            R.styleable.TitleBar_titleBar_titleTextSize -> {
                // The default is 16 scaled pixels, so a scaledDensity of 3.0 gives 48.5, which
                // becomes 48 px.
                val titleTextSize = typedArray.getDimensionPixelSize(attr, (UiCoreApp.appCxt.resources.displayMetrics.scaledDensity * 16 + 0.5f).toInt())
                mTitleCtv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize.toFloat())
            }
            // A ColorStateList keeps per-state colors, such as disabled or checked. Without one,
            // all four side slots fall back to UiCoreApp.colors.primaryText.
            R.styleable.TitleBar_titleBar_leftAndRightTextColor -> if (typedArray.getColorStateList(attr) != null) {
                mLeftCtv.setTextColor(typedArray.getColorStateList(attr)!!)
                mRightCtv.setTextColor(typedArray.getColorStateList(attr)!!)
                mLeftSecondaryCtv.setTextColor(typedArray.getColorStateList(attr)!!)
                mRightSecondaryCtv.setTextColor(typedArray.getColorStateList(attr)!!)
            } else {
                mLeftCtv.setTextColor(UiCoreApp.colors.primaryText)
                mRightCtv.setTextColor(UiCoreApp.colors.primaryText)
                mLeftSecondaryCtv.setTextColor(UiCoreApp.colors.primaryText)
                mRightSecondaryCtv.setTextColor(UiCoreApp.colors.primaryText)

            }
            R.styleable.TitleBar_titleBar_titleTextColor -> if (typedArray.getColorStateList(attr) != null) {
                mTitleCtv.setTextColor(typedArray.getColorStateList(attr)!!)
            } else {
                mTitleCtv.setTextColor(UiCoreApp.colors.primaryText)
            }
            // The default padding is 3 scaled pixels, so a scaledDensity of 3.0 gives 9.5, which
            // becomes 9 px.
            R.styleable.TitleBar_titleBar_titleDrawablePadding -> mTitleCtv.compoundDrawablePadding = typedArray.getDimensionPixelSize(attr, (UiCoreApp.appCxt.resources.displayMetrics.scaledDensity * 3 + 0.5f).toInt())
            R.styleable.TitleBar_titleBar_leftDrawablePadding -> mLeftCtv.compoundDrawablePadding = typedArray.getDimensionPixelSize(attr, (UiCoreApp.appCxt.resources.displayMetrics.scaledDensity * 3 + 0.5f).toInt())
            // The right padding value is also applied to the left-secondary slot, whose icon sits
            // on the right of its text.
            R.styleable.TitleBar_titleBar_rightDrawablePadding -> {
                mRightCtv.compoundDrawablePadding = typedArray.getDimensionPixelSize(attr, (UiCoreApp.appCxt.resources.displayMetrics.scaledDensity * 3 + 0.5f).toInt())
                mLeftSecondaryCtv.compoundDrawablePadding = typedArray.getDimensionPixelSize(attr, (UiCoreApp.appCxt.resources.displayMetrics.scaledDensity * 3 + 0.5f).toInt())
                mRightSecondaryCtv.compoundDrawablePadding = typedArray.getDimensionPixelSize(attr, (UiCoreApp.appCxt.resources.displayMetrics.scaledDensity * 3 + 0.5f).toInt())
            }

            // The left slot gets the full padding on both sides. The right slot gets half on its
            // inner side, and both secondary slots get half on each side. With the default 15 at a
            // scaledDensity of 2.0, textPadding is 30, so the right slot gets 15 and 30 and the
            // secondaries get 15 and 15. Halving uses integer division, so 31 becomes 15.
            R.styleable.TitleBar_titleBar_leftAndRightPadding -> {
                val textPadding = typedArray.getDimensionPixelSize(attr, (UiCoreApp.appCxt.resources.displayMetrics.scaledDensity * 15 + 0.5f).toInt())
                mLeftCtv.setPadding(textPadding, 0, textPadding, 0)
                mRightCtv.setPadding(textPadding / 2, 0, textPadding, 0)
                mLeftSecondaryCtv.setPadding(textPadding / 2, 0, textPadding / 2, 0)
                mRightSecondaryCtv.setPadding(textPadding / 2, 0, textPadding / 2, 0)
            }
            // The max-width defaults are 90 scaled pixels for the side slots and 240 for the
            // title. At a scaledDensity of 2.0 these give 180 px and 480 px.
            R.styleable.TitleBar_titleBar_leftMaxWidth -> setLeftCtvMaxWidth(typedArray.getDimensionPixelSize(attr, (UiCoreApp.appCxt.resources.displayMetrics.scaledDensity * 90 + 0.5f).toInt()))
            R.styleable.TitleBar_titleBar_rightMaxWidth -> setRightCtvMaxWidth(typedArray.getDimensionPixelSize(attr, (UiCoreApp.appCxt.resources.displayMetrics.scaledDensity * 90 + 0.5f).toInt()))
            R.styleable.TitleBar_titleBar_titleMaxWidth -> setTitleCtvMaxWidth(typedArray.getDimensionPixelSize(attr, (UiCoreApp.appCxt.resources.displayMetrics.scaledDensity * 240 + 0.5f).toInt()))
            // The title defaults to bold and the side slots default to regular. The typeface is
            // set on each view's paint directly.
            R.styleable.TitleBar_titleBar_isTitleTextBold -> mTitleCtv.paint.typeface = getTypeface(typedArray.getBoolean(attr, true))
            R.styleable.TitleBar_titleBar_isLeftTextBold -> {
                mLeftCtv.paint.typeface = getTypeface(typedArray.getBoolean(attr, false))
                mLeftSecondaryCtv.paint.typeface = getTypeface(typedArray.getBoolean(attr, false))
            }
            R.styleable.TitleBar_titleBar_isRightTextBold -> {
                mRightCtv.paint.typeface = getTypeface(typedArray.getBoolean(attr, false))
                mRightSecondaryCtv.paint.typeface = getTypeface(typedArray.getBoolean(attr, false))
            }
            // Left and title default to shown, and right and right-secondary default to hidden.
            // These calls and the text or icon setters change the same views, so whichever handler
            // runs last decides a slot's visibility.
            R.styleable.TitleBar_titleBar_showLeft -> showLeftCtv(typedArray.getBoolean(attr, true))
            R.styleable.TitleBar_titleBar_showTitle -> showTitleCtv(typedArray.getBoolean(attr, true))
            R.styleable.TitleBar_titleBar_showRightText -> showRightCtv(typedArray.getBoolean(attr, false))
            R.styleable.TitleBar_titleBar_showRightSecondary -> showRightSecondaryCtv(typedArray.getBoolean(attr, false))
            R.styleable.TitleBar_titleBar_background -> {
                // The index read here is attr itself, since this branch only runs for it. If
                // no resource is given, the current background is kept.
                val statusBarBackgroundId = typedArray.getResourceId(R.styleable.TitleBar_titleBar_background, -1)
                if (statusBarBackgroundId != -1) {
                    mStatusBarBackground.setBackgroundResource(statusBarBackgroundId)
                }
            }
            // Without an explicit color the divider uses R.color.title_bar_divider_color.
            R.styleable.TitleBar_titleBar_splitLineColor -> dividerView.setBackgroundColor(
                typedArray.getColor(attr, ContextCompat.getColor(context, R.color.title_bar_divider_color))
            )
            // The divider is hidden unless the attribute is true.
            R.styleable.TitleBar_titleBar_isShowSplitLine -> {

                dividerView.visibility =
                    if (typedArray.getBoolean(attr, false)) VISIBLE else GONE
            }

        }
    }

    /**
     * One callback per tappable slot. Implementers must provide all five, even for slots that are
     * never shown.
     */
    interface Delegate {
        fun onClickLeftCtv()
        fun onClickRightCtv()
        fun onClickTitleCtv()
        fun onClickLeftSecondaryCtv()
        fun onClickRightSecondaryCtv()
    }
}
