/*
 * Defines a record tagged with the ignored event kind and carrying no key-value pairs.
 */
package app.ble;

public final class EmptyEndpointRecord extends KeyValueBase {
   public EmptyEndpointRecord() {
      super(CommandEvent.EventKind.ignored);
   }
}
