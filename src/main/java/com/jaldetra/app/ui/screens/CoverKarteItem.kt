/*
 * Holds one Objekt and its ObjekteStore so that a lazy list item can draw CoverKarte for them when
 * invoked.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.jaldetra.app.models.Objekt
import com.jaldetra.app.services.ObjekteStore

internal class CoverKarteItem(
    private val objekt: Objekt,
    private val store: ObjekteStore,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Uses the same objekt and store instances that were given at construction.
        CoverKarte(objekt, store)
    }
}
