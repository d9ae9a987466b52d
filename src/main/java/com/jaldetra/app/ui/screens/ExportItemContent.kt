/*
 * Renders a read-only preview of the OpenImmo XML built for one Objekt as a lazy list item. The
 * class holds the Objekt and settings store, and invoke turns them into an XML string through
 * OpenImmoGenerator, caches that string with remember, and shows it as small monospaced text in a
 * rounded, bordered box that scrolls sideways.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldetra.app.models.Objekt
import com.jaldetra.app.services.EinstellungenStore
import com.jaldetra.app.services.OpenImmoGenerator
import com.jaldetra.app.ui.theme.Mass
import com.jaldetra.app.ui.theme.glasKontur
import com.jaldetra.app.ui.theme.hintergrund

/**
 * Constructed with its data and then called like a function, so a caller can create one per Objekt
 * and invoke it inside a lazy list item.
 */
class ExportItemContent(
    private val objekt: Objekt,
    private val einstellungen: EinstellungenStore
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // XML preview is regenerated only when the Objekt changes
        val openImmoXml = remember(objekt) {
            // The settings store is read here too, but it is not a remember key, so the cached XML
            // stays the same for as long as the same Objekt instance is passed.
            OpenImmoGenerator.erzeugeOpenImmoXML(objekt, einstellungen)
        }

        // clip comes before background so the tint follows the rounded corners, and padding comes
        // after horizontalScroll so the inset belongs to the scrolled content.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(Mass.radiusMittel))
                .background(hintergrund.copy(alpha = 0.72f))
                .border(1.dp, glasKontur, RoundedCornerShape(Mass.radiusMittel))
                .horizontalScroll(rememberScrollState())
                .padding(16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Because horizontalScroll gives the Text unbounded width, long XML lines stay on one
            // line and scroll sideways instead of wrapping.
            Text(
                text = openImmoXml,
                color = Color.White.copy(alpha = 0.78f),
                fontSize = 11.sp,
                fontFamily = FontFamily.Monospace
            )
        }
    }
}
