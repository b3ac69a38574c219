/*
 * Compose UI for lists: MessageList stacks one MessageRow per message in a non-lazy Column, while
 * MessageView shows a lazy list of index-labelled rows and a trailing loading text. When the last
 * row is composed, it starts an effect that turns the shared showLoading flag on for one second,
 * which recomposes the footer item.
 */
package smb.z.login.info.ui.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import smb.z.login.info.ui.login.bean.FriendListBean

@Composable
fun MessageList(messages: List<Message>) {
    Column(
        verticalArrangement = Arrangement.Top
    ) {
        // Every message is composed at once, with no scrolling or recycling.
        messages.forEach {
            MessageRow(message = it)
        }

    }

}

@Composable
fun MessageRow(message: Message) {
    Text(message.msg, modifier = Modifier.padding(10.dp))
}

@Composable
fun MessageView(list: SnapshotStateList<FriendListBean.Data>) {
    val state = rememberLazyListState()
    var showLoading by remember { mutableStateOf(false) }
    LazyColumn(state = state) {
        item {// empty leading item
        }
        // Rows show only their index, not the list contents. Only the row whose index equals size
        // minus 1 launches the effect, so a list of 5 triggers it at index 4.
        items(list.size) {
            Text("Item: $it")
            if (it == list.size - 1) {
                LaunchedEffect(Unit) {
                    showLoading = true
                    delay(1000L)
                    showLoading = false
                }
            }
        }
        item {
            if (showLoading) {
                Text(
                    "loading....",
                    modifier = Modifier.padding(10.dp)
                )
            }
        }
    }
}
