/*
 * Suspending block that animates the pager to a fixed page index; the coroutine scope it receives
 * is not used.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.foundation.pager.PagerState

import kotlinx.coroutines.CoroutineScope

internal class ScrollZuIndex(private val pagerZustand: PagerState, private val index: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(it: CoroutineScope) {
        pagerZustand.animateScrollToPage(index)
    }
}
