/*
 * Draws one selectable chip per ExposeBereich constant in a lazy list, with the current choice
 * held in a shared MutableState.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ExposeBereichItem(
    private val bereichState: MutableState<ExposeBereich>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be below the number of constants, or the array access throws; index 0
        // gives the first declared constant.
        val b = ExposeBereich.values()[index]
        // Clicking writes this constant into the state, so the chip whose constant equals the
        // state shows as selected.
        BereichChip(b, b == bereichState.value, onClick = { bereichState.value = b })
    }
}
