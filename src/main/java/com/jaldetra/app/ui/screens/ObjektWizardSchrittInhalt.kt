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
                onAenderung = remember(version) { VersionErhoehen(version) },
            )
        is WizardSchritt.FrageSchritt -> {
            val frage = schritt.frage
            // A missing answer shows as empty text, and each edit goes straight into antworten.
            // Enter or a chosen option moves one page on and does nothing on the last page.
            FrageKarte(
                frage = frage,
                wert = antworten[schritt.frage.id] ?: "",
                onWert = remember(antworten, schritt) { AntwortSpeichern(antworten, schritt) },
                onComplete = NaechsteSeiteAnzeigen(schritte, seite, bereich, pagerZustand),
            )
        }
        is WizardSchritt.Abschluss ->
            AbschlussSchritt(
                objekt = objekt,
                antworten = antworten,
                // A step with no match in schritte leaves the pager where it is.
                springeZu = ZuSchrittScrollen(schritte, bereich, pagerZustand),
                onOeffneExpose = SpeichernUndExposeOeffnen(store, antworten, objektId, onOeffneExpose),
                onOeffneExport = SpeichernUndExportOeffnen(store, antworten, objektId, onOeffneExport),
            )
    }
}
