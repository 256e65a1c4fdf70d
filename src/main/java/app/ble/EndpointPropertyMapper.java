package app.ble;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.endpointApi.dto.EndpointApiProperty;

import java.util.Map;
import java.util.TreeMap;

public final class EndpointPropertyMapper {
   private static String propertyPrefix;
   private static final String ssdDiversificationData;
   private static String propertySuffix;

   private EndpointPropertyMapper() {
   }

   private static void putApplicationProperties( ApplicationProperty[] props,  Map<EndpointApiProperty, String> properties) {
      if (props != null) {
         for (ApplicationProperty property : props) {
            if (property.key() == ApplicationProperty.Key.PUSH_ID) {
               properties.put(EndpointApiProperty.PUSH_ID, property.value());
            }
         }

      }
   }

   public static Map<EndpointApiProperty, String> buildPropertiesFromRequest( SessionContext request, ApplicationProperty... props) {
      return buildProperties(request.getEndpointInfo(), request.getDataStore(), request.getApiConfiguration(), props);
   }

   private static void putEndpointInfo( EndpointInfo obj, Map<EndpointApiProperty, String> properties) {
      if (obj != null) {
         properties.put(EndpointApiProperty.HASH_ALG, String.valueOf(obj.getHashAlgorithm().algorithmId()));
         properties.put(EndpointApiProperty.ENC_ALG, String.valueOf(obj.getEncryptionAlgorithm().algorithmId()));
         properties.put(EndpointApiProperty.FILE_SYSTEM_SIZE, obj.getAllocatedFileSystemSize());
         properties.put(EndpointApiProperty.SEOS_VERSION, obj.getEndpointAppVersion());
         properties.put(EndpointApiProperty.TOOLS_VERSION, obj.getToolsVersion());
         properties.put(EndpointApiProperty.FILE_SYSTEM_VERSION, obj.getFileSystemVersion());
         if (!obj.isPersonalized()) {
            properties.put(EndpointApiProperty.SNMP_USERNAME, obj.getUsername());
         }

         if (obj.getSeosId() != null && !obj.getSeosId().equals(StringDecoder.decodeSingleInterned("", 'G', '\u0001'))) {
            properties.put(EndpointApiProperty.ENDPOINT_ID, obj.getSeosId());
         }

      }
   }

   private static void putStaticProperties( Map<EndpointApiProperty, String> properties) {
      properties.put(EndpointApiProperty.SECURE_ELEMENT_TYPE, StringDecoder.decodePairInterned("", '/', 'T', '\u0002'));
      properties.put(EndpointApiProperty.SSD_DIVERSIFICATION_DATA, ssdDiversificationData);
      properties.put(EndpointApiProperty.SECURE_ELEMENT_ISSUER_ID, StringDecoder.decodeSingleInterned("", 'r', '\u0002'));
   }

   private static void putApiConfiguration( ApiConfiguration configuration, Map<EndpointApiProperty, String> properties) {
      properties.put(EndpointApiProperty.APPLICATION_VERSION, configuration.applicationDescription());
      properties.put(EndpointApiProperty.APPLICATION_ID, configuration.applicationId());
   }

   public static Map<EndpointApiProperty, String> buildProperties( EndpointInfo info,  SessionConfig dataStore,  ApiConfiguration configuration,  ApplicationProperty[] props) {
      Map<EndpointApiProperty, String> result = new TreeMap<>();
      putApiConfiguration(configuration, result);
      putApplicationProperties(props, result);
      putDeviceProperties(dataStore, result);
      putEndpointInfo(info, result);
      putStaticProperties(result);
      return result;
   }

   private static void putDeviceProperties( SessionConfig dataStore, Map<EndpointApiProperty, String> properties) {
      properties.put(EndpointApiProperty.OS_VERSION, dataStore.getPublicKey());
      properties.put(EndpointApiProperty.PUSH_PROVIDER, dataStore.getLabel());
      properties.put(EndpointApiProperty.BLE_CAPABILITY, Boolean.toString(dataStore.isActive()));
      properties.put(EndpointApiProperty.HCE_CAPABILITY, Boolean.toString(dataStore.isSynced()));
      properties.put(EndpointApiProperty.NFC_CAPABILITY, Boolean.toString(false));
      properties.put(EndpointApiProperty.OPEN_MOBILE_API, dataStore.getChecksum());
      properties.put(EndpointApiProperty.DEVICE_MANUFACTURER, dataStore.getName());
      properties.put(EndpointApiProperty.DEVICE_MODEL, dataStore.getModel());
      properties.put(EndpointApiProperty.SIM_OPERATOR, dataStore.getUrl());
      properties.put(EndpointApiProperty.ROOT_DETECTED, Boolean.toString(dataStore.isValid()));
      properties.put(EndpointApiProperty.MOBILE_SDK_VERSION, dataStore.getEndpoint());
      properties.put(EndpointApiProperty.ACCESS_TOKEN, dataStore.getType());
   }

   static {
      propertySuffix = "";
      propertyPrefix = "";
      propertyPrefix = StringDecoder.decodeSingleInterned(propertyPrefix, 'Õ', '\u0003');
      propertySuffix = StringDecoder.decodePairInterned(propertySuffix, '¤', ' ', '\u0001');
      ssdDiversificationData = null;
   }
}
