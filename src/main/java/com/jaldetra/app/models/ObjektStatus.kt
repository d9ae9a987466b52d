/*
 * Objekt lifecycle states, each with an id and label; Objekt starts as ENTWURF.
 */
package com.jaldetra.app.models

enum class ObjektStatus(val id: String, val label: String) {
    ENTWURF("entwurf", "Entwurf"),
    ANALYSIERT("analysiert", "Analysiert"),
    EXPOSE_FERTIG("expose_fertig", "Exposé fertig"),
    EXPORTIERT("exportiert", "Exportiert")
}
