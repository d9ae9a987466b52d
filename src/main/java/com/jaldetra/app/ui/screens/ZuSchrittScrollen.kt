/*
 * Scrolls the pager to a given wizard step by finding its position in the step list by id and
 * animating there in a launched coroutine.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.foundation.pager.PagerState

import com.jaldetra.app.models.WizardSchritt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ZuSchrittScrollen(private val schritte: List<WizardSchritt>, private val bereich: CoroutineScope, private val pagerZustand: PagerState) : (WizardSchritt) -> Unit {
    override fun invoke(ziel: WizardSchritt) {
        // Index des Zielschritts suchen, -1 wenn er nicht vorkommt
        val i = schritte.indexOfFirst { it.id == ziel.id }
        // Steps not in the list are ignored; with duplicate ids, the first matching position wins.
        if (i >= 0)
            bereich.launch { pagerZustand.animateScrollToPage(i) }
    }
}
