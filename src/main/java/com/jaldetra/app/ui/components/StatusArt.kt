/*
 * Lists the three status kinds INFO, ERFOLG and WARNUNG, carrying no extra data.
 */
package com.jaldetra.app.ui.components

enum class StatusArt { INFO, ERFOLG, WARNUNG }
