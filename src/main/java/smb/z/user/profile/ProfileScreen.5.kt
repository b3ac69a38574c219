package smb.z.user.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import smb.z.base.util.getDrawable
import smb.z.user.profile.bean.UserInfoAbout
import smb.z.widget.image.ImageLoad
import smb.z.widget.theme.getHintColor
import smb.z.widget.theme.getPrimaryColor
import smb.z.widget.theme.getWhite80

@Composable
@Preview
fun UserInfoViewPreview() {
    // A null about renders the guest layout with no user data.
    UserInfoView(null) {
    }
}

@Composable
fun UserInfoView(about: UserInfoAbout?, onRecharge: () -> Unit) {
    Column(modifier = Modifier
        .padding(start = 16.dp, end = 16.dp, top = 40.dp, bottom = 14.dp), verticalArrangement = Arrangement.Top) {

        Box(modifier = Modifier, contentAlignment = Alignment.TopEnd) {
            // A null about or null userInfo counts as a guest, so the login prompt shows until
            // user data arrives.
            val isGuest = about?.userInfo?.isGuest() ?: true
            Row(modifier = Modifier.padding(bottom = 24.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // An empty avatar string is treated like a missing one and falls back to a bundled
                // drawable instead of a network load.
                val avatar = about?.userInfo?.avatar ?: ""
                if (avatar.isEmpty()) {
                    Image(
                        modifier = Modifier,
                        painter = painterResource(if (about?.userInfo?.isGuest() == true) R.drawable.ic_user_header_default else R.drawable.ic_default_user_avator),
                        contentDescription = ""
                    )
                } else {
                    // The network avatar is clipped to a 60dp circle and cropped to fill it, and
                    // the guest header drawable shows while it loads.
                    ImageLoad(
                        URL=avatar,
                        modifier = Modifier
                            .width(60.dp)
                            .height(60.dp)
                            .clip(CircleShape),
                        onError = {
                        },
                        placeHolder = getDrawable(R.drawable.ic_user_header_default),
                        contentScale = ContentScale.Crop
                    )
                }
                val userName = about?.userInfo?.userName ?: ""
                // The weight lets the name column take the leftover width, which pushes the login
                // prompt to the row's end.
                Column(modifier = Modifier.padding(horizontal = 10.dp).weight(1f), verticalArrangement = Arrangement.Top) {
                    Text(userName, color = Color.White, fontSize = 16.sp)
                    if (isGuest) {
                        val hintTxt = stringResource(id = R.string.guest_user_normal_des)
                        Text(hintTxt, color =  getWhite80(), modifier = Modifier.padding(vertical = 8.dp))
                    }
                }
                if (isGuest) {
                    val loginTxt = stringResource(id = R.string.app_login_immediately)
                    Text(loginTxt, color = getPrimaryColor(), modifier = Modifier.clickable {

                    })
                    Image(
                        painter = painterResource(id = R.drawable.ic_v_more),
                        contentDescription = "more"
                    )
                }
            }
            // The settings button shows only for signed-in users and is aligned to the top end of
            // the enclosing Box, over the header row.
            if (!isGuest) {
                Box(
                    modifier = Modifier
                        .background(getHintColor(), RoundedCornerShape(34.dp))
                        .padding(horizontal = 10.dp, vertical = 4.dp).clickable {
                        }) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_setting), contentDescription = "setting",
                    )
                }
            }
        }
        // A missing userInfo shows zero diamonds rather than hiding the discount view.
        val diamond = about?.userInfo?.currentDiamond ?: 0
        // Only the first SKU's averagePrice is passed on, and an empty skuList or null about
        // yields an empty string.
        val price = about?.skuList?.getOrNull(0)?.averagePrice ?: ""
        DiscountView(diamond, price, onRecharge)
    }
}
