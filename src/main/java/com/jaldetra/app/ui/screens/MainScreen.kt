/*
 * Shows either the four-tab view or, full screen, the topmost target of a navigation stack that
 * both live in remembered state. The stack is a List<Ziel> changed only through oeffne and
 * zurueck, which the callback classes handed to the screens capture and call. While the stack is
 * non-empty, the tab Scaffold is not composed at all, but selectedTab survives, so popping the
 * last target returns to the same tab. Each shown target gets its own saveable state slot, so a
 * wizard page is still there after an exposé or export opened above it is closed.
 */
package com.jaldetra.app.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.ui.Modifier
import com.jaldetra.app.services.EinstellungenStore
import com.jaldetra.app.services.ObjekteStore
import com.jaldetra.app.ui.theme.flaeche
import com.jaldetra.app.ui.theme.hintergrund

/** Hauptansicht: vier Tabs unten, darüber der Stapel geöffneter Ziele (Wizard, Exposé, Export). */
@Composable
fun MainScreen(store: ObjekteStore, einstellungen: EinstellungenStore) {
    val selectedTab = remember { mutableStateOf(Tab.START) }
    val stapel = remember { mutableStateOf<List<Ziel>>(emptyList()) }
    val tabBarItems = remember { TabBarItems(selectedTab) }
    // Keeps each target's saveable state (e.g. the wizard page) while another target lies above it.
    val zustaende = rememberSaveableStateHolder()
    // Null means the stack is empty and the tab view is shown.
    val ziel = stapel.value.lastOrNull()

    // Back is intercepted only while a target is open; on the tab view the press is not consumed
    // here and reaches the next handler.
    BackHandler(enabled = ziel != null, onBack = Back(stapel))

    if (ziel != null) {
        // The slot key is ziel.toString(), so two targets with equal strings, such as the same
        // wizard pushed twice, share one saved state.
        zustaende.SaveableStateProvider(ziel.toString()) {
            when (ziel) {
                is Ziel.Wizard -> ObjektWizardScreen(
                    objektId = ziel.id,
                    store = store,
                    onBack = Back(stapel),
                    onOeffneExpose = OpenExposeFromWizard(ziel, stapel),
                    onOeffneExport = OpenExportFromWizard(ziel, stapel),
                )
                is Ziel.Expose -> ExposeScreen(ziel.id, store, einstellungen, BackFromExpose(stapel))
                is Ziel.Export -> ExportScreen(ziel.id, store, einstellungen, BackFromExport(stapel))
            }
        }
        // Returning here skips the Scaffold, so no bottom bar is shown above a target.
        return
    }

    Scaffold(
        containerColor = hintergrund,
        bottomBar = {
            NavigationBar(containerColor = flaeche) { with(tabBarItems) { invoke() } }
        },
    ) { innen ->
        Box(Modifier.fillMaxSize().padding(innen)) {
            when (selectedTab.value) {
                // Each tab gets a callback bound to the same stack, so opening from any tab pushes
                // onto one shared history.
                Tab.START -> ObjektListScreen(store, OpenWizardFromList(stapel))
                Tab.NEU -> NeuesObjektScreen(store, OpenWizardFromNew(stapel))
                Tab.EXPOSES -> ExposesScreen(store, OpenExpose(stapel))
                Tab.PROFIL -> EinstellungenScreen(einstellungen)
            }
        }
    }
}

/** Legt ein Ziel oben auf den Stapel. */
fun oeffne(stapel: MutableState<List<Ziel>>, ziel: Ziel) {
    // Assigning a new list is what makes the state change and recompose; duplicates are allowed,
    // e.g. [Wizard(a)] plus Export(a) gives two entries.
    stapel.value = stapel.value + ziel
}

/** Nimmt das oberste Ziel vom Stapel; ein leerer Stapel bleibt leer. */
fun zurueck(stapel: MutableState<List<Ziel>>) {
    // Example: [Wizard(a), Export(a)] becomes [Wizard(a)], which brings the wizard back with its
    // saved page.
    stapel.value = stapel.value.dropLast(1)
}

/** Wählt einen Tab aus. */
internal class SelectTab(private val tab: Tab, private val selectedTab: MutableState<Tab>) : () -> Unit {
    override fun invoke() {
        selectedTab.value = tab
    }
}

@Composable
internal fun TabIcon(tab: Tab) = Icon(tab.symbol, contentDescription = null)

@Composable
internal fun TabLabel(tab: Tab) = Text(tab.titel)
