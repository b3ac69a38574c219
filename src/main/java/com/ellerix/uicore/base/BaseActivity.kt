/*
 * Base activity that builds a shared screen frame and runs a fixed setup sequence in onCreate. The
 * subclass layout is inflated into a container inside a base layout, and that base layout becomes
 * the content view. When enabled, a TitleBar is inflated from a ViewStub, and ImmersionBar styles
 * the status bar according to the chosen StatusBarMode. The root is registered with LoadSir so
 * state layouts can replace the content. Subclasses customise behaviour through open hooks that
 * onCreate calls in a set order; the class also handles keyboard hiding, language context and a
 * single reusable loading dialog.
 */
package com.ellerix.uicore.base

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.gyf.immersionbar.ImmersionBar
import com.ellerix.uicore.R
import com.ellerix.uicore.UiCoreApp
import com.ellerix.uicore.base.statuslayout.OnMyReloadListener
import com.ellerix.uicore.dialog.LoadingDialog
import com.ellerix.uicore.entity.Event
import com.ellerix.uicore.entity.MutableFlowEvent
import com.ellerix.uicore.ext.logd
import com.ellerix.uicore.utils.ActivityUtil
import com.ellerix.uicore.utils.KeyboardUtils
import com.ellerix.uicore.utils.LanguageUtils
import com.ellerix.uicore.widget.view.TitleBar
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.callback.SuccessCallback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir

import kotlinx.coroutines.launch

abstract class BaseActivity : AppCompatActivity(), TitleBar.Delegate {
    val MY_REQUEST_CODE = 1024
    /**
     * rootView, layoutRoot and layoutContainer are all assigned in inflateBaseLayout, so reading
     * them before onCreate reaches that step throws UninitializedPropertyAccessException.
     */
    lateinit var rootView: ViewGroup
    lateinit var layoutRoot: ViewGroup
    lateinit var layoutContainer: FrameLayout
    /**
     * Created lazily by toggleLoadingDialog and set back to null in onDestroy.
     */
    private var loadDialog: LoadingDialog? = null

    var versionCode = 0
    var versionNum = 0
    /**
     * Only initEvents reads this; subclasses must return true to receive subscribeEvent calls.
     */
    open val enableEventState = false
    open val enableTitleBar = true
    open val isDarkFont = true
    var isForceUpdate = false

    /**
     * Read in every StatusBarMode branch; returning false only skips the statusBarDarkFont(true)
     * call.
     */
    open fun isBarDarkFont() = true

    /**
     * Consulted only in the Screen and Gradual modes of configStatusBar.
     */
    open fun isKeyboardEnable(): Boolean = false

    open fun showBarStatus(): StatusBarMode = StatusBarMode.Color

    /**
     * 状态栏颜色
     */
    @ColorInt
    open fun getStatusBarColor(): Int {
        // Used only by the Color branch of configStatusBar.
        return UiCoreApp.colors.toolbarBackground
    }

    /**
     * 初始化当前ContentView
     */
    @LayoutRes
    abstract fun getLayoutID(): Int

    /**
     * Runs as the very first step of onCreate, before super.onCreate.
     */
    open fun configWindow(savedInstanceState: Bundle?) {}

    /**
     * 在setContentView之前，处理一些参数的获取
     */
    open fun initParams(savedInstanceState: Bundle?) {}

    /**
     * Does nothing while loadService is null, which is the case when isAllViewLoadService returns
     * false.
     */
    open fun showLayout(clazz: Class<out Callback>) {
        loadService?.showCallback(clazz)
    }

    open fun showSuccess() {
        loadService?.showCallback(SuccessCallback::class.java)
    }

    /**
     * 获取原始布局文件，有父布局
     */
    open fun inflateBaseLayout() {
        rootView = findViewById(android.R.id.content);
        // Inflated with a null parent, so layoutRoot is detached until inflateLayout passes it to
        // setContentView.
        layoutRoot =
            layoutInflater.inflate(R.layout.layout_base_activity, null, false) as ViewGroup
        layoutContainer = layoutRoot.findViewById<FrameLayout>(R.id.layout_base_container)
    }

