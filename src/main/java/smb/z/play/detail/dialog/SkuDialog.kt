/*
 * Shows a bottom sheet where the user picks a diamond package and starts paying for it. SkuDialog
 * sizes its window to the bottom of the screen and hosts a Compose tree. SkuRoute reads the
 * package list and the user's balance from the activity-scoped VideoDetailViewModel and passes
 * them to SkuScreen, which holds the selected index and returns the chosen skuId. The dialog sends
 * users who are not logged in to login; otherwise it creates an order through PaymentViewModel. It
 * then watches payState to show a loading overlay, a failure toast, or a refresh and dismiss on
 * success, resetting payState to default after each handled result.
 */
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
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import smb.z.base.log.logd
import smb.z.play.detail.bean.SkuInfo
import smb.z.widget.button.ButtonView
import smb.z.widget.theme.primaryColor
import smb.z.widget.theme.white1A
import smb.z.widget.theme.white80

/**
 * Dialog that joins the package screen to the payment flow and reports its own dismissal to an
 * optional listener.
 */
class SkuDialog : DialogFragment() {

    /**
     * activityViewModels shares both view models with the host activity, so the package list, user
     * info and payment state are the activity's own instances, not copies held by this dialog.
     */
    private val viewModel: VideoDetailViewModel by activityViewModels()
    private val paymentViewModel: PaymentViewModel by activityViewModels()

    /**
     * Optional listener that onDismiss calls after the framework has handled the dismissal.
     */
    private var onDismiss: (() -> Unit)? = null

    private fun screenSize(): Size = resources.displayMetrics.run { Size(widthPixels, heightPixels) }

    /**
     * Returns a fraction of the screen height in pixels; with the default 0.7 on a 2400 px tall
     * display this gives 1680.
     */
    private fun getDialogMaxHeight(maxHeight: Float = 0.7f) = (screenSize().height * maxHeight).toInt()

