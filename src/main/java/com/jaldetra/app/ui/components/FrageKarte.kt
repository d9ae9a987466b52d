/*
 * Renders one question as a card and routes the user's answer back to the caller without holding
 * the answer itself. FrageKarte draws the card and its warning border. It shows the header through
 * Kopf and picks an input through Eingabe, which chooses between a text field, chips, rows or a
 * dropdown menu based on the question type and its options. Every input reports a new value
 * through onWert and may call onComplete. The card only re-renders when the caller feeds the
 * updated wert back in. Tap-based inputs share waehle, so they all behave the same when toggling.
 */
package com.jaldetra.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material.icons.filled.UnfoldMore
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldetra.app.models.Frage
import com.jaldetra.app.models.FrageQuelle
import com.jaldetra.app.models.FrageTyp
import com.jaldetra.app.ui.theme.Mass
import com.jaldetra.app.ui.theme.akzent
import com.jaldetra.app.ui.theme.akzentZart
import com.jaldetra.app.ui.theme.aufAkzent
import com.jaldetra.app.ui.theme.erledigt
import com.jaldetra.app.ui.theme.feld
import com.jaldetra.app.ui.theme.flaeche
import com.jaldetra.app.ui.theme.sekundaerText
import com.jaldetra.app.ui.theme.serif
import com.jaldetra.app.ui.theme.warnung

/**
 * Eine Frage als Karte mit passender Eingabe. [zeigeKopf] blendet den Fragetext samt KI-Kennzeichnung
 * ein oder aus. [onComplete] wird gerufen, wenn eine Option gewählt oder die Tastatur-Aktion eines
 * Textfelds ausgelöst wird.
 */
@Composable
fun FrageKarte(
    frage: Frage,
    wert: String,
    modifier: Modifier = Modifier,
    zeigeKopf: Boolean = true,
    onWert: (String) -> Unit,
    onComplete: (() -> Unit)? = null,
) {
    // A question counts as open only when it is required and unanswered. A whitespace-only answer
    // counts as unanswered because isNotBlank is used. For example, pflicht = true with wert = "
    // " gives beantwortet = false and offen = true, so the warning border appears.
    val pflicht = frage.pflicht
    val beantwortet = wert.isNotBlank()
    val offen = pflicht && !beantwortet

    // The optional border is chained after karte and before padding, so it follows the card's
    // rounded outline rather than the 16dp inner content area.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .karte(radius = Mass.radiusMittel)
            .then(if (offen) Modifier.border(1.dp, warnung.copy(alpha = 0.35f), RoundedCornerShape(Mass.radiusMittel)) else Modifier)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The answered flag comes from this composable, so the header's check mark and the border
        // always agree on what counts as answered.
        if (zeigeKopf) Kopf(frage = frage, beantwortet = beantwortet)
        // The help text is independent of zeigeKopf, so it still shows when the header is hidden.
        frage.hilfetext?.let { Text(it, color = sekundaerText, fontSize = 13.sp, lineHeight = 18.sp) }
        Eingabe(frage = frage, wert = wert, onWert = onWert, onComplete = onComplete)
    }
}

@Composable
private fun Kopf(frage: Frage, beantwortet: Boolean) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(4.dp), modifier = Modifier.weight(1f)) {
            // The KI hint line appears only for questions whose quelle is KI; all other sources
            // show just the question text.
            Text(frage.text, style = serif(27, FontWeight.Bold), lineHeight = 32.sp)
            if (frage.quelle == FrageQuelle.KI) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    Icon(Icons.Filled.AutoAwesome, null, Modifier.size(12.dp), tint = akzent)
                    Text("Rückfrage zu deinen Fotos", color = akzent, fontSize = 11.sp)
                }
            }
        }
        when {
            // Order matters here: the answered check runs first, so an answered required question
            // shows the check mark instead of the Pflicht badge. An optional unanswered question
            // shows nothing on the right.
            beantwortet -> Icon(Icons.Filled.CheckCircle, null, Modifier.size(20.dp), tint = erledigt)
            frage.pflicht -> Box(
                Modifier.clip(CircleShape).background(warnung.copy(alpha = 0.12f)).padding(horizontal = 8.dp, vertical = 3.dp),
            ) { Text("Pflicht", color = warnung, fontSize = 11.sp, fontWeight = FontWeight.Bold) }
            else -> Unit
        }
    }
}

