package smb.z.user.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import smb.z.widget.dialog.roundedCorner

const val ME_ROUTE = "user/me"
private const val TAG = "MeScreen"

@Composable
private fun DiscountView(diamond: Int = 0, averagePrice: String = "", onRecharge: () -> Unit) {
    Surface(
        shape = RoundedCornerShape(8.dp),
        color = Color.White.copy(alpha = 0.1f),
        modifier = Modifier.border(
            1.dp,
            Brush.linearGradient(listOf(Color(0x5CFFB065), Color(0x00FFB268))),
            RoundedCornerShape(8.dp)
        )
    ) {
        Column(verticalArrangement = Arrangement.Top) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = stringResource(R.string.diamond),
                    color = Color.White,
                    fontSize = 16.sp,
                    modifier = Modifier
                        .padding(16.dp)
                        .weight(1f)
                )
                Image(
                    painter = painterResource(id = R.drawable.icon_diamond),
                    contentDescription = "diamond"
                )
                Text(
                    text = diamond.toString(),
                    color = Color.White,
                    fontSize = 16.sp,
                    modifier = Modifier.padding(start = 6.dp, end = 16.dp),
                )
            }
            // The fixed 58dp height bounds the FillBounds background, which stretches the image to
            // this box rather than keeping its aspect ratio.
            Box(modifier = Modifier.height(58.dp)) {
                Image(
                    painter = painterResource(id = R.drawable.discount_bg),
                    contentDescription = "background",
                    contentScale = ContentScale.FillBounds,
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(RoundedCornerShape(8.dp))
                )
                Row(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        modifier = Modifier
                            .weight(1f)
                            .padding(vertical = 8.dp)
                    ) {
                        Text(text = stringResource(R.string.starter_offer), color = Color(0xFFB96F00))
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // The price is shown as given followed by " / " and a diamond icon, so
                            // an empty averagePrice still renders the slash and icon.
                            Text(text = "$averagePrice / ", color = Color(0xFFB96F00))
                            Image(painter = painterResource(id = R.drawable.icon_diamond), "")
                        }
                    }
                    // The clickable modifier comes after padding, so the touch area is only the
                    // padded label inside the rounded pill; moving it before roundedCorner would
                    // widen the tap target to the whole pill.
                    Text(
                        text = stringResource(R.string.recharge),
                        color = Color.White,
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .roundedCorner(35.dp, Color(0xFFFF8E26))
                            .padding(horizontal = 12.dp, vertical = 4.dp)
                            .clickable { onRecharge.invoke() }
                    )
                }
            }
        }
    }
}
