/*
 * Robolectric tests that drive the feedback form as a user would. The form is opened through
 * FeedbackActivity.start from a host activity. Fields are filled, and the system photo picker is
 * answered with files made in the cache directory. The form is then submitted to StubServer, whose
 * recorded state is read back. open() has to run first in every test, because it calls
 * StubServer.use() and sets screen. The other helpers only advance the main looper or read views.
 */
package com.ellerix.feedback

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.Parcel
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import com.ellerix.feedback.databinding.FeedbackActivityFeedbackBindingImpl
import com.ellerix.feedback.databinding.FeedbackItemFeedbackLayoutBinding
import com.ellerix.feedback.dialog.ChooseDialog
import com.ellerix.feedback.entity.PreViewImage
import com.ellerix.feedback.ui.feedback.FeedbackActivity
import com.ellerix.feedback.ui.video.VideoPlayActivity
import com.ellerix.uicore.widget.adapter.BindingRvViewHolder
import com.previewlibrary.GPreviewActivity
import java.io.File
import java.io.RandomAccessFile
import java.time.Duration
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import smb.z.StubServer

/**
 * The fixed 360×800 dp screen gives the form and the problem-type wheel a definite size, and the
 * wheel test works out its touch positions from that size.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class FeedbackActivityTest {
    /**
     * A getter, so each use fetches the shadow of the main looper that the activity and its
     * dialogs run on.
     */
    private val main get() = shadowOf(Looper.getMainLooper())
    /**
     * Set only by open(); the recreate test needs the controller to rebuild the same activity.
     */
    private lateinit var screen: ActivityController<FeedbackActivity>

    /** Opens the form as the Me screen does. */
    private fun open(): FeedbackActivity {
        // Called before any screen is built, so the form's requests go through StubServer from its
        // first load.
        StubServer.use()
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        FeedbackActivity.start(host, null, null, null, null, Locale.ENGLISH, false)
        // The form is built from the intent the host actually started, so it gets exactly the
        // extras that start() puts in, including the English locale.
        return Robolectric.buildActivity(FeedbackActivity::class.java, shadowOf(host).nextStartedActivity).also { screen = it }.setup().get()
    }

    /** Runs the main thread on, past the 600 ms that clickWithTrigger ignores repeated taps for. */
    private fun settle() = main.idleFor(Duration.ofMillis(700))

    /**
     * Polls for work finished off the main thread: each round advances looper time by 50 ms,
     * checks, then sleeps 50 ms of real time. That allows 200 rounds, about 10 s of each, before
     * failing.
     */
    private fun until(done: () -> Boolean) {
        repeat(200) { main.idleFor(Duration.ofMillis(50)); if (done()) return; Thread.sleep(50) }
        fail("timed out")
    }

    /**
     * Reads the text of the custom toast layout; gives null when no toast has been shown or it has
     * no view.
     */
    private fun toast() = (ShadowToast.getLatestToast()?.view as ViewGroup?)
        ?.findViewById<TextView>(com.ellerix.uicore.R.id.toast_text)?.text?.toString()

    /**
     * Makes a file of the given length without writing data, by setLength; 10L * 1024 * 1024 gives
     * the 10 485 760-byte file that the size check refuses.
     */
    private fun file(name: String, size: Long = 64) =
        File(org.robolectric.RuntimeEnvironment.getApplication().cacheDir, name).apply { RandomAccessFile(this, "rw").use { it.setLength(size) } }

    /**
     * Throws if no holder is bound at position i, so tiles must be laid out (settle() after
     * changes) before this is called.
     */
    private fun tile(a: FeedbackActivity, i: Int) =
        (a.mBinding.feedbackList.findViewHolderForAdapterPosition(i) as BindingRvViewHolder<*>).bind as FeedbackItemFeedbackLayoutBinding

    /** Taps the add tile and answers the system photo picker with the files. */
    private fun attach(a: FeedbackActivity, vararg files: File) {
        // The add tile is always the adapter's last item, so count minus one finds it whatever has
        // been attached.
        tile(a, a.mBinding.feedbackList.adapter!!.itemCount - 1).img.performClick()
        // The first file becomes the clip's root item and the rest are added after it, which is
        // how a multi-select pick comes back.
        val clip = ClipData.newRawUri("", Uri.fromFile(files[0]))
        files.drop(1).forEach { clip.addItem(ClipData.Item(Uri.fromFile(it))) }
        // Answers the picker request the tap started with RESULT_OK, sending the URIs in clipData
        // rather than in the intent's data.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().also { it.clipData = clip })
        settle()
    }

    /**
     * problemTypeTv is set directly, so the problem-type dialog is skipped; settle() lets the
     * submit button's state follow the edits.
     */
    private fun fill(a: FeedbackActivity) = a.mBinding.run {
        emilEt.setText("viewer@mail.com")
        problemTypeTv.text = "Playback problem"
        describeDetailEt.setText("The episode stops")
        settle()
    }

    @Test
    fun theFormChecksTheEmailAndEnablesSubmitOnceFilled() {
        val a = open()
        val b = a.mBinding
        // The binding implementation's mboundView4 is the view that shows the email error text.
        val error = (b as FeedbackActivityFeedbackBindingImpl).mboundView4
        b.emilEt.setText("viewer@mail") // no dot in the domain
        b.emilEt.requestFocus()
        // Moving focus to another field is what triggers the email check; setText alone does not.
        b.describeDetailEt.requestFocus() // the email field loses focus: checked
        settle()
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(a.getString(R.string.email_invalid), error.text.toString())
        assertFalse(b.submitButton.isEnabled)

        fill(a)
        assertTrue(b.submitButton.isEnabled)
        // "The episode stops" is 17 characters, counted against the 500 limit.
        assertEquals("17/500", b.titleText.text.toString())
        // 600 characters still read as 500/500, so neither the counter nor the text goes past the
        // limit.
        b.describeDetailEt.setText("x".repeat(600))
        assertEquals("500/500", b.titleText.text.toString())
    }

    @Test
    fun choosingAProblemTypeSetsItOnTheForm() {
        val a = open()
        a.mBinding.contentLayout.performClick()
        settle()
        // The dialog is looked up by the tag the form shows it with.
        val dialog = a.supportFragmentManager.findFragmentByTag("feedback_chooseDialog") as ChooseDialog
        val wheel = dialog.mBinding.wheelView
        // The test takes the wheel to show five rows: with a height of 500 px a row is 100 px, the
        // press lands at y=300 and the release at y=100, a drag of two rows upward.
        val row = wheel.height / 5f
        val t = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 3 * row, MotionEvent.ACTION_UP to row)) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, action, wheel.width / 2f, y, 0))
        }
        dialog.mBinding.confirmView.performClick()
        settle()
        // After the two-row drag and confirm, the third entry (index 2) of feedback_problem_list
        // is on the form.
        assertEquals(a.resources.getStringArray(R.array.feedback_problem_list)[2], a.mBinding.problemTypeTv.text.toString())
        assertFalse(dialog.isAdded)
    }

    @Test
    fun theProblemTypeDialogOpenAtARecreateLeavesTheFormWorking() {
        open().mBinding.contentLayout.performClick()
        settle()
        // The dialog is still showing when the activity is recreated, so the fragment manager
        // restores it with the new activity.
        val a = screen.recreate().get()
        settle()
        a.mBinding.contentLayout.performClick()
        settle()
        // Tapping again after the restore must leave exactly one ChooseDialog, not a restored one
        // plus a new one.
        assertEquals(1, a.supportFragmentManager.fragments.count { it is ChooseDialog })
    }

    @Test
    fun attachmentsAreAddedRefusedRemovedPreviewedAndPlayed() {
        val a = open()
        val clip = file("clip.mp4")
        // Four picks in one result: big.png is over the size limit and is dropped with a toast
        // while the others are kept.
        attach(a, file("a.png"), file("b.jpg"), file("big.png", 10L * 1024 * 1024), clip)
        assertEquals(a.getString(R.string.feedback_file_too_large), toast())
        assertEquals(4, a.mBinding.feedbackList.adapter!!.itemCount) // a, b, the clip and the add tile

        // Tile 1 is b.jpg; deleting it leaves a.png, the clip and the add tile.
        tile(a, 1).deleteButton.performClick()
        settle()
        assertEquals(3, a.mBinding.feedbackList.adapter!!.itemCount)

        tile(a, 1).img.performClick()
        // Tapping the clip's tile opens the preview with every attachment.
        val sent = shadowOf(a).nextStartedActivity
        // Writing the intent to a Parcel and reading it back checks that the PreViewImage items
        // and their bounds survive the trip between activities.
        val parcel = Parcel.obtain().apply { sent.writeToParcel(this, 0); setDataPosition(0) }
        val got = Intent.CREATOR.createFromParcel(parcel).apply { setExtrasClassLoader(PreViewImage::class.java.classLoader) }
        assertNotNull(got.getParcelableArrayListExtra<PreViewImage>(GPreviewActivity.ITEMS)!![1].bounds) // as the system hands it on
        val preview = Robolectric.buildActivity(GPreviewActivity::class.java, sent).setup().get()
        // The preview shows exactly one "▶" view (for the clip); tapping it starts
        // VideoPlayActivity.
        ArrayList<View>().also { preview.window.decorView.findViewsWithText(it, "▶", View.FIND_VIEWS_WITH_TEXT) }.single().performClick()
        val video = shadowOf(a).nextStartedActivity
        assertEquals(VideoPlayActivity::class.java.name, video.component!!.className)
        val player = Robolectric.buildActivity(VideoPlayActivity::class.java, video).setup().get()
        // The player gets the clip's own file path.
        assertEquals(clip.path, shadowOf(player.mBinding.videoView).videoPath)
    }

    @Test
    fun aSinglePickedFileIsAdded() { // the system picker answers one pick in the intent's data
        val a = open()
        tile(a, 0).img.performClick()
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent(null, Uri.fromFile(file("one.png"))))
        settle()
        // One attachment plus the add tile.
        assertEquals(2, a.mBinding.feedbackList.adapter!!.itemCount)
    }

    @Test
    fun submittingUploadsTheFilesAndPostsTheQuestion() {
        // Clears what the server recorded in earlier tests, so index 0 below is this submit's
        // upload and question.
        StubServer.control("""{"reset":true}""")
        val a = open()
        fill(a)
        attach(a, file("shot.png"))
        a.mBinding.submitButton.performClick()
        // The upload and the post run off the main thread; success finishes the activity.
        until { a.isFinishing }
        assertEquals(a.getString(R.string.feedback_submit_success), toast())

        val state = StubServer.state()
        val upload = state.getJSONArray("uploads").getJSONObject(0)
        assertEquals("shot.png", upload.getString("name"))
        val question = state.getJSONArray("questions").getJSONObject(0)
        assertEquals("viewer@mail.com", question.getString("customer_email"))
        assertEquals("Playback problem", question.getString("question_type_name"))
        assertEquals("The episode stops", question.getString("content"))
        assertEquals("200333", question.getString("pid"))
        // The question refers to the file by the location the upload returned, so the upload has
        // to finish before the question is posted.
        assertEquals(upload.getString("location"), question.getJSONArray("files").getJSONObject(0).getString("file_url"))
    }

    @Test
    fun aServerFailureShowsTheErrorAndKeepsTheForm() {
        // The failure is reported in the response body with a message; the form shows that message
        // as its toast.
        StubServer.control("""{"reset":true,"fail":{"path":"/SupportCenterApi/addQuestion","code":500,"message":"Try again later"}}""")
        val a = open()
        fill(a)
        a.mBinding.submitButton.performClick()
        until { toast() == "Try again later" }
        settle()
        // On failure the form stays open with its input kept, and no question is stored.
        assertFalse(a.isFinishing)
        assertEquals("viewer@mail.com", a.mBinding.emilEt.text.toString())
        assertEquals(0, StubServer.state().getJSONArray("questions").length())
        // No reset this time: the same path now fails at the HTTP level with status 500, and the
        // form shows its own text for that status.
        StubServer.control("""{"fail":{"path":"/SupportCenterApi/addQuestion","http_status":500}}""")
        a.mBinding.submitButton.performClick()
        until { toast() == "Server error (500)" }  // an HTTP failure ends the submit too
    }
}
