package app.ble;

import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.mobilekeys.common.invitation.InvitationCode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TsmEnvironment extends Environment {
	private static final TsmEnvironment STAGING;
	private static final TsmEnvironment TEST;
	private static final TsmEnvironment DEMO;
	private static final TsmEnvironment QA;
	private static final int MAX_CODE = 15;
	public static final List<Environment> ALL_ENVIRONMENTS;

	private TsmEnvironment( String displayName,  String impersonationServer,  int code,  String server) {
		super(displayName, impersonationServer, code, server);
	}

	public TsmEnvironment( String displayName,  String impersonationServer,  String code) {
		super(displayName, impersonationServer, code);
	}

	public static void checkCode( int sentInviationCode,  Environment environment) throws ApiException {
		if (sentInviationCode != environment.code()) {
			throw new ApiException(InternalErrorCode.UNKNOWN_INVITATION_CODE);
		}
	}

	public static Environment fromCode( int code) {
		if (code == 4) {
			throw new IllegalArgumentException(
				StringDecoder.decodeSingleInterned("", '^', '\u0000')
			);
		} else if (code >= 0 && code <= 15) {
			Environment details = null;
			for (Environment environment : ALL_ENVIRONMENTS) {
				if (environment.code() == code) {
					details = environment;
				}
			}
			if (details == null) {
				throw new IllegalArgumentException(
					StringDecoder.decodeSingleInterned("", '_', '\u0000') + code
				);
			} else {
				return details;
			}
		} else {
			throw new IllegalArgumentException(
				StringDecoder.decodePairInterned("", '°', '\u008c', '\u0002')
			);
		}
	}

	public static Environment fromDisplayName( String displayName) {
		Environment details = NONE;
		for (Environment environment : ALL_ENVIRONMENTS) {
			if (environment.displayName().equals(displayName)) {
				details = environment;
			}
		}

		return details;
	}

	public static void checkPersonalized( Environment tsmEnvironment,  EndpointInfo deviceEndpoint) throws ApiException {
		if (deviceEndpoint.isPersonalized() && deviceEndpoint.b043804380438иии() != tsmEnvironment.code()) {
			throw new ApiException(InternalErrorCode.UNKNOWN_INVITATION_CODE);
		}
	}

	public static Environment fromInvitationCode( String invitationCode) throws ApiException {
		try {
			int code = InvitationCode.environmentFromCode(invitationCode);
			return fromCode(code);
		} catch (IllegalArgumentException e) {
			throw new ApiException(InternalErrorCode.UNKNOWN_INVITATION_CODE);
		}
	}

	public static void checkInvitationCode( Environment tsmEnvironment,  String invitationCode) throws ApiException {
		int sentInviationCode = InvitationCode.environmentFromCode(invitationCode);
		checkCode(sentInviationCode, tsmEnvironment);
	}

	static {
		STAGING = new TsmEnvironment(
			StringDecoder.decodeSingleInterned("", '\u009c', '\u0002'),
			StringDecoder.decodePairInterned("", 'M', 'ú', '\u0001'),
			1,
			StringDecoder.decodeSingleInterned("", '}', '\u0005')
		);
		TEST = new TsmEnvironment(
			StringDecoder.decodePairInterned("", '\u0098', '4', '\u0000'),
			StringDecoder.decodePairInterned("", '\u008e', '²', '\u0002'),
			2,
			StringDecoder.decodeSingleInterned("", 'u', '\u0003')
		);
		DEMO = new TsmEnvironment(
			StringDecoder.decodeSingleInterned("", 'n', '\u0004'),
			StringDecoder.decodePairInterned("", '¶', '|', '\u0001'),
			3,
			StringDecoder.decodeSingleInterned("", 'Á', '\u0001')
		);
		QA = new TsmEnvironment(
			StringDecoder.decodeSingleInterned("", 'W', '\u0000'),
			StringDecoder.decodePairInterned("", '^', 'û', '\u0000'),
			6,
			StringDecoder.decodeSingleInterned("", '\u008e', '\u0003')
		);
		ALL_ENVIRONMENTS = Collections.unmodifiableList(
			Arrays.asList(new Environment[]{
				PROD,
				INTEGRATION,
				QA,
				STAGING,
				TEST,
				DEMO
			})
		);
	}
}
