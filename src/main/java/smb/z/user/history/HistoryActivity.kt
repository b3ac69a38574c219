package smb.z.user.history

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import smb.z.base.activity.BaseComponentActivity
import smb.z.base.util.ActivityManager
import smb.z.widget.foundation.GoBack
import smb.z.widget.theme.ShortVideoTheme

class HistoryActivity : BaseComponentActivity() {

    /**
     * viewModels() scopes the ViewModel to this activity, so it survives configuration changes.
     */
    internal val viewModel: HistoryViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val list = viewModel.listData
            val loadState by viewModel.loadState.collectAsState()
            ShortVideoTheme {
                Scaffold { paddingValues ->
                    Surface(modifier = Modifier.padding(paddingValues)) {
                        HistoryScreen(loadState, list) { event ->
                            when (event) {
                                is GoBack -> {
                                    ActivityManager.finishTopActivity()
                                }

                                is HistoryEvent.LoadMore -> {
                                    // Called without a page argument, unlike the resume refresh,
                                    // which passes page = 1.
                                    viewModel.getHistoryList()
                                }

                                is HistoryEvent.GoEpisodeDetail -> {
                                    ActivityManager.goVideoDetail(event.albumId)
                                }
                            }
                        }
                    }
                }
            }
        }
        // The state is RESUMED only for the ON_RESUME event, so each resume, including returning
        // from detail, reloads from page 1.
        lifecycle.addObserver(LifecycleEventObserver { source, _ ->
            if (source.lifecycle.currentState == Lifecycle.State.RESUMED) {
                viewModel.getHistoryList(page = 1)
            }
        })
    }
}
