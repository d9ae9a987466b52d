/*
 * Tags where a Frage comes from; Frage defaults to PFLICHT.
 */
package com.jaldetra.app.models

enum class FrageQuelle { KI, PFLICHT }
