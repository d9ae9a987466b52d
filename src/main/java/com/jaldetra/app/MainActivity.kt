/*
 * Builds the object and settings stores from this activity and passes both to MainScreen inside
 * the app theme as the whole UI.
 */
package com.jaldetra.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.jaldetra.app.services.EinstellungenStore
import com.jaldetra.app.services.ObjekteStore
import com.jaldetra.app.ui.screens.MainScreen
import com.jaldetra.app.ui.theme.JaldeTraTheme

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs again on every recreation, such as rotation, so both stores are rebuilt
        // each time.
        val store = ObjekteStore(this)
        val einstellungen = EinstellungenStore(this)

        setContent {
            JaldeTraTheme {
                MainScreen(
                    store,
                    einstellungen
                )
            }
        }
    }
}
