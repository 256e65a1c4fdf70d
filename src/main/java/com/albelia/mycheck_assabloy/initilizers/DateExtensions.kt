/*
 * Formats a nullable Calendar as a local-time timestamp string, passing null straight through.
 */
@file:JvmName("DateExtensions")

package com.albelia.mycheck_assabloy.initilizers

import java.text.SimpleDateFormat
import java.util.Calendar

fun Calendar?.dateToStringFormat(): String? {
    return if (this == null) null
    else SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(this.time)
}
