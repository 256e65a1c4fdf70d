/*
 * Value object naming a GATT operation by service UUID, characteristic UUID and property kind,
 * each set once in the constructor; equals and hashCode both use all three fields, so instances
 * can serve as map keys or set members.
 */
package app.ble;

public class PendingOperation {
    private final String characteristicUuid;
    private final String serviceUuid;
    private final CommunicationChannel.PropertyKind propertyKind;

    public PendingOperation(String serviceUuid, String characteristicUuid, CommunicationChannel.PropertyKind propertyKind) {
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.propertyKind = propertyKind;
    }

    public String getCharacteristicUuid() {
        return characteristicUuid;
    }

    public String getServiceUuid() {
        return serviceUuid;
    }

    public CommunicationChannel.PropertyKind getPropertyKind() {
        return propertyKind;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain PendingOperation, which keeps equals symmetric.
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        PendingOperation right = (PendingOperation) other;

        // Null-tolerant check: two null service UUIDs count as equal, while null against non-null
        // does not.
        if (serviceUuid != null ? !serviceUuid.equals(right.serviceUuid) : right.serviceUuid != null) {
            return false;
        }

        if (propertyKind != right.propertyKind) {
            return false;
        }

        if (characteristicUuid != null ? !characteristicUuid.equals(right.characteristicUuid) : right.characteristicUuid != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals checks with the usual 31 multiplier, a null
        // field adding 0, so equal objects hash equally.
        int result = serviceUuid != null ? serviceUuid.hashCode() : 0;
        result = 31 * result + (characteristicUuid != null ? characteristicUuid.hashCode() : 0);
        result = 31 * result + (propertyKind != null ? propertyKind.hashCode() : 0);
        return result;
    }

}
