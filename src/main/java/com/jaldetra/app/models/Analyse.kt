package com.jaldetra.app.models

/**
 * Analyse-Ergebnis
 */
data class Analyse(
    val objektart: Objektart = Objektart.SONSTIGE,
    val raeume: List<RaumZuordnung> = emptyList(),
    val merkmale: List<String> = emptyList(),
    val highlights: List<String> = emptyList(),
    val zustand: String = "Gepflegt",
    val baustil: String? = null,
    val fragen: List<Frage> = emptyList()
)
