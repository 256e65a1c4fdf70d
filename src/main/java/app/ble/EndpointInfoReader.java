package app.ble;

import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.seos.access.Select;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.auth.GenesisPrivacyKeyset;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.commands.SeosObjects;
import com.assaabloy.seos.access.domain.DataObject;
import com.assaabloy.seos.access.domain.EndpointParameters;

public class EndpointInfoReader {

    private final SeosAccessManager sessionFactory;
    private final SessionConfig endpointContext;
    private final Environment environment;

    public EndpointInfoReader(SeosAccessManager sessionFactory, SessionConfig endpointContext, Environment environment) {
        this.sessionFactory = sessionFactory;
        this.endpointContext = endpointContext;
        this.environment = environment;
    }

    private Environment resolveEnvironment(EndpointData endpointData) {
        int dataEnvCode = endpointData.getEnvironmentCode();
        boolean environmentMismatch = environment != null && environment.code() != dataEnvCode;
        if (environmentMismatch) {
            throw new ApiException(InternalErrorCode.ENDPOINT_ERROR, StringCodec.decode("", ')', '\u0001'));
        }

        if (environment == null && dataEnvCode == 4) {
            throw new ApiException(InternalErrorCode.ENDPOINT_ERROR, StringCodec.decode("", '\u00a3', '\u0003'));
        }

        return dataEnvCode == 4 ? environment : TsmEnvironment.fromCode(endpointData.getEnvironmentCode());
    }

    private EndpointInfo buildEndpointInfo(Session session) {
        CommandResult endpointParamResult = session.execute(Commands.getSeosObject(SeosObjects.ENDPOINT_PARAMETERS));
        ResultChecker.checkResult(endpointParamResult, StringCodec.decode("", ':', '\u0004'));

        CommandResult endpointEntryResult = session.execute(Commands.getSeosObject(SeosObjects.dataObject(EndpointData.DATA_OBJECT_ID)));
        ResultChecker.checkResult(endpointEntryResult, StringCodec.decode("", '-', '\u0004'));
        EndpointData endpointData;
        Environment environment;
        if (endpointEntryResult.hasResponseData()) {
            DataObject endpointEntry = (DataObject) endpointEntryResult.responseData();
            endpointData = EndpointData.fromSeosData(endpointEntry.seosData());
            environment = resolveEnvironment(endpointData);
        } else {
            endpointData = EndpointData.EMPTY;
            environment = null;
        }

        if (!endpointParamResult.hasResponseData()) {
            throw new SecureElementException(StringCodec.decode("", 'h', '\u0004'));
        }

        return new EndpointInfo(endpointData, environment, (EndpointParameters) endpointParamResult.responseData(), session.selectionResult(), endpointContext.getEndpoint(), endpointContext);
    }

    public EndpointInfo readEndpointInfo() throws SessionException {
        Session session = null;
        try {
            try {
                session = sessionFactory.openSession(MobileKeys.ADMIN_SESSION_PARAMS);
            } catch (SessionException e) {
                session = sessionFactory.openSession(new SessionParameters.Builder().setSelection(Select.selectEmptySeos()).setPrivacyKeyset(new GenesisPrivacyKeyset()).build());
            }
            return buildEndpointInfo(session);
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }

}
