package com.jaldetra.app.ui.screens

/** Navigationsziele, jeweils mit einer ID. */
sealed class Ziel {
    /**
     * As data classes, targets of the same type with equal ids compare equal.
     */
    data class Export(val id: String) : Ziel()
    data class Expose(val id: String) : Ziel()
    data class Wizard(val id: String) : Ziel()
}
