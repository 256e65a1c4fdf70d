/*
 * Sorts by descending filter rank, so the highest rank comes first; any argument that is not a
 * ScannedDevice throws ClassCastException.
 */
package app.ble

import java.util.Comparator

class DeviceRankComparator<T> : Comparator<T> {
  override fun compare(a:T, b:T):Int {
    return compareValues(
      (b as ScannedDevice).filter.rank,
      (a as ScannedDevice).filter.rank)
  }
}