    /**
     * Must run after the fragment's Dialog exists, because both dialog and window are
     * force-unwrapped; onCreateView meets this, since DialogFragment builds the Dialog before
     * asking for the view.
     */
    private fun setFullView() {
        dialog!!.run {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window!!.run {
                // Removing the decor padding lets the content reach both screen edges, which
                // MATCH_PARENT alone would not do.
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
                // A ColorDrawable with no colour is transparent, so the Compose content's rounded
                // top corners show through instead of a default dialog frame.
                setBackgroundDrawable(ColorDrawable())
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Back presses and outside taps cannot close the sheet; it closes only through the close
        // icon, the login redirect or a successful payment.
        isCancelable = false
        setFullView()
        return ComposeView(requireContext()).apply {
            // Disposes the composition with the fragment's view lifecycle, so collectors and
            // effects stop when the view is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                ShortVideoTheme {
                    // The second lambda receives the skuId of the selected package from
                    // SkuScreen's recharge button.
                    SkuRoute(viewModel, { dismiss() }){
                        // Without a login, the dialog closes before the login screen opens, and no
                        // order is created.
                        if (!AppToken.isUserLogin) {
                            dismiss()
                            ActivityManager.goLogin()
                            return@SkuRoute
                        }
                        paymentViewModel.createOrder(requireActivity(), it)
                    }
                    // Collected next to SkuRoute in the same theme, so the loading overlay and
                    // result handling share the dialog's content area.
                    val payState by paymentViewModel.payState.collectAsState()
                    LoadingView(isLoading = payState is PayState.Paying)
                    when (payState) {
                        is PayState.PayFailure -> {
                            // The effect is keyed on the state object, so it runs once per
                            // failure; resetting to default removes this branch and stops the
                            // toast from repeating on recomposition.
                            LaunchedEffect(payState){
                                showErrorToast(smb.z.base.util.getString(R.string.pay_failed))
                                paymentViewModel.setPayStateDefault()
                            }
                        }

                        is PayState.PaySuccessful -> {
                            LaunchedEffect(payState){
                                // The state is reset first, so the success branch is not hit
                                // again; then the balance is reloaded, and the dialog closes last.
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

    /**
     * super runs first, so the fragment is already being removed when the listener runs.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss?.invoke()
    }

    /**
     * Reloads user info on every resume, for example after returning from a payment or login
     * screen, so the balance shown stays current.
     */
    override fun onResume() {
        super.onResume()
        viewModel.refreshUserInfo()
    }

    fun setOnDismiss(onDismiss: () -> Unit) {
        this.onDismiss = onDismiss
    }

    /**
     * Skips a second show while this instance is already added, which would otherwise try to add
     * the same fragment twice.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (isAdded) return
        super.show(manager, tag)
    }
}

private const val TAG = "SkuDialog"

@Preview
@Composable
private fun SkuScreenPreview() {
    // Preview with an empty list and a balance of 99, so only the header, an empty row, the button
    // and the tips appear.
    SkuScreen(ArrayList<SkuInfo>(), 99, {}) {

    }
}

/**
 * Bridges the view model's flows to the stateless SkuScreen; it recomposes whenever skuList or
 * userInfo emits.
 */
@Composable
internal fun SkuRoute(
    model: VideoDetailViewModel,
    onDismiss: () -> Unit,
    onRecharge: (String) -> Unit
) {
    val list by model.skuList.collectAsState()
    val info by model.userInfo.collectAsState()
    logd("SkuScreenlist $list ", TAG)
    // While user info has not loaded (null), the balance shows 0.
    SkuScreen(list, info?.currentDiamond ?: 0, onDismiss, onRecharge)
}

/**
 * 单个SKU商品
 *
 * @param position 在列表中的位置
 * @param skuInfo 商品信息
 * @param isSelect 是否选中
 * @param onClick 点击回调，参数为位置
 */
@Composable
fun SkuItemView(
    position: Int = 0,
    skuInfo: SkuInfo,
    isSelect: Boolean = false,
    onClick: (position: Int) -> Unit,
) {
    // Box stacks the badge drawn below on top of the card's top-left corner.
    Box {
        Column(
            modifier = Modifier.clip(RoundedCornerShape(6.dp))
                .widthIn(min = 132.dp) // 宽度可变化
                .background(if (isSelect) Color(0x1AFFB290) else Color(0x292B2E1A)) // 背景透明度变化
                .border(2.dp, if (isSelect) primaryColor else Color(0XFF292B2E), RoundedCornerShape(6.dp))
                .clickable { onClick(position) },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier.padding(top = 40.dp, bottom = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(painter = painterResource(R.drawable.ic_diamond), contentDescription = "close")
                Text(
                    modifier = Modifier.padding(horizontal = 6.dp),
                    text = skuInfo.bindingRightsQuantity.toString(),
                    color = Color.White, fontSize = 14.sp
                )
            }
            Text(
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                text = skuInfo.price,
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
            )
            Row(
                modifier = Modifier.padding(top = 10.dp, bottom = 32.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    modifier = Modifier.padding(end = 6.dp),
                    text = skuInfo.averagePrice,
                    color = Color.White, fontSize = 12.sp,
                )
                Image(painter = painterResource(R.drawable.ic_diamond), contentDescription = "close")
            }
        }
        // Only the first package gets the "most popular" badge, whose corner rounding matches the
        // card's top-left corner.
        if (position == 0)
            Text(
                text = stringResource(R.string.play_most_popular), modifier = Modifier
                .clip(RoundedCornerShape(topStart = 6.dp, bottomEnd = 6.dp))
                .background(
                    Brush.horizontalGradient(
                        colors = listOf(
                            Color(0xFFFFB82D), Color(0xFFFF552D)
                        )
                    )
                )
                .padding(horizontal = 6.dp, vertical = 4.dp),
                color = Color.White
            )
    }
}

@Composable
private fun SkuScreen(
    list: List<SkuInfo>?,
    currentDiamond: Int,
    onDismiss: () -> Unit,
    onRecharge: (String) -> Unit
) {
    logd("SkuScreen ", TAG)
    WindowInsets(0, 0, 0, 0)
    // Clip and background are applied before padding, so the dark sheet fills the full width and
    // the padding only insets the content; the whole column scrolls when taller than the window.
    Column(
        modifier = Modifier.clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)).background(Color(0xFF141619))
            .padding(16.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) makes the title take the remaining width, pushing the close icon to the
            // row's end.
            Text(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                text = stringResource(R.string.play_title), fontSize = 16.sp, color = Color.White
            )
            Image(painter = painterResource(R.drawable.ic_close), contentDescription = "close", modifier = Modifier.clickable{ onDismiss() })
        }
        HorizontalDivider(
            modifier = Modifier.padding(vertical = 16.dp),
            thickness = 1.dp, color = white1A
        )

        Row(
            modifier = Modifier.padding(bottom = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = stringResource(R.string.play_balance), fontSize = 16.sp, color = Color.White)
            // 钻石总数
            Image(painter = painterResource(R.drawable.ic_diamond), contentDescription = "close")
            Text(
                text = currentDiamond.toString(),
                modifier = Modifier.padding(horizontal = 8.dp),
                fontSize = 16.sp, color = Color.White
            )
        }

        // A null list hides both the package row and the recharge button; an empty list shows
        // them, but the button does nothing because getOrNull(0) returns null.
        if (list != null) {
            // This state lives inside the if, so it is dropped and restarts at 0 whenever the list
            // becomes null and then returns.
            var selectPosition by remember { mutableStateOf(0) }
            // 选项卡
            LazyRow(
                contentPadding = PaddingValues(1.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // Each card's index is both its position key for selection and the trigger for the
                // first-item badge.
                items(list.size) {
                    SkuItemView(it, list[it], it == selectPosition) { position -> selectPosition = position }
                }
            }
            //底部钻石充值按钮
            ButtonView(
                R.string.recharge_diamond, Modifier.padding(vertical = 24.dp),
                fontSize = 16.sp,
                onClick = {
                    list.getOrNull(selectPosition)?.let { onRecharge(it.skuId) }
                }
            )
        }
        // 提示
        Text(
            modifier = Modifier.padding(vertical = 10.dp),
            text = stringResource(R.string.play_tips_1),
            fontSize = 12.sp, color = white80, lineHeight = 16.sp
        )
        // The two tip texts are shown whether or not a list has loaded.
        Text(
            modifier = Modifier.padding(bottom = 16.dp),
            text = stringResource(R.string.play_tips_2),
            fontSize = 12.sp, color = white80, lineHeight = 16.sp
        )
    }
}
