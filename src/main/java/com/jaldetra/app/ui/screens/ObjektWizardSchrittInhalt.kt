package com.jaldetra.app.ui.screens

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.jaldetra.app.models.Objekt
import com.jaldetra.app.models.WizardSchritt
import com.jaldetra.app.services.ObjekteStore
import com.jaldetra.app.ui.components.FrageKarte
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Inhalt je Schritt: Fotos, Frage-Karte oder Abschluss-Hub.
 */
@Composable
fun ObjektWizardSchrittInhalt(
    schritt: WizardSchritt,
    objekt: Objekt,
    store: ObjekteStore,
    antworten: SnapshotStateMap<String, String>,
    version: MutableState<Int>,
    seite: Int,
    schritte: List<WizardSchritt>,
    bereich: CoroutineScope,
    pagerZustand: PagerState,
    onOeffneExpose: () -> Unit,
    objektId: String,
    onOeffneExport: () -> Unit,
) {
    // Expose and Export save a copy of antworten before navigating, so the opened screen sees the
    // current answers.
    when (schritt) {
        is WizardSchritt.Fotos ->
            FotoSchritt(
                objekt = objekt,
                store = store,
                onFotoAngehaengt = remember<() -> Unit> { { version.value++ } },
            )
        is WizardSchritt.FrageSchritt -> {
            val frage = schritt.frage
            // A missing answer shows as empty text, and each edit goes straight into antworten.
            FrageKarte(
                frage = frage,
                antwort = antworten[schritt.frage.id] ?: "",
                autoFokus = false,
                onAntwortAendern = remember(antworten, schritt) {
                    { antwort: String -> antworten[schritt.frage.id] = antwort }
                },
                onEnter = {
                    if (seite < schritte.lastIndex) {
                        // Enter moves one page on and does nothing on the last page.
                        bereich.launch { pagerZustand.animateScrollToPage(seite + 1) }
                    }
                },
            )
        }
        is WizardSchritt.Abschluss ->
            AbschlussSchritt(
                objekt = objekt,
                antworten = antworten,
                onSpringeZuFrage = { frageId: String ->
                    val ziel = schritte.indexOfFirst { it is WizardSchritt.FrageSchritt && it.frage.id == frageId }
                    if (ziel >= 0) {
                        // A frageId with no matching question step leaves the pager where it is.
                        bereich.launch { pagerZustand.animateScrollToPage(ziel) }
                    }
                },
                onOeffneExpose = {
                    store.saveAntworten(objektId, antworten.toMap())
                    onOeffneExpose()
                },
                onOeffneExport = {
                    store.saveAntworten(objektId, antworten.toMap())
                    onOeffneExport()
                },
            )
    }
}
