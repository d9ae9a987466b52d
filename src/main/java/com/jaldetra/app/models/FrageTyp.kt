/*
 * Kind of the single form field each Frage asks for.
 */
package com.jaldetra.app.models

enum class FrageTyp { TEXT, ZAHL, AUSWAHL, JA_NEIN, LANGTEXT }
