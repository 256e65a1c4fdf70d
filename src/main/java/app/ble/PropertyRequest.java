/*
 * Fetches properties from the server by joining the base URL, resource and version into one
 * address and sending a GET_PROPERTIES request on the channel it is given.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;

public class PropertyRequest extends ServerRequestBase {
   public PropertyRequest( String baseUrl,  String resource,  SessionConfig dataStore,  CommunicationChannel server,  SeosAccessManager collector,  MobileKeysCallback callback,
      SecureElementCallback cardCallback) {
      super(baseUrl, resource, dataStore, server, collector, callback, cardCallback);
   }

   @Override
   public ServerResponse sendRequest( CommunicationChannel communicationChannel) throws CommunicationException {
      // The body is null because this fetch sends no payload; the response is handed back as is,
      // and channel failures surface as CommunicationException.
      return communicationChannel.send(StringFormats.formatTriple(this.getBaseUrl(), this.getResource(), this.getVersion()), null, CommunicationChannel.PropertyKind.GET_PROPERTIES);
   }
}
