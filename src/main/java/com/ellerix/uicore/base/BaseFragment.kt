/*
 * Builds every fragment view from a shared root layout. onCreateView inflates the root, inflates
 * the subclass layout into its container, and can inflate a TitleBar from a ViewStub.
 * onViewCreated then wraps the container in a LoadSir LoadService, applies ImmersionBar status bar
 * settings, and calls the open hooks in a fixed order for subclasses. Hide/show and
 * setUserVisibleHint changes go through one handler that runs onLazyLoadOnce while mIsLoadedData
 * is false and onVisibleToUser on every show. When event state is on, a MainScope coroutine
 * forwards global events to subscribeEvent until the view or fragment is destroyed.
 */
package com.ellerix.uicore.base

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.ellerix.uicore.R
import com.ellerix.uicore.UiCoreApp
import com.ellerix.uicore.base.statuslayout.ErrorCallback
import com.ellerix.uicore.base.statuslayout.LoadingCallback
import com.ellerix.uicore.base.statuslayout.OnMyReloadListener
import com.ellerix.uicore.dialog.LoadingDialog
import com.ellerix.uicore.entity.Event
import com.ellerix.uicore.entity.MutableFlowEvent
import com.ellerix.uicore.ext.loge
import com.ellerix.uicore.widget.view.TitleBar
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.callback.SuccessCallback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/*
 * @Description 基础 Fragment，支持 TitleBar
 */
abstract class BaseFragment : Fragment(), TitleBar.Delegate {
    //layoutContainer: 用户布局容器
    lateinit var layoutContainer: FrameLayout
    /**
     * Set by inflateBaseLayout and read by inflateTitleBar, onCreateView and setBackgroundColor,
     * so none of these may run before it.
     */
    lateinit var layoutRoot: ViewGroup

    /**
     * Read only in inflateTitleBar during onCreateView, so the value must be fixed before the view
     * is created.
     */
    open val enableTitleBar = false
    /**
     * When true, initEvents collects MutableFlowEvent.events and passes each event to
     * subscribeEvent.
     */
    open val enableEventState = false

    /**
     * Stays null unless enableTitleBar is true, and every title bar setter uses a safe call, so
     * those setters then do nothing.
     */
    var mTitleBar: TitleBar? = null
    /**
     * The show methods call it with safe calls, so they do nothing before onContentViewLoad
     * registers it, after onDestroyView, or when no view was registered.
     */
    var loadService: LoadService<Any?>? = null

    /**
     * Public, so a subclass can set it back to false to make the next show run onLazyLoadOnce
     * again.
     */
    var mIsLoadedData = false

    /**
     * Created lazily by toggleLoadingDialog and dropped by loadDialogClose in onDestroy.
     */
    private var loadDialog: LoadingDialog? = null

    /**
     * Kept so that both onDestroyView and onDestroy can cancel the collector started in
     * initEvents.
     */
    private var mainJob: Job? = null

    //页面布局 ID
    abstract fun getLayoutID(): Int

    /**
     * getArguments()--->initParams(savedInstanceState)
     */
    open fun initParams(savedInstanceState: Bundle?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        // initParams runs after this and before any view exists, so it can read arguments and
        // savedInstanceState but not views.
        super.onCreate(savedInstanceState)
        //初始化参数
        initParams(savedInstanceState)
    }

    /**
     * onCreateView-->inflateBaseLayout-->inflateLayout-->inflateTitleBar
     */
    open fun inflateBaseLayout(): View {
        // 基础布局
        layoutRoot =
            layoutInflater.inflate(R.layout.uicore_root_title_bar_layout_linear, null, false) as ViewGroup
        // The subclass layout goes into this container, and onContentViewInitCompleted wraps this
        // same view with LoadSir.
        layoutContainer = layoutRoot.findViewById(R.id.layout_base_container)
        return layoutRoot
    }

    open fun inflateLayout() {
        // A layout ID of 0 means no content layout, and the container stays empty.
        if (getLayoutID() != 0)
            layoutInflater.inflate(getLayoutID(), layoutContainer, true)
    }

