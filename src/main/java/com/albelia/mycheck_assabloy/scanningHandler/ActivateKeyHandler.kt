/*
 * Holds a file-private permission request code of 10 and nothing else.
 */
package com.albelia.mycheck_assabloy.scanningHandler

private const val REQUEST_LOCATION_PERMISSION =
    10
