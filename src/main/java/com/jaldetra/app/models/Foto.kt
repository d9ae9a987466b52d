package com.jaldetra.app.models

import java.util.UUID

/**
 * Einzelnes Foto mit zugeordnetem Raum
 */
data class Foto(
    val id: String = UUID.randomUUID().toString(),
    val filename: String,
    val originalFilename: String,
    var raum: String? = null,
    val merkmale: List<String> = emptyList()
)
