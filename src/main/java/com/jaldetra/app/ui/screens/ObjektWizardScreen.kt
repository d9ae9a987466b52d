/*
 * Edits one stored object as a paged wizard whose steps are rebuilt on every recomposition from
 * the object and the live answers. The object is reloaded from the store whenever version is
 * bumped. The answers live in a snapshot map seeded once per object id, so reloads never overwrite
 * edits in progress. A snapshot flow writes answer changes back after a delay, and leaving through
 * back or the header saves at once before calling onBack. Tab bar, pager and step lists all read
 * the same schritte, antworten and pager state, so choosing a tab, swiping and answering stay in
 * step.
 */
package com.jaldetra.app.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.jaldetra.app.models.WizardAufbau
import com.jaldetra.app.models.WizardSchritt
import com.jaldetra.app.services.ObjekteStore
import com.jaldetra.app.ui.components.WizardTabLeiste
import com.jaldetra.app.ui.components.petrolHintergrund
import com.jaldetra.app.ui.theme.Mass
import com.jaldetra.app.ui.theme.akzent
import com.jaldetra.app.ui.theme.akzentHell
import com.jaldetra.app.ui.theme.feld
import com.jaldetra.app.ui.theme.flaeche
import com.jaldetra.app.ui.theme.sekundaerText
import com.jaldetra.app.ui.theme.serif
import com.jaldetra.app.ui.theme.warnung
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop

