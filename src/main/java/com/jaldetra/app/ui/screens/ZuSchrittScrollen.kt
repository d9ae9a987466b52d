package com.jaldetra.app.ui.screens

import androidx.compose.foundation.pager.PagerState

import com.jaldetra.app.models.WizardSchritt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ZuSchrittScrollen(private val schritte: List<WizardSchritt>, private val bereich: CoroutineScope, private val pagerZustand: PagerState) : (WizardSchritt) -> Unit {
    /**
     * Matches by id, and the first match wins: for ids [a, b, c] with target c, it scrolls to page
     * 2. An unknown id scrolls nowhere.
     */
    override fun invoke(ziel: WizardSchritt) {
        // Index des Zielschritts suchen, -1 wenn er nicht vorkommt
        val iterator = schritte.iterator()
        var i = 0
        while (true) {
            if (!iterator.hasNext()) {
                i = -1
                break
            }
            if (iterator.next().id == ziel.id) {
                break
            } else {
                i++
            }
        }
        if (i >= 0)
            bereich.launch { pagerZustand.animateScrollToPage(i) }
    }
}
