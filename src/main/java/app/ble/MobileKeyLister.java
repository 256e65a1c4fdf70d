package app.ble;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.util.SeosException;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MobileKeyLister {

	private final SeosAccessManager sessionOpener;
	
	public MobileKeyLister(final SeosAccessManager sessionOpener){
		this.sessionOpener = sessionOpener;
	}
	
	private Map<Oid, Metadata> listAdfs(final Session session, final boolean onlyPhase3) {
		try {
			final CommandResult listAdfResult = session.execute(Commands.listAdf(true, onlyPhase3));
			ResultChecker.requireSuccess(listAdfResult, TextCipher.decodeSingleInterned("", '\u00eb', '\u0003'));
			return (Map<Oid, Metadata>) listAdfResult.responseData();
		} catch (SeosException e) {
			throw new SecureElementException(TextCipher.decodePairInterned("", '\\', '\u001f', '\u0000'), e);
		} catch (Exception e) {
			throw new ApiException(InternalErrorCode.UNKNOWN_ERROR, e);
		}
	}
	
	private List<MobileKey> toMobileKeys(final Map<Oid, Metadata> adfs) {
		final List<MobileKey> mobileKeys = new LinkedList<MobileKey>();
		for (Map.Entry<Oid, Metadata> entry : adfs.entrySet()) {
			mobileKeys.add(new MobileKey(entry.getKey(), entry.getValue()));
		}
		return mobileKeys;
	}
	
	private List<MobileKey> loadKeys(final boolean onlyPhase3) throws SessionException {
		Session session = null;
		try {
			session = sessionOpener.openSession(MobileKeys.ADMIN_SESSION_PARAMS);
			return toMobileKeys(listAdfs(session, onlyPhase3));
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}
	
	public List<MobileKey> getKeys() throws SessionException {
		return loadKeys(false);
	}
	
	public List<MobileKey> getKeysDetailed() throws SessionException {
		return loadKeys(true);
	}

}