@Composable
private fun Eingabe(frage: Frage, wert: String, onWert: (String) -> Unit, onComplete: (() -> Unit)?) {
    when (frage.typ) {
        FrageTyp.TEXT -> TextFeld(frage, wert, onWert, onComplete, zeilen = 3, tastatur = KeyboardType.Text)
        FrageTyp.LANGTEXT -> TextFeld(frage, wert, onWert, onComplete, zeilen = 8, tastatur = KeyboardType.Text)
        FrageTyp.ZAHL -> TextFeld(frage, wert, onWert, onComplete, zeilen = 1, tastatur = KeyboardType.Decimal)
        // Yes/no answers are stored as the literal strings "Ja" and "Nein", so a stored value must
        // match one of them exactly to appear selected.
        FrageTyp.JA_NEIN -> OptionsChips(listOf("Ja", "Nein"), wert, onWert, onComplete)
        FrageTyp.AUSWAHL -> {
            // A null option list is treated like an empty one and falls back to a three-line
            // free-text field.
            val optionen = frage.optionen.orEmpty()
            when {
                optionen.isEmpty() -> TextFeld(frage, wert, onWert, onComplete, zeilen = 3, tastatur = KeyboardType.Text)
                // Viele Optionen → Menü statt endlos langer Liste; wenige Stichworte → Chips zum Durchtippen.
                optionen.size > 9 -> OptionsMenue(optionen, wert, onWert, onComplete)
                // This check only runs when there are at most nine options. For example, ten short
                // options go to the menu, five options with one label longer than 16 characters
                // become rows, and four short labels become chips.
                optionen.any { it.length > 16 } -> OptionsZeilen(optionen, wert, onWert, onComplete)
                else -> OptionsChips(optionen, wert, onWert, onComplete)
            }
        }
    }
}

@Composable
private fun TextFeld(
    frage: Frage,
    wert: String,
    onWert: (String) -> Unit,
    onComplete: (() -> Unit)?,
    zeilen: Int,
    tastatur: KeyboardType,
) {
    // The focus manager is captured here so the Next action can drop focus, which closes the
    // keyboard before onComplete runs.
    val fokus = LocalFocusManager.current
    // Focus state is local to this field and only drives the accent-coloured border around it.
    var imFokus by remember { mutableStateOf(false) }
    // An AUSWAHL question without options also lands in the else branch and gets the generic
    // placeholder.
    val platzhalter = when (frage.typ) {
        FrageTyp.LANGTEXT -> "Frei formulieren …"
        FrageTyp.ZAHL -> "0"
        else -> "Antwort"
    }
    Row(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(Mass.radiusKlein))
            .background(feld).border(
                1.5.dp, if (imFokus) akzent else Color.Transparent, RoundedCornerShape(Mass.radiusKlein),
            ).padding(horizontal = 14.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            // The field is fully controlled: it displays wert and forwards each edit unfiltered to
            // onWert, so text only changes once the caller passes the new value back. Only the
            // ZAHL variant (zeilen = 1) is single-line. Every variant uses the Next action, which
            // clears focus and then calls onComplete if one was given.
            BasicTextField(
                value = wert,
                onValueChange = onWert,
                textStyle = TextStyle(color = Color.White, fontSize = 20.sp),
                singleLine = zeilen == 1,
                maxLines = zeilen,
                cursorBrush = SolidColor(akzent),
                keyboardOptions = KeyboardOptions(keyboardType = tastatur, imeAction = ImeAction.Next),
                keyboardActions = KeyboardActions(onNext = {
                    fokus.clearFocus()
                    onComplete?.invoke()
                }),
                modifier = Modifier.fillMaxWidth().onFocusChanged { imFokus = it.isFocused },
            )
            // The placeholder is drawn in the same Box on top of the field, at TopStart. It checks
            // isEmpty rather than isBlank, so typing a single space already hides it.
            if (wert.isEmpty()) Text(platzhalter, color = sekundaerText.copy(alpha = 0.5f), fontSize = 20.sp)
        }
        // The unit label, if any, sits to the right of the input and outside its weighted area, so
        // it never scrolls with the text.
        frage.einheit?.let { Text(it, color = sekundaerText, fontSize = 15.sp, fontWeight = FontWeight.Medium) }
    }
}

