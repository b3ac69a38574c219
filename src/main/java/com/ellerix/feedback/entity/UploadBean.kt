/*
 * Wraps a single location string, and toString prints that one field in data-class form.
 */
package com.ellerix.feedback.entity

data class UploadBean(
    val location: String
) {
    override fun toString(): String {
        return "UploadBean(location=$location)"
    }
}
