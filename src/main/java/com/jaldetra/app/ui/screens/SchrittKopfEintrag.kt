/*
 * Wraps one wizard step as lazy list item content that calls ObjektWizardSchrittKopf for the
 * captured step.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.jaldetra.app.models.WizardSchritt

internal class SchrittKopfEintrag(private val schritt: WizardSchritt) {
    @Composable
    operator fun LazyItemScope.invoke() {
        ObjektWizardSchrittKopf(schritt)
    }
}