    @SuppressLint("RestrictedApi")
    open fun inflateTitleBar() {
        loge("enableTitleBar ${enableTitleBar}")
        // Inflating replaces the ViewStub in the hierarchy, so this block can run only once for
        // each inflated root.
        if (enableTitleBar) {
            (layoutRoot.findViewById<View>(R.id.vs_titlebar) as ViewStub).apply {
                layoutResource = R.layout.uicore_element_titlebar
                inflate()
            }
            val titleBar = layoutRoot.findViewById<View>(R.id.titlebar) as TitleBar
            // Makes this fragment the delegate, so clicks reach the onClick overrides below.
            titleBar.setDelegate(this)
            mTitleBar = titleBar
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The root must exist first because inflateLayout and inflateTitleBar both read layoutRoot
        // or layoutContainer; the given container is not used.
        inflateBaseLayout()
        inflateLayout()
        inflateTitleBar()
        return layoutRoot
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //执行到这里，所有的View初始化完毕
        onContentViewInitCompleted()

        // Runs after the LoadService is registered, so the hooks below may already call
        // showLoading or showError.
        configStatusBar()
        initTitleBar()

        initFirstLogic()
        initViews()
        initEvents()
        setListener()
        initLastLogic()

        // With the default true, any loading or error state set by the hooks is replaced by
        // success; override isShowSuccess to keep it.
        if (isShowSuccess())
            showSuccess()
    }

    /**
     * The event collector and the LoadService belong to this view; onViewCreated makes new ones
     * when the view is made again from the back stack.
     */
    override fun onDestroyView() {
        mainJob?.cancel()
        loadService = null
        super.onDestroyView()
    }

    /**
     * MainScope is not tied to the fragment lifecycle, so cancelling here and in onDestroyView is
     * the only thing that stops event collection.
     */
    override fun onDestroy() {
        loadDialogClose()
        mainJob?.let {
            it.cancel()
        }
        super.onDestroy()
    }

    //动态隐藏和显示fragment 触发此方法
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // hidden true maps to invisible to the user, false to visible.
        handleOnVisibilityChangedToUser(!hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Compared before super changes userVisibleHint, because afterwards both sides would be
        // equal; hints set while not resumed are not forwarded.
        val isVisibleToUserChanged = isVisibleToUser != userVisibleHint
        super.setUserVisibleHint(isVisibleToUser)
        if (isResumed && isVisibleToUserChanged) {
            handleOnVisibilityChangedToUser(userVisibleHint)
        }
    }

    /**
     * Example: on the first show, mIsLoadedData goes from false to true and onLazyLoadOnce then
     * onVisibleToUser run; on the second show only onVisibleToUser runs, then this fragment's
     * status bar settings are applied again.
     */
    private fun handleOnVisibilityChangedToUser(isVisibleToUser: Boolean) {
        if (isVisibleToUser) {
            if (!mIsLoadedData) {
                mIsLoadedData = true
                onLazyLoadOnce()
            }
            onVisibleToUser()
            configStatusBar()
        } else {
            onInvisibleToUser()
        }
    }

    private fun loadDialogClose() {
        loadDialog?.let {
            if (it.isShowing)
                it.dismiss()
        }
        // Clearing the reference makes the next toggleLoadingDialog(true) create a new dialog.
        loadDialog = null
    }

    //init something
    open fun initFirstLogic() {}
    open fun initViews() {}
    open fun initLastLogic() {}

    // 开启事件状态时，在主线程收集全局事件并分发给 subscribeEvent
    open fun initEvents() {
        // Checked on every onViewCreated, so each new view starts its own collector.
        if (enableEventState) {
            // The collection runs on the main thread until onDestroyView cancels mainJob.
            mainJob = MainScope().launch {
                MutableFlowEvent.events.collect {
                    // Each event is handled on the main thread.
                    subscribeEvent(it)
                }
            }
        }
    }

    open fun setListener() {}

    //显示加载
    open fun showLoading() {
        loadService?.showCallback(LoadingCallback::class.java)
    }

    //展示成功状态
    open fun showSuccess() {
        loadService?.showCallback(SuccessCallback::class.java)
    }

    //显示报错
    open fun showError() {
        loadService?.showCallback(ErrorCallback::class.java)
    }

    /**
     * The class is passed to LoadService.showCallback as is.
     */
    open fun showLayout(clazz: Class<out Callback>) {
        loadService?.showCallback(clazz)
    }

    open fun isShowSuccess(): Boolean {
        return true
    }


    /**
     * 重新加载监听实现
     */
    open fun onNetReload(v: View?) {}


    /**
     * Called through OnMyReloadListener.onLoadAttach when LoadSir attaches its layout.
     */
    open fun onLoadSirAttach(view: View?) {
    }

    /**
     * Showing twice is harmless because isShowing is checked; hiding keeps the dialog for reuse.
     * Creating it uses requireContext, which throws if the fragment is not attached.
     */
    fun toggleLoadingDialog(show: Boolean) {
        if (show) {
            if (loadDialog == null)
                loadDialog = LoadingDialog(requireContext())
            if (loadDialog != null && !loadDialog!!.isShowing)
                loadDialog!!.show()
        } else {
            if (loadDialog != null && loadDialog!!.isShowing)
                loadDialog?.dismiss()
        }
    }

    //use-in lazy load
    open fun onVisibleToUser() {}


    open fun onInvisibleToUser() {}

    /**
     * 懒加载，只执行一次
     */
    open fun onLazyLoadOnce() {}

    open fun onContentViewInitCompleted() {
        // 表示 View 已全部初始化完毕
        //如果页面全部使用 LoadingService 加载，就用这种方式
        if (isAllViewLoadService())
            // When isAllViewLoadService returns false nothing is registered, and a subclass can
            // call onContentViewLoad with its own view.
            onContentViewLoad(layoutContainer)
    }

    open fun isAllViewLoadService(): Boolean {
        return true
    }

    //对 ContentView 进行 LoadService 包裹
    open fun onContentViewLoad(contentView: View?) {
        // Registration happens once per view; later calls keep the existing LoadService.
        if (loadService == null)
            // LoadSir reload clicks are routed to onNetReload and attach events to
            // onLoadSirAttach.
            loadService = LoadSir.getDefault().register(
                contentView, object : OnMyReloadListener {
                    override fun onLoadAttach(view: View?) {
                        onLoadSirAttach(view)
                    }

                    override fun onReload(v: View?) {
                        onNetReload(v)
                    }

                })
    }

    /**=================下面是控制标题栏的方法===================**/
    open fun initTitleBar() {}

    open fun setTitleView(view: View?) {
        ImmersionBar.setTitleBar(
            activity, view
        )
    }

    open fun setCustomStatusBarView(view: View) {
        ImmersionBar.setStatusBarView(
            activity, view
        )
    }

    open fun setTitleBarDividerVisible(visible: Boolean) {
        // true shows the divider, false sets it to GONE so it takes no space.
        mTitleBar?.setDividerViewVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    fun setTitleBackgroundColor(color: Int) {
        // color is a color resource ID resolved through ContextCompat.getColor, not an ARGB value.
        mTitleBar?.setBackgroundColor(ContextCompat.getColor(requireContext(), color))
    }

    /**=================下面是TitleBar的方法===================**/
    override fun onClickLeftCtv() {}

    override fun onClickLeftSecondaryCtv() {}

    override fun onClickTitleCtv() {}

    override fun onClickRightSecondaryCtv() {}

    override fun onClickRightCtv() {}

    open fun setTitle(title: CharSequence?) {
        // Does nothing when there is no title bar.
        mTitleBar?.setTitleText(title)
    }

    //================ Subscribe events =================
    open fun subscribeEvent(event: Event) {

    }

    /**=================下面是控制状态的方法===================**/
    open fun showBarStatus(): StatusBarMode {
        // The default is Color mode, a solid bar from getStatusBarColor with content fitted below
        // it.
        return StatusBarMode.Color
    }

    open fun isKeyboardEnable(): Boolean {
        return false
    }

    open fun isBarDarkFont(): Boolean {
        return false
    }

    /**
     * The settings collected on bar take effect only at the final bar.init() call, so every branch
     * must finish configuring before it.
     */
    open fun configStatusBar() {
        var bar = ImmersionBar.with(this, false)
        // None falls into the empty else branch, so bar.init() runs with the ImmersionBar
        // defaults.
        when (showBarStatus()) {
            StatusBarMode.Color -> {
                bar.statusBarColorInt(getStatusBarColor())
                bar.fitsSystemWindows(true)
                if (isBarDarkFont()) {
                    bar.statusBarDarkFont(true)
                }
            }
            StatusBarMode.Gradual -> {
                bar.fitsSystemWindows(false)
                val keyboardEnable = isKeyboardEnable()
                bar.keyboardEnable(keyboardEnable)
                bar.statusBarColorInt(Color.TRANSPARENT)
                bar.statusBarColorInt(getStatusBarColor())
                if (isBarDarkFont()) {
                    bar.statusBarDarkFont(true)
                }
                // The title bar's own status bar view is given to ImmersionBar, and its height
                // becomes the status bar height, or 0 when the fragment has no activity.
                mTitleBar?.let {
                    setCustomStatusBarView(it.statusBarView)
                    it.setStatusBarBackgroundHeight(if (activity != null) ImmersionBar.getStatusBarHeight(requireActivity()) else 0)
                }
            }
            StatusBarMode.Screen -> {
                bar.fitsSystemWindows(false)
                val keyboardEnable = isKeyboardEnable()
                bar.keyboardEnable(keyboardEnable)
                bar.statusBarColorInt(Color.TRANSPARENT)
                // Hands mTitleBar to ImmersionBar so the library fits it under the transparent
                // bar; requireActivity throws if the fragment is detached.
                ImmersionBar.setTitleBar(requireActivity(), mTitleBar)
                if (isBarDarkFont()) {
                    bar.statusBarDarkFont(true)
                }
            }
            else -> {}
        }
        bar.init()
    }

    @ColorInt
    open fun getStatusBarColor(): Int {
        // Returns a resolved color int, not a resource ID, as statusBarColorInt expects.
        return UiCoreApp.colors.toolbarBackground
    }

    open fun setBackgroundColor(color: Int) {
        // Like setTitleBackgroundColor, this takes a color resource ID and needs layoutRoot
        // already inflated.
        layoutRoot.setBackgroundColor(ContextCompat.getColor(requireContext(), color))
    }
}