/** Assistent eines Objekts: Fotos, eine Seite je sichtbarer Frage, Abschluss. */
@Composable
fun ObjektWizardScreen(
    objektId: String,
    store: ObjekteStore,
    onBack: () -> Unit,
    onOeffneExpose: () -> Unit,
    onOeffneExport: () -> Unit,
) {
    // `version` erzwingt das Neuladen des Objekts nach Fotos, Analyse oder Menü-Aktionen.
    val version = remember { mutableStateOf(0) }
    // This re-runs a full store load on each version change; null if the id is no longer stored.
    val objekt = remember(objektId, version.value) { store.loadObjekte().firstOrNull { it.id == objektId } }
    // Keyed only on objektId: a version bump reloads objekt but keeps this map, so unsaved answers
    // survive. If the object was missing at first, the map stays empty.
    val antworten = remember(objektId) {
        mutableStateMapOf<String, String>().apply { objekt?.let { putAll(it.antworten) } }
    }
    val menueOffen = remember { mutableStateOf(false) }
    val zeigeUmbenennen = remember { mutableStateOf(false) }
    val neuerName = remember { mutableStateOf("") }
    val bereich = rememberCoroutineScope()

    // Antworten 400 ms nach der letzten Änderung speichern; vor dem Verlassen sofort.
    LaunchedEffect(objektId) {
        // drop(1) skips the value read when collection starts, so just opening the wizard writes
        // nothing; collectLatest cancels a pending save when a newer change arrives.
        snapshotFlow(AntwortenMap(antworten)).drop(1).collectLatest(SichereNachVerzoegerung(store, antworten, objektId))
    }
    // The save runs synchronously before onBack, so a change still inside the delay is not lost
    // when the screen leaves the stack.
    val zurueck = {
        sichere(store, antworten, objektId)
        onBack()
    }
    // Registered before the null check, so back also saves and leaves from the not-found view.
    BackHandler(onBack = zurueck)

    if (objekt == null) {
        Box(Modifier.fillMaxSize().petrolHintergrund(), contentAlignment = Alignment.Center) {
            Text("Objekt nicht gefunden", style = serif(24, FontWeight.Bold))
        }
        return
    }

    // Steps depend on the live answers, so their count can change while typing, e.g. answering the
    // Energieausweis question with "Ja" adds the energy steps.
    val schritte = WizardAufbau.schritte(objekt, antworten)
    val pagerZustand = rememberPagerState { schritte.size }
    // The clamp keeps the index valid when the step list shrinks below the pager's current page,
    // e.g. on page 9 with only 6 steps left, index 5 is used.
    val aktiv = schritte[pagerZustand.currentPage.coerceAtMost(schritte.lastIndex)]
    // Since version is the same state object across recompositions, this callback is created once
    // and stays stable.
    val onAenderung = remember(version) { VersionErhoehen(version) }

    Column(Modifier.fillMaxSize().petrolHintergrund()) {
        KopfLeiste(titel = objekt.bezeichnung, onBack = zurueck) {
            Box {
                IconButton(onClick = { menueOffen.value = true }) {
                    Icon(Icons.Default.MoreVert, contentDescription = "Menü", tint = Color.White)
                }
                DropdownMenu(
                    expanded = menueOffen.value,
                    onDismissRequest = { menueOffen.value = false },
                    modifier = Modifier.background(flaeche),
                ) {
                    DropdownMenuItem(
                        text = { Text("Umbenennen", color = Color.White) },
                        onClick = { WizardLeisteUmbenennenStarten(objekt, menueOffen, neuerName, zeigeUmbenennen) },
                    )
                    DropdownMenuItem(
                        text = { WizardLeisteVermarktungsText(objekt) },
                        onClick = { WizardLeisteVermarktungswechsel(objekt, store, onAenderung, menueOffen) },
                    )
                    DropdownMenuItem(
                        text = { Text("Löschen", color = warnung) },
                        onClick = { WizardLeisteLoeschen(store, objekt, onBack, menueOffen) },
                    )
                }
            }
        }

        WizardTabLeiste(
            schritte = schritte,
            aktiv = aktiv,
            fortschritt = { WizardAufbau.fortschritt(it, objekt, antworten) },
            onWaehle = ZuSchrittScrollen(schritte, bereich, pagerZustand),
        )

        // Pages are keyed by step id, so a step inserted or removed ahead of another keeps the
        // later page's state attached to its own step.
        HorizontalPager(
            state = pagerZustand,
            modifier = Modifier.weight(1f),
            key = { schritte[it].id },
        ) { seite ->
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(start = Mass.seitenRand, top = 8.dp, end = Mass.seitenRand, bottom = 32.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                // Each page builds its own lazy items for schritte[seite], not for the active
                // step, so neighbouring pages render their own content during a swipe.
                ObjektWizardSchrittListe(
                    schritt = schritte[seite],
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
    }

    // The rename dialog is composed outside the Column and stays up while zeigeUmbenennen is true;
    // neuerName holds the text being edited.
    if (zeigeUmbenennen.value) {
        Dialog(
            onDismissRequest = { WizardLeisteUmbenennenAbbrechen(zeigeUmbenennen) },
            properties = DialogProperties(usePlatformDefaultWidth = false),
        ) {
            Column(
                Modifier.padding(horizontal = 28.dp).clip(RoundedCornerShape(Mass.radiusMittel)).background(flaeche).padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                Text("Objekt umbenennen", style = serif(22, FontWeight.Bold))
                BasicTextField(
                    value = neuerName.value,
                    onValueChange = NeuerNameSetter(neuerName),
                    singleLine = true,
                    textStyle = TextStyle(color = Color.White, fontSize = 17.sp),
                    cursorBrush = SolidColor(akzent),
                    modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(Mass.radiusKlein)).background(feld).padding(14.dp),
                )
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    TextButton(onClick = { WizardLeisteUmbenennenAbbrechen(zeigeUmbenennen) }) { Text("Abbrechen") }
                    TextButton(onClick = {
                        WizardLeisteUmbenennenBestaetigen(store, onAenderung, neuerName, objekt, zeigeUmbenennen)
                    }) { Text("Speichern") }
                }
            }
        }
    }
}

/** Kopf eines Wizard-Schritts: Bereich und Hinweis zur Angabe. */
@Composable
fun ObjektWizardSchrittKopf(schritt: WizardSchritt) {
    // The short title is shown in upper case as a small label above the step's subtitle.
    Column(Modifier.padding(top = 8.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(schritt.kurzTitel.uppercase(), color = akzentHell, fontSize = 12.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.4.sp)
        Text(schritt.untertitel, color = sekundaerText, fontSize = 13.sp)
    }
}

/** Speichert die aktuellen Antworten am gespeicherten Objekt. */
internal fun sichere(store: ObjekteStore, antworten: SnapshotStateMap<String, String>, objektId: String) {
    // toMap copies the snapshot map into a plain map, so the store receives a fixed snapshot
    // rather than the live state object.
    store.saveAntworten(objektId, antworten.toMap())
}
