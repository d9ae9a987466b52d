/*
 * Launches an animated pager scroll to the page after aktiverIndex and returns without waiting for
 * it.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun CoroutineScope.ObjektWizardScrollVor(pagerZustand: PagerState, aktiverIndex: Int) {
    launch { pagerZustand.animateScrollToPage(aktiverIndex + 1) }
}
