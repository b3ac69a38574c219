/*
 * Hosts the user section's navigation: a NavHost inside a Scaffold, starting at the "user/me"
 * route and padded by the Scaffold's inner padding so content clears its bars.
 */
package smb.z.user.navigation

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import smb.z.user.profile.MeScreen

@Composable
fun UserNavHost() {
    val navController = rememberNavController()
    Scaffold { innerPadding ->
        NavHost(
            navController = navController,
            startDestination = "user/me",
            modifier = Modifier.padding(paddingValues = innerPadding)
        ) {
            // Destinations are declared in this builder block, and the "user/me" start route must
            // be among them or the NavHost fails at setup.
            MeScreen(navController)
        }
    }
}
