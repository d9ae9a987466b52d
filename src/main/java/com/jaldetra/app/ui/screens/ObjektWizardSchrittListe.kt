/*
 * Adds one wizard step to a lazy list as two items: a header built from the step alone, then the
 * step's content. The content receives every other argument unchanged, so the caller keeps owning
 * the state, such as antworten and version.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.jaldetra.app.models.Objekt
import com.jaldetra.app.models.WizardSchritt
import com.jaldetra.app.services.ObjekteStore
import kotlinx.coroutines.CoroutineScope

fun LazyListScope.ObjektWizardSchrittListe(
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
    // The header is a separate item added first, so it always sits directly above the step's
    // content.
    item { ObjektWizardSchrittKopf(schritt = schritt) }
    item {
        ObjektWizardSchrittInhalt(
            schritt = schritt,
            objekt = objekt,
            store = store,
            antworten = antworten,
            version = version,
            seite = seite,
            schritte = schritte,
            bereich = bereich,
            pagerZustand = pagerZustand,
            onOeffneExpose = onOeffneExpose,
            objektId = objektId,
            onOeffneExport = onOeffneExport,
        )
    }
}
