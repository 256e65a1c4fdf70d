package app.ble;

import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.endpointApi.dto.EndpointApiProperty;
import com.assaabloy.mobilekeys.endpointApi.dto.UpdateProperties;
import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.zip.Adler32;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropertyUploadAction implements SessionProcessTask {
   private static final Logger logger = LoggerFactory.getLogger(PropertyUploadAction.class);
   private final CommunicationChannel connection;
   private final MobileKeysCallback callback;
   private final SessionContext request;
   private final ApplicationProperty[] properties;

   public PropertyUploadAction( CommunicationChannel connection,  MobileKeysCallback callback,  SessionContext request,  ApplicationProperty... properties) {
      this.connection = connection;
      this.callback = callback;
      this.request = request;
      this.properties = properties;
   }

   private long computeChecksum( Map<EndpointApiProperty, String> params) {
      Adler32 checksum = new Adler32();

      for (String value : params.values()) {
         if (value != null && !value.isEmpty()) {
            checksum.update(value.getBytes(Charset.forName(StringDecoder.decodeSingleInterned("", 'O', '\u0002'))));
         }
      }

      return checksum.getValue();
   }

   private String buildUrl() {
      return StringFormats.formatTriple(
         this.request.getEndpointInfo().getDirectDownloadURL(),
         this.request.getEndpointInfo().getSeosId(),
         this.request.getDataStore().getType()
      );
   }

   @Override
   public TaskResult execute() {
      Map<EndpointApiProperty, String> params = EndpointPropertyMapper.buildPropertiesFromRequest(this.request, this.properties);
      long currentChecksum = this.computeChecksum(params);
      // Upload only when the properties changed since the last stored checksum.
      if (this.request.getDataStore().getCreatedAt() != currentChecksum) {
         try {
            String json = (new Gson()).toJson((new UpdateProperties()).withProperties(params));
            ServerResponse response = this.connection.send(this.buildUrl(), json, CommunicationChannel.PropertyKind.SET_PROPERTIES);
            if (!response.isSuccessful()) {
               return new CallbackResult(this.callback, new ApiException(InternalErrorCode.INTERNAL_ERROR, StringDecoder.decodeSingleInterned(
                  "", 'e', '\u0003') + response.getErrorCode() + StringDecoder.decodePairInterned("", 'Ö', 'ì', '\u0001') + response.getErrorMessage()));
            }

            this.request.getDataStore().setTimeout(currentChecksum);
            if (this.request.getEndpointInfo().isPersonalized()) {
               this.request.getDataStore().setCacheEntry(this.request.getEndpointInfo().getSeosId(), System.currentTimeMillis());
            }
         } catch (CommunicationException exception) {
            exception.getMessage();
            return new CallbackResult(this.callback, new ApiException(InternalErrorCode.SERVER_COMMUNICATION_FAILED, exception));
         }
      }


      return new CallbackResult(this.callback);
   }
}
