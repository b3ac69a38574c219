package smb.z.play.detail.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Size
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.content.DialogInterface
import android.view.View
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import smb.z.R
import smb.z.base.data.AppToken
import smb.z.base.util.ActivityManager
import smb.z.payment.PayState
import smb.z.payment.PaymentViewModel
import smb.z.play.detail.VideoDetailViewModel
import smb.z.widget.foundation.LoadingView
import smb.z.widget.theme.ShortVideoTheme
import smb.z.widget.toast.showErrorToast

class SkuDialog : DialogFragment() {

    private val viewModel: VideoDetailViewModel by activityViewModels()
    private val paymentViewModel: PaymentViewModel by activityViewModels()

    private var onDismiss: (() -> Unit)? = null

    private fun ScreenSize(): Size = resources.displayMetrics.run { Size(widthPixels, heightPixels) }

    /**
     * The sheet takes a fraction of the screen height, 0.7 by default: on a 2400-pixel-tall
     * display it is 1680 pixels.
     */
    private fun getDialogMaxHeight(maxHeight: Float = 0.7f) = (ScreenSize().height * maxHeight).toInt()

    private fun setFullView() {
        dialog!!.run {
            // Must run before the window's content is added, which is why setFullView is called
            // from onCreateView and not after it.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window!!.run {
                decorView.setPadding(0, 0, 0, 0)
                attributes = attributes.apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = getDialogMaxHeight()
                    gravity = Gravity.BOTTOM
                }
                val windowInsetsController =
                    WindowInsetsControllerCompat(this, decorView)
                windowInsetsController.systemBarsBehavior =
                    WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                // Replaces the window background with a transparent drawable so only the Compose
                // content is visible, bottom-aligned.
                setBackgroundDrawable(ColorDrawable())
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Back press and outside taps cannot close the sheet; it closes only through the close
        // callback, the login redirect or a successful payment.
        isCancelable = false
        setFullView()
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                ShortVideoTheme {
                    SkuRoute(viewModel, { dismiss() }){
                        // Guests are sent to login instead of creating an order, and the sheet
                        // closes first.
                        if (!AppToken.isUserLogin()) {
                            dismiss()
                            ActivityManager.goLogin()
                            return@SkuRoute
                        }
                        paymentViewModel.createOrder(requireActivity(), it)
                    }
                    val payState by paymentViewModel.payState.collectAsState()
                    LoadingView(isLoading = payState is PayState.Paying)
                    when (payState) {
                        is PayState.PayFailure -> {
                            // Keyed on the state so the toast shows once per failure; resetting to
                            // default stops it from showing again on recomposition.
                            LaunchedEffect(payState){
                                showErrorToast(smb.z.base.util.getString(R.string.pay_failed))
                                paymentViewModel.setPayStateDefault()
                            }
                        }

                        is PayState.PaySuccessful -> {
                            // The state is reset before dismissing so the activity-scoped view
                            // model does not carry a success state into the next dialog.
                            LaunchedEffect(payState){
                                paymentViewModel.setPayStateDefault()
                                viewModel.refreshUserInfo()
                                dismiss()
                            }
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss?.invoke()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes user info each time the dialog resumes, including on return from the login or
        // payment screens.
        viewModel.refreshUserInfo()
    }

    fun setOnDismiss(onDismiss: () -> Unit) {
        this.onDismiss = onDismiss
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Ignores a second show call while this instance is already attached, avoiding a duplicate
        // add of the same fragment.
        if (isAdded) return
        super.show(manager, tag)
    }
}
