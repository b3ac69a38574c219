package smb.z.widget.theme

import androidx.compose.ui.graphics.Color

// The capitalised colours; the lower-case ones are in Theme.kt (a second file, as the two
// spellings would clash as getters of one file class)
val PrimaryColor = Color(0xFFFF3D6E)
val HintColor = Color(0xFF8E8E93)
val DialogBackground = Color(0xFF2A2A2E)
val White10 = Color(0xFFFFFFFF)
/**
 * 0xCC is 204 of 255, about 80% alpha, as the name says.
 */
val White80 = Color(0xCCFFFFFF)
val WhiteE6 = Color(0xE6FFFFFF)
val Black50 = Color(0x80000000)
val TRANSPARENT = Color.Transparent

// Link colour (addLink) and a preview background
val Purple40 = Color(0xFF6650A4)
val Purple80 = Color(0xFFD0BCFF)
