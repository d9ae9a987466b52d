package com.jaldetra.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

import com.jaldetra.app.models.Objekt
import com.jaldetra.app.models.ObjektStatus
import com.jaldetra.app.ui.components.FilterChipItem

/**
 * Status filter as [FilterChipItem]s. "All" carries no count; each [ObjektStatus] chip
 * is rendered only when at least one object has that status.
 * Tapping the active status toggles it back off.
 */
@Composable
internal fun ObjektFilterRow(objekteState: MutableState<List<Objekt>>, filterState: MutableState<ObjektStatus?>) {
    LazyRow(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        contentPadding = PaddingValues(vertical = 2.dp),
    ) {
        item {
            FilterChipItem(
                titel = "Alle",
                gewaehlt = filterState.value == null,
                onClick = { filterState.value = null },
            )
        }
        // One slot per status in enum order; a status with no objects fills its slot with nothing.
        items(ObjektStatus.values().size) { index ->
            val status = ObjektStatus.values()[index]
            // Counts over the whole list, not the filtered one, so chip counts stay the same
            // whichever filter is active.
            val anzahl = objekteState.value.count { it.status == status }
            if (anzahl > 0) {
                FilterChipItem(
                    titel = "${status.label} ($anzahl)",
                    gewaehlt = filterState.value == status,
                    onClick = { filterState.value = if (filterState.value == status) null else status },
                )
            }
        }
    }
}
