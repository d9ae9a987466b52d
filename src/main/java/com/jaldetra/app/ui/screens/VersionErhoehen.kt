/*
 * Increments a shared integer Compose state by one on each call.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.runtime.MutableState

internal class VersionErhoehen(private val version: MutableState<Int>) : () -> Unit {
    override fun invoke() {
        version.value += 1
    }
}
