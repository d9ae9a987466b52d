package com.jaldetra.app.models

/**
 * Plain value holder; equality compares all three fields, including the merkmale list.
 */
data class RaumZuordnung(
    /** Index des Fotos */
    val fotoIndex: Int,
    /** Erkannter Raum */
    val raum: String,
    /** Erkannte Merkmale */
    val merkmale: List<String>
)
