/*
 * Reads the current UI style from AcceptorConfig.uiStyle, as the function getUiStyle() or the
 * property uiStyle.
 */
package app.internal

import app.cache.AcceptorConfig

import eu.quarivia.pay.sdk.ui.style.AutopayUIStyle

fun getUiStyle(): AutopayUIStyle = AcceptorConfig.uiStyle.value

val uiStyle: AutopayUIStyle
    @JvmName("currentUiStyle") get() = getUiStyle()
