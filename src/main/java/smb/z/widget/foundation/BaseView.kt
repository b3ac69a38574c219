/*
 * Provides shared Compose building blocks: a vertically scrolling column and a fixed arrow icon,
 * plus a preview that shows the icon on the app background. ColumnScroll passes its layout
 * settings straight to Column and adds only scrolling.
 */
package smb.z.widget.foundation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import smb.z.widget.R
import smb.z.widget.theme.appBackground

/**
 * 垂直滚动
 * @param modifier 颜色等背景信息
 * @param verticalArrangement 子view摆放位置
 * @param horizontalAlignment 子view摆放位置
 */
@Composable
fun ColumnScroll(modifier: Modifier = Modifier,
                 verticalArrangement: Arrangement.Vertical = Arrangement.Top,
                 horizontalAlignment: Alignment.Horizontal = Alignment.Start,
                 content: @Composable ColumnScope.() -> Unit) {

  // The caller's modifier comes first and verticalScroll is appended after it, so the caller's
  // size and background wrap the scrolling area. rememberScrollState keeps the scroll offset
  // across recompositions.
  Column(modifier = modifier.verticalScroll(rememberScrollState()),
         verticalArrangement = verticalArrangement,
         horizontalAlignment = horizontalAlignment,
         content = content)
}


/**
 * 更多箭头
 * @param modifier Modifier
 */
@Preview
@Composable
fun MoreItemIcon(modifier: Modifier = Modifier) {
  // The drawable is fixed here, so the caller's modifier can change only size, placement and
  // decoration.
  Image(painter = painterResource(id = (R.drawable.ic_more_normal)),
        contentDescription = "",
        modifier = modifier)
}

@Preview
@Composable
private fun MoreItemPreview() {
  // The icon is drawn over appBackground to show it as it appears against the app's background
  // colour.
  MoreItemIcon(Modifier.background(appBackground))
}
