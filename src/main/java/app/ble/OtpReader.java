package app.ble;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.seos.access.Select;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.auth.DisabledPrivacyKeyset;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.commands.SeosObjects;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.OtpCounter;
import com.assaabloy.seos.access.domain.OtpValue;

public class OtpReader {

    private final SeosAccessManager sessionOpener;
    private final MobileKey mobileKey;

    public OtpReader(SeosAccessManager sessionOpener, final MobileKey mobileKey) {
        this.sessionOpener = sessionOpener;
        this.mobileKey = mobileKey;
    }

    public String readOtpValue() throws SessionException {
        final SessionParameters.Builder builder = new SessionParameters.Builder().setSelection(
                Select.extendedSelectAdf(mobileKey.getIdentifier().oid())).setPrivacyKeyset(
                new DisabledPrivacyKeyset(KeyNumber.KEY_0));
        Session session = null;
        try {
            session = sessionOpener.openSession(builder.build());
            final CommandResult result = session.execute(Commands.getSeosObject(SeosObjects.OTP_VALUE));
            ResultChecker.checkResult(result, StringDecoder.decodeExtended("", '\u00d1', '\u009e', '\u0002'));
            if (result.hasResponseData()) {
                final OtpValue otpValue = (OtpValue)result.responseData();
                return otpValue.formatted();
            } else {
                throw new SecureElementException(StringDecoder.decode("", '\u00a7', '\u0001') + mobileKey);
            }
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }

    public long readOtpCounter() throws SessionException {
        final SessionParameters.Builder builder = new SessionParameters.Builder().setSelection(
                Select.extendedSelectAdf(mobileKey.getIdentifier().oid())).setPrivacyKeyset(
                new DisabledPrivacyKeyset(KeyNumber.KEY_0));
        Session session = null;
        try {
            session = sessionOpener.openSession(builder.build());
            final CommandResult result = session.execute(Commands.getSeosObject(SeosObjects.OTP_COUNTER_VALUE));
            ResultChecker.checkResult(result, StringDecoder.decodeExtended("", '@', 'Z', '\u0003'));
            if (result.hasResponseData()) {
                final OtpCounter otpCounter = (OtpCounter)result.responseData();
                return otpCounter.counter();
            } else {
                throw new SecureElementException(StringDecoder.decode("", '7', '\u0003') + mobileKey);
            }
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }
}