// Erneutes Antippen der gewählten Option hebt die Auswahl auf.
private fun waehle(option: String, wert: String, onWert: (String) -> Unit, onComplete: (() -> Unit)?) {
    // Example: with wert = "Ja", tapping "Ja" sends "" and skips onComplete. Tapping "Nein" sends
    // "Nein" and calls onComplete. Completion therefore fires only when a value is chosen, never
    // when one is cleared.
    val neu = if (wert == option) "" else option
    onWert(neu)
    if (neu == option) onComplete?.invoke()
}

@Composable
private fun OptionsChips(optionen: List<String>, wert: String, onWert: (String) -> Unit, onComplete: (() -> Unit)?) {
    // Chips are stacked vertically at full width with a 62dp minimum height. The active one is
    // found by exact string equality with wert.
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        optionen.forEach { option ->
            val aktiv = wert == option
            Box(
                modifier = Modifier.fillMaxWidth().defaultMinSize(minHeight = 62.dp)
                    .clip(RoundedCornerShape(Mass.radiusKlein))
                    .background(if (aktiv) akzent else feld)
                    .tippbar { waehle(option, wert, onWert, onComplete) }
                    .padding(horizontal = 18.dp, vertical = 18.dp),
                contentAlignment = Alignment.CenterStart,
            ) {
                Text(
                    option,
                    color = if (aktiv) aufAkzent else Color.White,
                    fontSize = 17.sp,
                    fontWeight = if (aktiv) FontWeight.SemiBold else FontWeight.Medium,
                )
            }
        }
    }
}

@Composable
private fun OptionsZeilen(optionen: List<String>, wert: String, onWert: (String) -> Unit, onComplete: (() -> Unit)?) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        optionen.forEach { option ->
            val aktiv = wert == option
            // Rows differ from chips only in look: a softer accent background plus a check or
            // empty-circle icon. Selection goes through the same toggle logic.
            Row(
                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(Mass.radiusKlein))
                    .background(if (aktiv) akzentZart else feld)
                    .tippbar { waehle(option, wert, onWert, onComplete) }
                    .padding(horizontal = 14.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    if (aktiv) Icons.Filled.CheckCircle else Icons.Filled.RadioButtonUnchecked, null,
                    Modifier.size(20.dp), tint = if (aktiv) akzent else sekundaerText.copy(alpha = 0.5f),
                )
                Text(
                    option, color = Color.White, fontSize = 15.sp,
                    fontWeight = if (aktiv) FontWeight.SemiBold else FontWeight.Normal,
                )
            }
        }
    }
}

@Composable
private fun OptionsMenue(optionen: List<String>, wert: String, onWert: (String) -> Unit, onComplete: (() -> Unit)?) {
    // This open flag belongs only to the dropdown and is separate from the card's offen warning
    // state.
    var offen by remember { mutableStateOf(false) }
    val gewaehlt = wert.isNotBlank()
    // The Box wraps both the trigger row and the menu so that the DropdownMenu anchors to the
    // row's position.
    Box {
        Row(
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(Mass.radiusKlein))
                .background(feld).tippbar { offen = true }
                .padding(horizontal = 14.dp, vertical = 13.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                if (gewaehlt) wert else "Bitte wählen",
                modifier = Modifier.weight(1f),
                color = if (gewaehlt) Color.White else sekundaerText,
                fontSize = 17.sp,
                fontWeight = if (gewaehlt) FontWeight.SemiBold else FontWeight.Normal,
            )
            Icon(Icons.Filled.UnfoldMore, null, Modifier.size(18.dp), tint = sekundaerText)
        }
        DropdownMenu(expanded = offen, onDismissRequest = { offen = false }, modifier = Modifier.background(flaeche)) {
            // Unlike waehle, picking the already-selected item keeps it and still calls
            // onComplete. Clearing is done only through the separate entry below.
            optionen.forEach { option ->
                DropdownMenuItem(
                    text = {
                        Text(
                            option, fontSize = 15.sp,
                            color = if (wert == option) akzent else Color.White,
                            fontWeight = if (wert == option) FontWeight.Bold else FontWeight.Normal,
                        )
                    },
                    onClick = {
                        offen = false
                        onWert(option)
                        onComplete?.invoke()
                    },
                )
            }
            // The clear entry appears only when something is selected. It sends "" without calling
            // onComplete, which matches how deselecting works in waehle.
            if (gewaehlt) {
                GlasTrenner()
                DropdownMenuItem(
                    text = { Text("Auswahl aufheben", color = sekundaerText, fontSize = 15.sp) },
                    onClick = { offen = false; onWert("") },
                )
            }
        }
    }
}
