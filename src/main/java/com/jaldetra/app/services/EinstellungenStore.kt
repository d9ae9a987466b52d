/*
 * Keeps provider details, broker contact data and an AI model label as string properties over a
 * private SharedPreferences file. Each getter returns a built-in default until its key is first
 * written. Each setter writes one key with apply(), which updates memory at once and persists in
 * the background.
 */
package com.jaldetra.app.services

import android.content.Context
import android.content.SharedPreferences

/** Einfache lokale Speicherung der App-Einstellungen (SharedPreferences). */
class EinstellungenStore(context: Context) {

    /**
     * Every instance opens the same named file, so values written through one instance are read by
     * the others.
     */
    private val prefs: SharedPreferences =
        context.getSharedPreferences("einstellungen_prefs", Context.MODE_PRIVATE)

    /**
     * The elvis fallback repeats the default because getString is declared nullable. The same
     * pattern covers each property below.
     */
    var anbieterKuerzel: String
        get() = prefs.getString("anbieterKuerzel", "IMM") ?: "IMM"
        set(value) = prefs.edit().putString("anbieterKuerzel", value).apply()

    var anbieternummer: String
        get() = prefs.getString("anbieternummer", "12345") ?: "12345"
        set(value) = prefs.edit().putString("anbieternummer", value).apply()

    var maklerName: String
        get() = prefs.getString("maklerName", "Mustermann Immobilien") ?: "Mustermann Immobilien"
        set(value) = prefs.edit().putString("maklerName", value).apply()

    var maklerTelefon: String
        get() = prefs.getString("maklerTelefon", "+49 89 1234567") ?: "+49 89 1234567"
        set(value) = prefs.edit().putString("maklerTelefon", value).apply()

    var maklerEmail: String
        get() = prefs.getString("maklerEmail", "info@makler.example")
            ?: "info@makler.example"
        set(value) = prefs.edit().putString("maklerEmail", value).apply()

    /**
     * Changing this value only changes the stored label; nothing in this class uses it.
     */
    var aiModellName: String
        get() = prefs.getString("aiModellName", "Gemma 4 E2B (On-Device)") ?: "Gemma 4 E2B (On-Device)"
        set(value) = prefs.edit().putString("aiModellName", value).apply()
}
