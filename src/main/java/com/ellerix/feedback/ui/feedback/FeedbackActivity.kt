/*
 * Runs a feedback form where the user picks a problem type from a wheel dialog, enters a contact
 * email and a description of up to 500 characters, attaches images or videos, and submits it all
 * through FeedbackViewModel. start stores the locale and status-bar choice in the companion, then
 * passes the email, account, problem list and journal path as extras that initView reads. Text
 * watchers report whether each field is non-empty to vm.setSubmitState. Media is picked with the
 * system picker on Android 13 and later or with the EasyPhotos album otherwise, and both routes
 * end in setPhotoFile. submitData uploads the attachments and then submits, and the screen closes
 * when vm.feedbackBean emits.
 */
package com.ellerix.feedback.ui.feedback

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.android.easyphotos.Builder.AlbumBuilder
import com.android.easyphotos.callback.SelectCallback
import com.android.easyphotos.models.album.entity.Photo
import com.android.easyphotos.setting.Setting
import com.android.easyphotos.ui.EasyPhotosActivity
import com.android.easyphotos.utils.result.HolderFragment
import com.android.easyphotos.utils.toast.ToastUtils
import com.ellerix.feedback.FeedbackApp
import com.ellerix.feedback.R
import com.ellerix.feedback.adapter.FeedbackAdapter
import com.ellerix.feedback.adapter.GlideEngine
import com.ellerix.feedback.databinding.FeedbackActivityFeedbackBinding
import com.ellerix.feedback.decoration.GridSpacingItemDecoration
import com.ellerix.feedback.dialog.ChooseDialog
import com.ellerix.feedback.entity.FeedbackImage
import com.ellerix.feedback.ui.AndroidBug5497Workaround
import com.ellerix.feedback.ui.video.VideoPlayActivity
import com.ellerix.uicore.base.BindingActivity
import com.ellerix.uicore.base.StatusBarMode
import com.ellerix.uicore.entity.UiState
import com.ellerix.uicore.ext.clickWithTrigger
import com.ellerix.uicore.ext.errorToast
import com.ellerix.uicore.ext.loseFocus
import com.ellerix.uicore.ext.logd
import com.ellerix.uicore.ext.loge
import com.ellerix.uicore.ext.resDrawable
import com.ellerix.uicore.ext.resString
import com.ellerix.uicore.ext.successToast
import com.ellerix.uicore.ext.toEditable
import com.ellerix.uicore.network.ExceptionHandle
import com.ellerix.uicore.network.ApiException
import com.ellerix.uicore.permission.PermissionsWithRationaleAdapter.OnPermissionsListener
import com.ellerix.uicore.permission.PermissionManager.requestStoragePermission
import com.ellerix.uicore.utils.ActivityUtil
import com.ellerix.uicore.utils.FileUtils
import com.ellerix.uicore.utils.LanguageUtils
import java.io.File
import java.util.Arrays
import java.util.Locale
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The screen's title bar is turned on through enableTitleBar, and its layout comes from
 * getLayoutID.
 */
class FeedbackActivity : BindingActivity<FeedbackActivityFeedbackBinding>() {
    override val enableTitleBar: Boolean = true
    private val vm by viewModels<FeedbackViewModel>()
    override fun getLayoutID(): Int
        = R.layout.feedback_activity_feedback

    /**
     * One four-column grid manager is shared by the adapter and the RecyclerView, so both work
     * with the same span count.
     */
    private val layoutManager =
        GridLayoutManager(this, 4)

    private val adapter: FeedbackAdapter by lazy {
        FeedbackAdapter(this, layoutManager)
    }

    /**
     * Filled only once, from the problems extra or from the feedback_problem_list resource;
     * ChooseDialog indexes into it and currentProblem holds the chosen index.
     */
    private val problemWheelList = arrayListOf<ChooseDialog.WheelBean>()
    private var contactEmail: String? = null
    private var account: String? = null
    private var problems: List<String>? = null
    /**
     * Reset at the start of each setPhotoFile batch, so the size toast appears at most once for
     * each pick.
     */
    private var isLarge = false
    private var currentProblem: Int = 0
    /**
     * Used as the LengthFilter cap and as the denominator of the counter shown in titleText.
     */
    private val contentCount = 500
    /**
     * An empty string means no journal file is uploaded; initView sets it to empty when the extra
     * fails validation.
     */
    private var journalFilePath = ""

