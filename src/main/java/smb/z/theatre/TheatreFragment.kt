/*
 * Builds the theatre tab as a Compose screen inside a Fragment. The fragment hosts a ComposeView,
 * and each time it resumes it asks TheatreViewModel to load the list. TheatreListView collects the
 * view model's loading flag and TheatreData and renders them as a three-column grid of sections,
 * each with a header followed by VideoItem cells. Tapping a cell opens a detail activity with the
 * album id. TheatreBannerView, a paged banner with dot indicators, is a separate composable.
 */
package smb.z.theatre

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import coil.compose.AsyncImage
import smb.z.base.util.ActivityManager
import smb.z.base.util.getDrawable
import smb.z.theatre.data.bean.TheatreData
import smb.z.widget.foundation.LoadingView
import smb.z.widget.image.ImageLoad
import smb.z.widget.theme.ShortVideoTheme

const val pageSize = 13

/**
 * The theatre tab: hosts TheatreListView and loads the list each time the tab is shown.
 */
class TheatreFragment : Fragment() {
    /**
     * Scoped to this fragment through viewModels(), so the same instance survives configuration
     * changes and feeds the composable tree below.
     */
    private val viewModel: TheatreViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // The whole UI is wrapped in ShortVideoTheme so that the theme applies to
            // TheatreListView and everything it draws.
            setContent { ShortVideoTheme { TheatreListView(viewModel) } }
        }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the first, so the list is requested again whenever
        // the tab comes back to the foreground.
        viewModel.getTheatreList()
    }
}

@Preview
@Composable
fun TheatreBannerView() {
    // A fixed list of three image addresses; its size sets the page count and the number of dots.
    val banners = mutableListOf(
        "https://tse2-mm.cn.bing.net/th/id/OIP-C.YErx6MN5bOJWOPC5t7615QHaJW?rs=1&pid=ImgDetMain",
        "https://img.zcool.cn/community/011aad554be56f000001bf72c38864.jpg@1280w_1l_2o_100sh.jpg",
        "https://ts1.cn.mm.bing.net/th/id/R-C.63041927f4a82c69be9154fe7be5dcd8?rik=rEmOJUuEAW8hPQ&riu=http%3a%2f%2fpic.bizhi360.com%2fbbpic%2f22%2f1522.jpg&ehk=yPnRjbJRaymFBmY2UhpFn2DPanf0HBpPLctjo3h3vRA%3d&risl=&pid=ImgRaw&r=0"
    )
    // The lambda supplies the page count, so this list gives three pages.
    val pageState = rememberPagerState { banners.size }

    // Each page shows one remote image cropped to fill the full width and 200dp of height.
    HorizontalPager(state = pageState, modifier = Modifier
        .fillMaxWidth()
        .height(200.dp)) { index ->
        AsyncImage(
            model = banners[index],
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize()
        )
    }
    Row(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth()
            .padding(bottom = 8.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top
    ) {
        // Draws one dot per page and highlights the current one. For example, when the pager is on
        // page 1, the second dot is dark gray and the other two are light gray. Arrangement.End
        // pushes the dots to the right edge.
        repeat(pageState.pageCount) { index ->
            val color = if (pageState.currentPage == index) Color.DarkGray else Color.LightGray
            Box(
                modifier = Modifier
                    .padding(2.dp)
                    .clip(CircleShape)
                    .background(color)
                    .size(16.dp)
            )
        }
    }
}

@Composable
fun TheatreListView(viewModel: TheatreViewModel) {
    // Both values come from view-model state flows, so any new emission recomposes the grid.
    val isLoading by viewModel.loading.collectAsState()
    val data by viewModel.theatreData.collectAsState()
    val listState = rememberLazyGridState()

    // The Box stacks its children, so LoadingView, which is declared after the grid, is drawn on
    // top of it.
    Box {
        // With GridCells.Fixed(3), maxLineSpan is 3. A section of 7 items therefore fills rows of
        // 3, 3 and 1, and header items span the whole row.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp),

            state = listState,
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {

            item(span = { GridItemSpan(this.maxLineSpan) }) {
            }
            // If data or this list is null, the whole section, header included, is left out.
            // Inside apply, this is the list and this@apply is used to index it from the item
            // lambdas.
            data?.newReleaseList?.apply {
                //渲染新上
                item(span = { GridItemSpan(this.maxLineSpan) }) {
                    // TitleView takes no parameters, so this header and the one for the next
                    // section show the same icon and text.
                    TitleView()
                }
                items(this.size) { index ->
                    VideoItem(
                        this@apply[index].albumId,
                        this@apply[index].title,
                        this@apply[index].cover
                    )
                }
            }
            data?.mostPopularList?.apply {
                //渲染热门剧集
                item(span = { GridItemSpan(this.maxLineSpan) }) {
                    TitleView()
                }
                items(this.size) { index ->
                    VideoItem(
                        this@apply[index].albumId,
                        this@apply[index].title,
                        this@apply[index].cover
                    )
                }
            }
            // Each category adds a full-width name header and then its own items. Inside apply,
            // this and it both refer to the category, except in the span lambda, where this is the
            // span scope.
            data?.categoryList?.forEach {
                it.apply {
                    item(span = {
                        GridItemSpan(this.maxLineSpan)
                    }) {
                        Text(
                            text = it.name,
                            modifier = Modifier
                                .padding(top = 18.dp, bottom = 16.dp),
                            fontSize = 16.sp
                        )
                    }
                    items(this.list.size) { index ->
                        VideoItem(
                            it.list[index].albumId,
                            it.list[index].title,
                            it.list[index].cover
                        )
                    }
                }
            }
        }
        LoadingView(isLoading = isLoading)
    }
}

@Preview
@Composable
fun TitleView() {
    Row(modifier = Modifier.height(48.dp), verticalAlignment = Alignment.CenterVertically) {
        // The icon and title text come from app resources, so changing the header means changing
        // those resources.
        Image(painterResource(id = R.drawable.icon_select_theatre), contentDescription = "title")
        Text(
            text = stringResource(id = R.string.title_mod_share_theatre),
            fontSize = 16.sp,
            color = Color.White,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 10.dp)
        )
    }
}

@Preview
@Composable
fun VideoItem(albumId: Int = 0, title: String = "", coverUrl: String = "") {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier.clickable {
            // The target activity is named by a string, and the id is sent as a String extra. For
            // example, albumId 42 is sent as "42", so the detail screen must read it as a string.
            ActivityManager.launchActivity("smb.z.play.detail.detail.VideoDetailActivity", {
                it.putExtra("episode_id", albumId.toString())
            })
        }
    ) {
        // The cover fills the cell width at a fixed height of 160dp. The same default drawable is
        // shown while the image loads and when it fails.
        ImageLoad(
            coverUrl,
            modifier = Modifier
                .height(160.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(6.dp)),
            placeHolder = R.drawable.icon_image_default.getDrawable(),
            errorDrawable = R.drawable.icon_image_default.getDrawable(),
            contentScale = ContentScale.Crop
        )
        // Long titles are cut to two lines and end with an ellipsis.
        Text(
            text = title,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            fontSize = 12.sp,
            lineHeight = 16.sp,
            modifier = Modifier.padding(vertical = 6.dp)
        )
    }
}
