/*
 * Moves the wizard pager from a fixed page to the next one, animating the scroll in a coroutine
 * launched on the given scope.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.foundation.pager.PagerState

import com.jaldetra.app.models.WizardSchritt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class NaechsteSeiteAnzeigen(private val schritte: List<WizardSchritt>, private val seite: Int, private val bereich: CoroutineScope, private val pagerZustand: PagerState) : () -> Unit {
    override fun invoke() {
        // On the last page (e.g. seite 4 with 5 steps) nothing is launched, so the pager never
        // targets a page past the end.
        if (seite + 1 < schritte.size) {
            bereich.launch {
                pagerZustand.animateScrollToPage(seite + 1)
            }
        }
    }
}