    override fun initView() {
        // Done first so that a problem dialog restored by the fragment manager is removed before
        // the screen is built again.
        clearFragmentsBeforeCreate()
        logd("initView ${resources.run { configuration.locales[0].language }}")
        AndroidBug5497Workaround.assistActivity(this)
        mBinding.setViewModel(vm)
        mBinding.lifecycleOwner = this
        contactEmail = intent.getStringExtra(FEEDBACK_CONTACT_EMAIL)
        account = intent.getStringExtra(FEEDBACK_ACCOUNT_EMAIL)
        problems = intent.getStringArrayListExtra(FEEDBACK_PROBLEMS)
        val drawable = resDrawable(FeedbackApp.drawables.iconEnterId)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        mBinding.problemTypeTv.setCompoundDrawables(null, null, drawable, null)
        // An explicit problems extra takes priority over the bundled string array, even if the
        // extra is an empty list.
        val problemList = problems ?: resources.getStringArray(R.array.feedback_problem_list).asList()

        // The guard keeps the wheel list from being filled twice if initView runs again on this
        // instance.
        if (problemWheelList.isEmpty()) {
            problemList.forEach {
                problemWheelList.add(ChooseDialog.WheelBean(0, it))
            }
        }
        journalFilePath = intent.getStringExtra(JOURNAL_FILE_PATH) ?: ""
        // The journal path is kept only if it is non-empty, exists, and is at most 10 * 1024 *
        // 1024 = 10,485,760 bytes; a file of 10,485,761 bytes is dropped.
        if (journalFilePath.isEmpty() || !File(journalFilePath).exists() || File(journalFilePath).length() > 10 * 1024 * 1024)
            journalFilePath = ""
        // A prefilled email is reported to the submit state at once, because nothing here changes
        // its text afterwards.
        contactEmail?.let {
            mBinding.emilEt.text = it.toEditable()
            vm.setSubmitState(FeedbackViewModel.TYPE_EMAIL_CONTENT, mBinding.emilEt.length() > 0)
        }
        mBinding.feedbackList.adapter = adapter
        mBinding.feedbackList.layoutManager = layoutManager
        mBinding.feedbackList.addItemDecoration(
            GridSpacingItemDecoration(4, 15, false)
        )
        // The list starts with an empty data set, and every later file is inserted through
        // adapter.addAll in setPhotoFile.
        adapter.setData(arrayListOf())
        mBinding.describeDetailEt.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(contentCount))
        // The counter starts at "0/500" and is rewritten by the describeDetailEt watcher after
        // each edit.
        mBinding.titleText.text = "${0}/$contentCount"
        // 设置阿拉伯左右显示方向
        if (resources.run { configuration.locales.size() > 0 && configuration.locales.get(0).language == LANGUAGE_AR })
            setArLayout()

    }


    override fun initTitleBar() {
        setTitle(resString(R.string.feedback_title))
        setTitleBackground(FeedbackApp.colors.background)
        mTitleBar?.run {
            showLeftCtv(true)
        }
    }

    override fun showBarStatus(): StatusBarMode = StatusBarMode.Gradual

    override fun isBarDarkFont() = statusBarDarkFont

    override fun setListener() {
        // The loading dialog is shown exactly while the UI state is Loading and is hidden for any
        // other state.
        vm.uiState.observe(this) {
            toggleLoadingDialog(it is UiState.Loading)
        }

        mBinding.emilEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Non-empty text counts as filled here; the email format is checked separately by
                // emailVerify on focus loss and on submit.
                vm.setSubmitState(FeedbackViewModel.TYPE_EMAIL_CONTENT, mBinding.emilEt.length() > 0)
            }

        })
        mBinding.emilEt.loseFocus {
            vm.emailVerify(mBinding.emilEt.text.toString())
        }
        mBinding.problemTypeTv.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // problemTypeTv is filled only by the dialog's confirm callback, so this reports
                // whether a problem type has been chosen.
                vm.setSubmitState(FeedbackViewModel.TYPE_PROBLEM, mBinding.problemTypeTv.length() > 0)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        mBinding.describeDetailEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The counter uses the field length, which the LengthFilter keeps at or below
                // contentCount.
                mBinding.titleText.text = "${mBinding.describeDetailEt.length()}/$contentCount"
                vm.setSubmitState(FeedbackViewModel.TYPE_DESCRIBE_DETAIL, mBinding.describeDetailEt.length() > 0)
            }

        })
        adapter.itemClick = { _, _ ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The limit is FEEDBACK_PHOTO_COUNT minus one less than the adapter's data size;
                // for example, with a count of 9 and 3 entries in the data, the picker may return
                // up to 7 items.
                val maxNumPhotosAndVideos: Int = FeedbackAdapter.FEEDBACK_PHOTO_COUNT - (adapter.getData().size - 1)
                val mediaTypeList = listOf(
                    "image/jpg", "image/jpeg", "image/png", "image/gif", "image/bmp",
                    "video/3gp", "video/mov", "video/mp4"
                )
                val pickImagesIntent = Intent(MediaStore.ACTION_PICK_IMAGES)
                pickImagesIntent.putExtra(
                    Intent.EXTRA_MIME_TYPES,
                    mediaTypeList.toTypedArray()
                )
                pickImagesIntent.setType("*/*")

                // When the limit is 1 or less, EXTRA_PICK_IMAGES_MAX is not set and the picker
                // runs with its default single selection.
                if (maxNumPhotosAndVideos > 1) {
                    pickImagesIntent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, maxNumPhotosAndVideos)
                }
                loge("maxNumPhotosAndVideos $maxNumPhotosAndVideos")
                pickMedia.launch(pickImagesIntent)
            } else
                requestPermission { pickPhoto(FeedbackAdapter.FEEDBACK_PHOTO_COUNT - (adapter.getData().size - 1)) }
        }
        mBinding.submitButton.clickWithTrigger {
            // Submitting stops here if the email fails emailVerify, so no upload starts.
            if (vm.emailVerify(mBinding.emilEt.text.toString())) {
                val photoFiles = arrayListOf<File>()
                loge("submitMb " + adapter.getData().size)
                for (i in 0..<adapter.getData().size) {
                    adapter.getData()[i].let {
                        // Entries with id 0 or no file are not sent. Every item added by
                        // setPhotoFile carries id 1 and a file.
                        if (it.id != 0 && it.file != null)
                            photoFiles.add(it.file!!)
                    }
                }
                submitData(photoFiles)
            }
        }
        // Any value emitted on feedbackBean is treated as success: a toast is shown and the screen
        // finishes.
        vm.feedbackBean.observe(this) {
            resString(R.string.feedback_submit_success).successToast()
            finish()
        }

        mBinding.contentLayout.clickWithTrigger {
            selectFeedbackType()
        }

        // When the text is taller than the box, for example 12 lines at 40 px (480) in a 300 px
        // field, the parent is told not to steal the touch so the EditText can scroll. The block
        // is released on ACTION_UP, and the listener returns false so the EditText still handles
        // the event.
        mBinding.describeDetailEt.setOnTouchListener { v: View, event: MotionEvent ->
            val viewHeight: Int = mBinding.describeDetailEt.height
            val lineHeight: Int = mBinding.describeDetailEt.lineHeight //获取行高
            val textHeight = mBinding.describeDetailEt.lineCount * lineHeight
            if (textHeight > viewHeight) {
                v.parent.requestDisallowInterceptTouchEvent(true)
                when (event.action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_UP -> v.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            false
        }
    }

    /**
     * Only fragments tagged feedbackChooseDialogTag are removed, and commitNow applies the removal
     * at once rather than on a later frame.
     */
    private fun clearFragmentsBeforeCreate() {
        val fragments: List<Fragment> = supportFragmentManager.fragments
        if (fragments.size == 0) return

        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        var fragment: Fragment?

        for (i in fragments.indices) {
            fragment = fragments[i]
            if (fragment.tag == feedbackChooseDialogTag) transaction.remove(fragment)
        }
        transaction.commitNow()
    }

    private val feedbackChooseDialogTag = "feedback_chooseDialog"
    /**
     * Each call makes a new dialog preselected at currentProblem. Confirming stores the chosen
     * index and writes its name into problemTypeTv, which triggers that field's TYPE_PROBLEM
     * watcher.
     */
    private fun selectFeedbackType() {
        val dialog = ChooseDialog().apply {
            setWheelBeanList(problemWheelList)
            //设置当前选中的item下标
            currentItem = currentProblem
            //设置监听回调
            confirmFun = {
                currentProblem = it
                this@FeedbackActivity.mBinding.problemTypeTv.setText(problemWheelList[it].name)
            }
        }
        dialog.show(supportFragmentManager, feedbackChooseDialogTag)
    }

    private fun setArLayout() {
        mBinding.emilEt.gravity = Gravity.RIGHT
        mBinding.describeDetailEt.gravity = Gravity.RIGHT
    }


    /**
     * Images under 10 MB and videos under 200 MB (209,715,200 bytes) are kept, each tagged with id
     * 1. Videos also keep their source Uri. Files that are neither images nor videos are dropped
     * with no message. Oversized files are skipped and set isLarge.
     */
    private fun setPhotoFile(files: List<MediaFile>) {
        val newFileList = arrayListOf<FeedbackImage>()
        isLarge = false
        for (i in files.indices) {
            val file = files[i].file
            val filePath = file.absolutePath
            if (FileUtils.isImageFile(filePath)) {
                if (file.length() < 10 * 1024 * 1024)
                    newFileList.add(FeedbackImage(1, file))
                else {
                    isLarge = true
                }
            } else {
                if (FileUtils.isVideoFile(file.absolutePath)) {
                    if (file.length() < 200 * 1024 * 1024)
                        newFileList.add(
                            FeedbackImage(
                                1,
                                file,
                                files[i].url
                            )
                        )
                    else
                        isLarge = true
                }
                loge("file " + file.length())
            }
        }
        if (isLarge) {
            errorToast(resString(R.string.feedback_file_too_large))
        }
        // The kept files are inserted at index size - 1 of the current data, so they go before
        // whatever entry is last.
        adapter.addAll(adapter.getData().size - 1, newFileList)
    }

    /**
     * The steps run one after another in lifecycleScope: first the photos are uploaded, then the
     * journal file as a one-element list if a path is set, then the feedback is submitted with the
     * resulting URL lists.
     */
    private fun submitData(photoFiles: List<File>) {
        lifecycleScope.launch(CoroutineExceptionHandler { _, exception ->
                Log.e("TAG", "launchCatch: ${exception is ApiException} $exception")
                // Any thrown exception is mapped through ExceptionHandle, its message (if any) is
                // toasted, and the loading dialog is hidden, because no later state change would
                // hide it.
                val handle = ExceptionHandle.handle(exception)
                handle.message?.let { msg -> errorToast(msg) }
                toggleLoadingDialog(false)
            }) {
            val uploadImages = vm.uploadImages(photoFiles)
            val journalUrls = if (journalFilePath.isNotEmpty())
                vm.uploadImages(mutableListOf(File(journalFilePath))) else emptyList()
            val detail = mBinding.describeDetailEt.text.toString()
            val title = mBinding.problemTypeTv.text.toString()
            // The email is trimmed only at this point, while emailVerify on submit checks the
            // untrimmed text.
            val contactEmail = mBinding.emilEt.text.toString().trim()
            // The device is described as brand and model joined by a space.
            val equipmentTypeName = "${android.os.Build.BRAND} ${android.os.Build.MODEL}"
            vm.submitFeedback(
                detail,
                uploadImages,
                journalUrls,
                title,
                account,
                contactEmail,
                equipmentTypeName
            )
        }
    }

    /**
     * The launcher is registered in a field initializer so that registration happens while the
     * activity is being constructed, before it starts.
     */
    private val pickMedia: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                // Several picks come in clipData; a single pick comes in the data Uri alone.
                if (null == data || data.clipData == null) {
                    data?.data?.let { uri -> FileUtils.uri2File(uri)?.let { setPhotoFile(listOf(MediaFile(it, uri))) } }
                } else {
                    val listMedia = arrayListOf<MediaFile>()
                    for (i in 0 until (data.clipData!!.itemCount)) {
                        val uri: Uri = data.clipData!!.getItemAt(i).uri
                        loge("multiple current Uri:$uri")
                        // A Uri that cannot be turned into a File is skipped; if all are skipped,
                        // setPhotoFile is not called.
                        val uri2File = FileUtils.uri2File(uri) ?: continue
                        listMedia.add(
                            MediaFile(
                                file = uri2File,
                                url = uri
                            )
                        )
                    }
                    if (listMedia.isNotEmpty())
                        setPhotoFile(listMedia)
                }
            }
        }

    /**
     * Pairs each resolved file with the Uri it came from, so that both picker routes can feed
     * setPhotoFile.
     */
    data class MediaFile(val file: File, val url: Uri)

    /**
     * The EasyPhotos Setting values are global and are written again on each call, with the count
     * set to the remaining limit. After that, the album is opened through a headless holder
     * fragment that receives the result.
     */
    private fun pickPhoto(limit: Int) {
        val builder = AlbumBuilder.createAlbum(this, false, GlideEngine)
        // album picker settings
        Setting.playGif = false
        Setting.fileProviderAuthority = "$packageName.fileProvider"
        Setting.showVideo = true
        Setting.showOriginalMenu = false
        Setting.showCleanMenu = false
        Setting.count = limit
        Setting.mimeTypes =
            Arrays.asList(
                "image/jpg",
                "image/jpeg",
                "image/png",
                "image/gif",
                "image/bmp",
                "video/3gp",
                "video/mov",
                "video/mp4"
            )
        ToastUtils.getInstance().showToast = {
            errorToast(it)
        }
        /**
         * Video preview starts VideoPlayActivity from the activity on top, since the album screen,
         * not this one, is in front when a preview is requested.
         */
        Setting.onPreviewVideo = { uri, _ ->
            val topActivity = ActivityUtil.getTopActivity()
            val intent = Intent(topActivity, VideoPlayActivity::class.java)
            intent.putExtra(VideoPlayActivity.VIDEO_PATH, FileUtils.uri2FilePath(uri))
            topActivity.startActivity(intent)
        }

        val callback: SelectCallback = object : SelectCallback {
            override fun onResult(photos: ArrayList<Photo?>?, isOriginal: Boolean) {
                // A null result is ignored; otherwise each Photo's path and Uri become one
                // MediaFile.
                if (photos == null) return
                photos.run {
                    val photoFiles = arrayListOf<MediaFile>()
                    val photoSize = size
                    photoFiles.ensureCapacity(photoSize)
                    for (i in 0..<photoSize) {
                        photoFiles.add(
                            MediaFile(
                                File(photos[i]!!.path),
                                photos[i]!!.uri
                            )
                        )
                    }
                    setPhotoFile(photoFiles)
                }
            }

            override fun onCancel() {
            }
        }
        builder
            .prepare()
        (builder.activity?.get() as? FragmentActivity)?.run {
            val srcFragManager: FragmentManager = supportFragmentManager
            val tag = "com.huantansheng.easyphotos"
            // The holder fragment is reused if it already exists; otherwise it is added and
            // executePendingTransactions attaches it right away, so it can call
            // startActivityForResult in the same pass.
            var holderFragment =
                srcFragManager.findFragmentByTag(tag) as HolderFragment?
            if (holderFragment == null) {
                holderFragment = HolderFragment()
                with(srcFragManager.beginTransaction()) {
                    add(holderFragment, tag)
                    commit()
                }
                srcFragManager.executePendingTransactions()
            }

            holderFragment.callback = callback
            //以下方式防重复点击
            val context = holderFragment.context
            val currentTime = System.currentTimeMillis()
            // Launches less than 600 ms after the last one are ignored; the timestamp is static on
            // EasyPhotosActivity, so it is shared by every caller.
            if (currentTime - EasyPhotosActivity.lastStartTime >= 600) {
                EasyPhotosActivity.lastStartTime = currentTime
                // The album result comes back to the holder fragment with request code 68 and
                // reaches this screen through the callback set above.
                holderFragment.startActivityForResult(
                    Intent(
                        context,
                        EasyPhotosActivity::class.java
                    ), 68
                )
            }
        } ?: throw RuntimeException("mActivity or mFragmentV maybe null, you can not use this method... ")
    }

    /**
     * allGrant runs only if every requested permission is granted. On denial, the loop runs for i
     * in 0..20 / 100, which is 0..0, so it emits once and waits 100 ms before onCompletion shows
     * the denial toast.
     */
    private fun requestPermission(allGrant: () -> Unit) = requestStoragePermission(
        permissionsListener = object : OnPermissionsListener {
            override fun onAllPermissionGranted(
                allGranted: Boolean,
                deniedPermission: List<String>?,
            ) {
                if (allGranted)
                    allGrant()
                else {

                    lifecycleScope.launch {
                        val waitCount: Long = 20
                        flow {
                            for (i in 0..waitCount / 100) {
                                emit(i)
                                delay(100)
                            }
                        }.flowOn(Dispatchers.IO).onCompletion {
                            errorToast(resString(R.string.feedback_permission_denied))
                        }.collect()
                    }
                }
            }
        }
    )

    override fun attachBaseContext(newBase: Context?) {
        var baseContext: Context? = newBase
        // The locale stored by start is applied only when LanguageUtils.useLanguage is false;
        // otherwise the base context is passed through unchanged.
        if (!LanguageUtils.useLanguage) {
            baseContext = newBase?.run { LanguageUtils.changeAppLocale(this, languageLocale) }
        }
        super.attachBaseContext(baseContext)
    }

    companion object {
        const val FEEDBACK_CONTACT_EMAIL = "FEEDBACK_CONTACT_EMAIL"
        const val FEEDBACK_ACCOUNT_EMAIL = "FEEDBACK_ACCOUNT_EMAIL"
        const val FEEDBACK_PROBLEMS = "FEEDBACK_PROBLEMS"
        const val JOURNAL_FILE_PATH = "JOURNAL_FILE_PATH"
        const val LANGUAGE_AR = "ar"
        /**
         * These values are static, written by start and read later by the new instance, so they
         * stay in effect until the next call to start.
         */
        private var languageLocale: Locale = Locale.getDefault()
        private var statusBarDarkFont = true

        /**
         * The static preferences are written before the intent is sent, so they are already in
         * place when the new activity attaches its base context. Null arguments are placed as null
         * extras, and initView treats them as absent.
         */
        fun start(
            context: Context,
            contactEmail: String? = null,
            account: String? = null,
            problems: ArrayList<String>? = null,
            journalFilePath: String? = null,
            locale: Locale = Locale.getDefault(),
            statusFontIsDark: Boolean = true,
        ) {
            statusBarDarkFont = statusFontIsDark
            languageLocale = locale
            Intent(context, FeedbackActivity::class.java).let {
                it.putExtra(FEEDBACK_CONTACT_EMAIL, contactEmail)
                it.putExtra(FEEDBACK_ACCOUNT_EMAIL, account)
                it.putStringArrayListExtra(FEEDBACK_PROBLEMS, problems)
                it.putExtra(JOURNAL_FILE_PATH, journalFilePath)
                context.startActivity(it)
            }
        }
    }
}