    /**
     * 获取ContentView，
     */
    open fun inflateLayout() {
        // An id of 0 means no subclass layout; the empty base frame is still set as content.
        if (getLayoutID() != 0) {
            layoutInflater.inflate(
                getLayoutID(),
                layoutContainer, true
            )
        }
        super.setContentView(layoutRoot)
    }

    /**
     * 用stub初始化TitleBar
     */
    @SuppressLint("RestrictedApi")
    open fun inflateTitleBar() {
        //判断是否有TitleBar
        if (enableTitleBar) {
            // findViewById can only find the stub after inflateLayout has set layoutRoot as
            // content. The stub replaces itself when inflated, so a second call would find null.
            val vsTitleBar = findViewById<ViewStub>(R.id.vs_title)
            vsTitleBar.layoutResource = R.layout.layout_titlebar
            vsTitleBar.inflate()
            // Stays null when enableTitleBar is false; every title helper below then either falls
            // back to the platform title or does nothing.
            mTitleBar = findViewById(R.id.toolbarView)
            mTitleBar?.setDelegate(this)
        }

        // set TitleBar as actionBar\ActionBar 屏蔽掉actionbar 重复显示的title，
        getSupportActionBar()?.setDisplayShowTitleEnabled(false);
    }

    /**
     * 状态以及参数配置完毕，初始化一些定义的界面参数
     */
    open fun initTitleBar() {}

    open fun initView() {}
    open fun setListener() {}

    open fun initEvents() {
        // Collection is tied to lifecycleScope, so it stops when the activity is destroyed;
        // subclasses opt in by overriding enableEventState.
        if (enableEventState) {
            //监听所有事件
            lifecycleScope.launch {
                // lifecycleScope runs on the main dispatcher, so subscribeEvent receives each
                // event on the UI thread.
                MutableFlowEvent.events.collect {
                    subscribeEvent(it)
                }
            }
        }
    }

    open fun subscribeEvent(event: Event) {}


    /***********************************分离配置*******************************************/
    open fun configStatusBar() {
        // The builder only collects settings; none of them apply until init() at the end.
        val immersionBar: ImmersionBar = ImmersionBar.with(this, false)
        when (showBarStatus()) {
            // Screen draws content under a transparent status bar and pushes the title bar down by
            // the status bar height.
            StatusBarMode.Screen -> {
                immersionBar.fitsSystemWindows(false)
                //嵌套fragment如有输入框,需获取父activity的setSoftInputMode属性，单独设置无法生效
                val keyboardEnable = isKeyboardEnable()
                immersionBar.keyboardEnable(keyboardEnable)
                immersionBar.statusBarColorInt(Color.TRANSPARENT)
                mTitleBar?.let {
                    // Keeps a fits type already set on this builder.
                    immersionBar.titleBarMarginTop(it)
                }
                if (isBarDarkFont()) {
                    immersionBar.statusBarDarkFont(true)
                }
            }
            // Gradual uses the TitleBar's own statusBarView as the status bar background, sized to
            // the real status bar height.
            StatusBarMode.Gradual -> {
                immersionBar.fitsSystemWindows(false)
                //嵌套fragment如有输入框,需获取父activity的setSoftInputMode属性，单独设置无法生效
                val keyboardEnable = isKeyboardEnable()
                immersionBar.keyboardEnable(keyboardEnable)
                immersionBar.statusBarColorInt(Color.TRANSPARENT)
                if (isBarDarkFont()) {
                    immersionBar.statusBarDarkFont(true)
                }
                mTitleBar?.let {
                    //tooBarlayout 处理
                    setCustomStatusBarView(it.statusBarView)
                    it.setStatusBarBackgroundHeight(ImmersionBar.getStatusBarHeight(this))
                }

            }
            // Color keeps content below a solid bar by turning fitsSystemWindows on.
            StatusBarMode.Color -> {
                immersionBar.statusBarColorInt(getStatusBarColor())
                immersionBar.fitsSystemWindows(true)
                if (isBarDarkFont()) {
                    immersionBar.statusBarDarkFont(true)
                }
            }
            else -> {

            }
        }
        // Registered in every mode; changes are forwarded to the setOnKeyboardListener hook
        // through notifyKeyboardChange.
        immersionBar.setOnKeyboardListener { isPopup, keyboardHeight ->
            notifyKeyboardChange(this, isPopup, keyboardHeight)
        }
        immersionBar.init();
    }

