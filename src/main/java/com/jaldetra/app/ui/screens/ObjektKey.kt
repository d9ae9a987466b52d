/*
 * Yields the id of the filtered object at an in-range index.
 */
package com.jaldetra.app.ui.screens

import com.jaldetra.app.models.Objekt

internal fun objektKey(gefiltert: List<Objekt>, index: Int): String = gefiltert[index].id
