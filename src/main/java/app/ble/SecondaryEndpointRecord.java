/*
 * Defines a record tagged with the secondary event kind and carrying no key-value pairs.
 */
package app.ble;

public final class SecondaryEndpointRecord extends KeyValueBase {
   public SecondaryEndpointRecord() {
      super(CommandEvent.EventKind.secondary);
   }
}
