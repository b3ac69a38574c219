package smb.z.user.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import java.util.Locale
import smb.z.base.language.LocaleInfoBean
import smb.z.base.log.logd
import smb.z.widget.theme.primaryColor
import smb.z.widget.theme.whiteE6

// A row is shown as selected when its locale's language matches the stored language.
@Composable
fun LanguageItemView(text: String = "English", locale: Locale = Locale.getDefault(), info: LocaleInfoBean, onClick: (Locale) -> Unit) {
    // Only the language code is compared, so any stored "zh" value selects the Traditional Chinese
    // row, because that locale's language is "zh".
    val selected = locale.language == info.lang
    logd("local.language ${locale.language}  ${info.lang} ", "language")
    Row (
        modifier = Modifier
            .background(color = Color(if (selected) 0xFF292B2E else 0xFF141619))
            .padding(16.dp)
            .clickable {
                onClick(locale)
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top) {
        Text(text = text,
            fontSize = 16.sp,
            modifier = Modifier.weight(1f),
            color = if (selected) primaryColor else whiteE6,
        )

        // The icon marks the current language; unselected rows show text only.
        if (selected) {
            Image(painter = painterResource(id = R.drawable.logo_language),
                contentDescription = "language"
            )
        }
    }
}

@Composable
fun LanguageView(info: LocaleInfoBean, onClick: (Locale) -> Unit) {
    Column(
        modifier = Modifier
            .background(color = Color(0xFF141619))
            .fillMaxWidth()
            .padding(bottom = 30.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Row order here is the display order, and each row passes its own fixed Locale to
        // onClick.
        LanguageItemView("English", Locale.ENGLISH, info, onClick)
        LanguageItemView("繁体中文", Locale.TRADITIONAL_CHINESE, info, onClick)
    }

}

fun NavGraphBuilder.MeScreen(navigate: NavHostController) {
    // The route string "user/me" must match the one used when navigating here.
    composable(
        "user/me"
    ) {
        Column(
            modifier = Modifier
                .padding(top = 16.dp)
                .background(color = Color(0xFF212121))
                .fillMaxWidth()
                .padding(bottom = 30.dp, top = 10.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {


            Accounts(navigate)
            Spacer(modifier = Modifier.height(32.dp))

            LanguageView(languageInfoBean) {
                // Only the language code is kept and the country is dropped, so
                // Locale.TRADITIONAL_CHINESE is stored as "zh".
                languageInfoBean = LocaleInfoBean(it.language)
                // The value must be stored before the process exits, or the choice is lost.
                mmkvSetup.storeLocalString(languageInfoBean.lang)
                // This ends the process, so no later code in this handler or screen runs.
                System.exit(0)
            }
            Spacer(modifier = Modifier.height(32.dp))

            BottomExpansionView()
        }
    }
}
