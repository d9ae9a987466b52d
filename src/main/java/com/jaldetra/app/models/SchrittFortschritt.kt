/*
 * Progress counts for one step; anteil is 1 when nothing is counted but something was answered.
 */
package com.jaldetra.app.models

data class SchrittFortschritt(
    val beantwortet: Int,
    val gesamt: Int,
    val offenePflicht: Int
) {
    val anteil: Float get() = if (gesamt > 0) beantwortet.toFloat() / gesamt else if (beantwortet > 0) 1f else 0f
    /**
     * A step counts as finished once no mandatory questions remain open, whatever anteil is.
     */
    val istFertig: Boolean get() = offenePflicht == 0
}
