/*
 * Turns the keys stored by the MobileKeys SDK into Room objects. getAll lists the keys through
 * getAllMobileKeysList, which yields an empty list when the SDK throws MobileKeysException. It
 * then maps each non-null key to a Room.
 */
package com.albelia.mycheck_assabloy

import com.assaabloy.mobilekeys.api.MobileKey
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysException
import com.albelia.mycheck_assabloy.initilizers.dateToStringFormat
import com.albelia.mycheck_keys_core.Logger
import com.albelia.mycheck_keys_core.common.Room

class AvailableRoomsProvider (
    private val mobileKeys: MobileKeys
) {

    fun getAllMobileKeysList() : List<MobileKey> {
        return try {
            mobileKeys.listMobileKeys()
        } catch (e: MobileKeysException) {
            Logger.e("Failed to list keys", e)
            emptyList()
        }
    }

    fun getAll(): List<Room> {
        return convertMobileKeysListToRoomsList(getAllMobileKeysList())
    }

    private fun convertMobileKeysListToRoomsList(mobileKeysList: List<MobileKey?>) : List<Room> {
        val roomList = ArrayList<Room>()
        // The index is the key's position in the SDK list, null slots included, so skipped nulls
        // leave gaps: keys [A, null, B] give rooms with ids 0 and 2.
        mobileKeysList.forEachIndexed { index, it ->
           if (it != null) {
                roomList.add(Room(
                    index,
                    it.beginDate.dateToStringFormat(),
                    it.externalId,
                    null,
                    it.endDate.dateToStringFormat(),
                    it.label,
                    getRoomNumber(it.label),
                ))
            }
        }
        return roomList
    }

    // The room number is the part of the key label before the first ':'
    private fun getRoomNumber(roomNumber: String): String{
        // "101:Suite" gives "101"; a label with no ':' comes back whole.
        return roomNumber.split(":")[0]
    }
}