    /**
     * 沉浸式模式下，自设标题栏，用于已有TitleBar但需要自控标题栏以及不用TitleBar
     */
    open fun setCustomStatusBarView(view: View) {
        ImmersionBar.setStatusBarView(this, view)
    }

    open fun setTitleView(view:View?) {
        ImmersionBar.setTitleBar(this, view)
    }

    /**
     * The order matters. initParams runs before any inflation, and LoadSir wraps layoutRoot right
     * after the layout exists. The title bar is inflated before configStatusBar because the Screen
     * and Gradual modes read mTitleBar. initTitleBar, initView and the listeners run once
     * everything exists, and showSuccess comes last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        /**
         * 待配置数据都初始化完成了，再进行状态栏的修改
         */
        configWindow(savedInstanceState)
        super.onCreate(savedInstanceState)
        ActivityUtil.addActivity(this)
        initParams(savedInstanceState)
        inflateBaseLayout()
        inflateLayout()
        onContentViewInitCompleted(layoutRoot)
        inflateTitleBar()
        configStatusBar()
        initTitleBar()
        initView()
        initEvents()
        setListener()
        if (isShowSuccess()) {
            showSuccess()
        }
    }

    /**********************************Touch event +++++++++++++++++*********************************/
    /**
     * 点击屏幕时，将属于EditText的区域排除,其余区域自动消失,以解决部分点击区域无法消失的问题.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Checked only on ACTION_DOWN. The event is always passed on to super, so the tap still
        // reaches its target after focus is cleared.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            var v = currentFocus
            // A tap landing outside the focused EditText's visible rectangle, such as one on a
            // button below it, clears focus and hides the keyboard.
            if (v is EditText) {
                val outR = Rect()
                v.getGlobalVisibleRect(outR)
                if (!outR.contains(ev!!.rawX.toInt(), ev!!.y.toInt())) {
                    v?.clearFocus()
                    KeyboardUtils.hideKeyboard(this)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        // Dismisses any showing dialog and drops the reference before the activity is released.
        loadDialogClose()
        ActivityUtil.finishActivity(this)
        super.onDestroy()
    }

    /**********************************语言 KeyBoard   事件+++++++++++++++++++++***********************************/

    override fun attachBaseContext(newBase: Context?) {
        // A null newBase stays null and is handed to super unchanged.
        val context = newBase?.let { LanguageUtils.changeAppLanguage(it) }
        super.attachBaseContext(context)
    }

    /**
     * Hook for keyboard show/hide events; the default does nothing.
     */
    open fun setOnKeyboardListener(isPopup: Boolean, keyboardHeight: Int) {

    }

    private fun notifyKeyboardChange(activity: BaseActivity, isPopup: Boolean, keyboardHeight: Int) {
        logd("isPopup $isPopup keyboardHeight $keyboardHeight")
        activity.setOnKeyboardListener(isPopup, keyboardHeight)
    }

    /**********************************对外定制使用一些方法+++++++++++++++++++++++++*********************/

    /**
     * 由于有的页面需要加载一些View镜像在HandView，有些不需要，是否全部加入stateLayout
     */
    open fun isAllViewLoadService(): Boolean {
        return true
    }

    /**
     * 默认显示View
     */
    open fun isShowSuccess(): Boolean {
        return true
    }

    /**
     * 可以根据各自项目更改状态布局
     */
    open fun onContentViewInitCompleted(contentView: View) {
        // When this check fails, nothing is registered with LoadSir, so showLayout and showSuccess
        // become no-ops.
        if (isAllViewLoadService()) {
            onContentViewLoad(contentView)
        }
    }

    /**
     * 根据各自项目更改重新加载策略
     */
    open fun onLoadSirAttach(view: View?) {
    }

    /**
     * 根据各自项目更改重新加载 status
     */
    open fun onNetReload(v: View?) {
    }

    /**
     * Null until onContentViewLoad registers the content view.
     */
    var loadService: LoadService<Any>? = null

    /**
     * 支持多次加载，已经初始化的不再初始化
     */
    open fun onContentViewLoad(contentView: View?) {
        // The guard makes repeated calls no-ops, so the first view registered stays wrapped.
        if (loadService == null) {
            // Uses the global default LoadSir configuration; reload and attach callbacks go to the
            // onNetReload and onLoadSirAttach hooks.
            loadService = LoadSir.getDefault().register(contentView, object : OnMyReloadListener {
                override fun onReload(v: View?) {
                    onNetReload(v)
                }

                override fun onLoadAttach(v: View?) {
                    onLoadSirAttach(v)
                }

            })
        }
    }

    /**
     * 设置右侧Image
     * TitleBar默认显示中间文本，右侧文本基本不改
     */
    open fun setRightCtvIcon(rightIcon: Int) {
        mTitleBar?.setRightDrawable(rightIcon)
    }

    /**
     * Routes the title to the TitleBar when one exists, otherwise to the platform title.
     */
    override fun setTitle(title: CharSequence?) {
        if(mTitleBar!=null){
            mTitleBar?.setTitleText(title)
        }else{
            super.setTitle(title)
        }

    }

    /**
     * Expects a color resource id, resolved through ContextCompat. setTitleBackground instead
     * takes an already resolved ColorInt.
     */
    fun setTitleFontColor(color: Int) {
        if(mTitleBar!=null){
            mTitleBar?.titleCtv?.setTextColor(ContextCompat.getColor(this, color))
        }else{
            setTitleColor(ContextCompat.getColor(this, color))
        }
    }
    fun setTitleBackgroundColor(color: Int) {
        mTitleBar?.setBackgroundColor(ContextCompat.getColor(this, color))
    }

    fun setTitleBackground(@ColorInt color: Int) {
        mTitleBar?.setBackgroundColor(color)
    }

    val isSetLanguage = true

    open fun setBackgroundColor(color: Int) {
        layoutRoot?.setBackgroundColor(ContextCompat.getColor(this, color))
    }

    /**
     * false maps to GONE rather than INVISIBLE, so the hidden divider takes no space.
     */
    open fun setTitleBarDividerVisible(visible: Boolean){
        var visibility = View.VISIBLE
        if(!visible){
            visibility = View.GONE
        }
        mTitleBar?.setDividerViewVisibility(visibility)
    }
    open fun setRightCtvText(rightText: String) {
        mTitleBar?.setRightText(rightText)
    }

    open fun setRightCtvText(rightText: Int) {
        mTitleBar?.setRightText(rightText)
    }

    var mTitleBar: TitleBar? = null
    /**
     * The left title button closes the activity by default; the other TitleBar callbacks are empty
     * hooks.
     */
    override fun onClickLeftCtv() {
        finish()
    }

    override fun onClickTitleCtv() {
    }

    override fun onClickRightCtv() {
    }

    override fun onClickLeftSecondaryCtv() {
    }

    override fun onClickRightSecondaryCtv() {
    }


    /**********************************Dialog+++++++++++++++++++++++++*********************/
    fun toggleLoadingDialog(show: Boolean) {
        // One dialog is created and reused. Showing only when it is not already visible means
        // repeated true calls do not stack dialogs.
        if (show) {
            if (loadDialog == null) {
                loadDialog = LoadingDialog(this)
            }
            if (loadDialog != null && loadDialog?.isShowing!!.not()) {
                loadDialog?.show()
            }
        } else {
            // Hiding keeps the instance for later reuse, unlike loadDialogClose.
            if (loadDialog != null && loadDialog?.isShowing!!) {
                loadDialog?.dismiss()
            }
        }
    }

    private fun loadDialogClose() {
        if (loadDialog != null && loadDialog?.isShowing!!) {
            loadDialog?.dismiss()
        }
        // Cleared so a later toggleLoadingDialog(true) would build a fresh dialog.
        loadDialog = null
    }

}
