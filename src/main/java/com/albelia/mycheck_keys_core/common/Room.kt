/*
 * Holds one room's booking details as nullable strings, keyed by a required integer index.
 */
package com.albelia.mycheck_keys_core.common

data class Room(
    val index: Int,
    val checkinDate: String?,
    val reservationNumber: String?,
    val timeStampUTC: String?,
    val checkoutDateUTC: String?,
    val roomNumber: String?,
    val displayRoomNumber: String?
)
