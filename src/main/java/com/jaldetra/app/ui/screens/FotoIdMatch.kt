package com.jaldetra.app.ui.screens

import com.jaldetra.app.models.Foto

/** Vergleicht Fotos über ihre ID. */
private class FotoIdMatch(private val foto: Foto) : (Foto) -> Boolean {
    /**
     * Only the id is compared, so changed copies of the same photo still match.
     */
    override fun invoke(other: Foto): Boolean = other.id == foto.id
}
