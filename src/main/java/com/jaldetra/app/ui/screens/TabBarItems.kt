/*
 * Draws one navigation item per Tab entry and marks as selected the one equal to the shared
 * selectedTab state. Each click goes to a SelectTab built from that tab and the same state.
 * Selected items use akzent for icon and text with a transparent indicator, and the others use
 * sekundaerText.
 */
package com.jaldetra.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.jaldetra.app.ui.theme.akzent
import com.jaldetra.app.ui.theme.sekundaerText

/** Die Einträge der unteren Tabbar, einer je Tab. */
class TabBarItems(
    private val selectedTab: MutableState<Tab>,
) {
    @Composable
    operator fun RowScope.invoke() {
        // Items follow Tab's declaration order, and remember(tab) keeps one SelectTab per tab
        // across recompositions, so each onClick stays the same object while its tab is unchanged.
        Tab.entries.forEach { tab ->
            NavigationBarItem(
                selected = selectedTab.value == tab,
                onClick = remember(tab) { SelectTab(tab, selectedTab) },
                icon = { TabIcon(tab) },
                label = { TabLabel(tab) },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = akzent,
                    selectedTextColor = akzent,
                    indicatorColor = Color.Transparent,
                    unselectedIconColor = sekundaerText,
                    unselectedTextColor = sekundaerText,
                ),
            )
        }
    }
}
