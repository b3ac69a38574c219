package smb.z.theatre

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Each lambda is created once, so every grid item gets the same instance on each recomposition.
 */
object ComposableSingletons {
    val lambda1: @Composable (LazyGridItemScope.() -> Unit) = {
        TitleView()
    }

    /**
     * Grid item text shown when the recommend banner has no content.
     */
    val lambda2: @Composable (LazyGridItemScope.() -> Unit) = {

        Text(
            text = stringResource(id = R.string.recommend_banner_empty),
            modifier = Modifier
                .padding(vertical = 16.dp),
            fontSize = 16.sp
        )
    }

    /**
     * Grid item text shown when the recommend list has no content.
     */
    val lambda3: @Composable (LazyGridItemScope.() -> Unit) = {
        Text(
            text = stringResource(id = R.string.recommend_list_empty),
            modifier = Modifier
                .padding(top = 18.dp, bottom = 16.dp),
            fontSize = 16.sp
        )
    }
}
