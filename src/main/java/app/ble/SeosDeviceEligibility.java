package app.ble;

import android.content.Context;
import android.os.Build;

import com.assaabloy.mobilekeys.api.DeviceEligibility;
import com.assaabloy.mobilekeys.api.DeviceEligibilityException;
import com.assaabloy.mobilekeys.api.ble.BleSupportHelper;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.hce.NfcSupportHelper;
import com.assaabloy.mobilekeys.api.internal.statistics.ThunderhoofStatistics;

import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class SeosDeviceEligibility implements DeviceEligibility {

    private static final ThunderhoofStatistics sDefaultStatistics;

    private static final int DEFAULT_TIMEOUT = 1000;

    private static String sCachedValue = "";

    static {
        sCachedValue = TextCipher.decodePairInterned( sCachedValue, '\n', '\u0018', '\0' );
        sDefaultStatistics = new ThunderhoofStatistics( Collections.emptyMap(), RssiSensitivity.NORMAL.name() );
    }

    private final boolean bleSupported;
    private final ThunderhoofStatistics statistics;
    private final boolean nfcSupported;

    private SeosDeviceEligibility(ThunderhoofStatistics statistics, boolean bleSupported, boolean nfcSupported) {
        this.statistics = statistics;
        this.bleSupported = bleSupported;
        this.nfcSupported = nfcSupported;
    }

    public static DeviceEligibility loadFromUrl(Context context, CommunicationChannel communication, String url) throws DeviceEligibilityException {
        boolean bleSupported = BleSupportHelper.supportsBle(context);
        boolean nfcSupported = NfcSupportHelper.supportsNfc(context);

        ServerResponse response;
        try {
            URL parsedUrl = new URL( url );
            URI uri = new URI( parsedUrl.getProtocol(), null, parsedUrl.getHost(), parsedUrl.getPort(), parsedUrl.getPath() + getDeviceInfo(), null, null );

            url = uri.toURL().toExternalForm();   // include URI-escaped version of the device info string
            response = communication.sendRequest( url, TextCipher.decodeSingleInterned( "", '\u00a0', '\0' ), null, CommunicationChannel.PropertyKind.GET );
        }
        catch (Exception e) {
            throw new DeviceEligibilityException( TextCipher.decodeSingleInterned( "", '\u001f', '\u0003' ), e );
        }
        if (!response.isSuccessful()) {
            throw new DeviceEligibilityException(new StringBuilder( TextCipher.decodeSingleInterned( "", '\u00c1', '\u0004' ) ).append( response.getStatusCode() )
                    .append( TextCipher.decodeSingleInterned( "", '\u00ce', '\u0003' ) )
                    .append( response.getBody() ).toString() );
        }

        ThunderhoofStatistics statistics = ThunderhoofStatistics.fromJson( response.getBody() );
        return new SeosDeviceEligibility( statistics, bleSupported, nfcSupported );
    }

    public static DeviceEligibility loadDefaultFromServer(Context context) throws DeviceEligibilityException {
        CommunicationChannel communication = new EnvironmentSession( DEFAULT_TIMEOUT, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT );
        final String url = ServerConfig.getEligibilityUrl( context );
        return loadFromUrl( context, communication, url );
    }


    public static DeviceEligibility createDefault(Context context) {
        boolean bleSupported = BleSupportHelper.supportsBle( context );
        boolean nfcSupported = NfcSupportHelper.supportsNfc( context );
        return new SeosDeviceEligibility( sDefaultStatistics, bleSupported, nfcSupported );
    }


    private static String getDeviceInfo()
    {
        return Build.MANUFACTURER + ""
                + Build.MODEL + ""
                + Build.VERSION.RELEASE + ""
                + TextCipher.decodePairInterned( "", '\u00d4', '0', '\0' );
    }
    @Override
    public final boolean bleVerified() {
        return verifiedBleOpeningTypes().size() == OpeningType.values().length;
    }
    @Override
    public final boolean nfcVerified() {
        return nfcSupported && statistics.supportsNfc();
    }
    @Override
    public final RssiSensitivity recommendedRssiSensitivity() {
        return statistics.rssiCompensation();
    }
    @Override
    public final boolean supportsSeamless() {
        return verifiedBleOpeningTypes().contains( OpeningType.SEAMLESS );
    }
    @Override
    public final boolean supportsTap() {
        return nfcVerified() || verifiedBleOpeningTypes().contains( OpeningType.PROXIMITY );
    }
    @Override
    public final boolean supportsTwistAndGo() {
        return verifiedBleOpeningTypes().contains( OpeningType.MOTION );
    }
    @Override
    public final Set<OpeningType> verifiedBleOpeningTypes() {
        if (!bleSupported) {
            return Collections.emptySet();
        }
        Set<OpeningType> obtainedSet = new HashSet<>();
        for (OpeningType type : OpeningType.values()) {
            if (statistics.supportsOpeningType( type )) {
                obtainedSet.add( type );
            }
        }
        return obtainedSet;
    }

}
