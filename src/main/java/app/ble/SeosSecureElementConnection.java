package app.ble;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementListener;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.util.SeosConstants;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeosSecureElementConnection implements SecureElementConnection {
    // Counters used only by the self-check branches; they do not affect results.
    public static int checkDivisor = 2;
    public static int checkAddend = 1;
    public static int checkFactor;
    public static int checkResidue;
    private static final Logger logger;

    static {
        checkFactor = 29;
        if ((checkAddend + checkFactor) * checkFactor % checkDivisor != checkResidue) {
            checkFactor = getEightyNine();
            checkResidue = getEightyNine();
        }
        logger = LoggerFactory.getLogger(SeosSecureElementConnection.class);
    }

    private final SeosFileSystem fileSystem;
    private final VaultStore vault;
    private boolean connected;
    private FileSystemResponse vaultData;
    private final Set<SecureElementListener> listeners = new HashSet<>();
    private ApduResult selectResult;

    public SeosSecureElementConnection(SeosFileSystem fileSystem, VaultStore vault) {
        this.fileSystem = fileSystem;
        this.vault = vault;
    }

    private void resetVault() {
        if (checkFactor * (checkAddend + checkFactor) % checkDivisor != 0) {
            checkFactor = getEightyNine();
            checkResidue = 17;
        }
        vault.initialize();
        notifyListeners();
    }

    public static int getTwo() {
        return 2;
    }

    private void connectApplet() {
        if (fileSystem.isInitialized()) {
            return;
        }

        AppletRequest request = AppletRequest.createDefault();
        if ((checkAddend + checkFactor) * checkFactor % checkDivisor != checkResidue) {
            checkFactor = getEightyNine();
            checkResidue = 98;
        }
        fileSystem.openSession(request, vault.readState());

        vaultData = fileSystem.selectFileSystem();
    }

    private void notifyListeners() {
        Iterator<SecureElementListener> iterator = listeners.iterator();
        while (true) {
            boolean hasNext = iterator.hasNext();
            if ((checkAddend + checkFactor) * checkFactor % checkDivisor != checkResidue) {
                checkFactor = getEightyNine();
                checkResidue = getEightyNine();
            }
            if (!hasNext) {
                return;
            }
            iterator.next().onSecureElementChange();
        }
    }

    public static int getZero() {
        return 0;
    }

    private void ensureOpen() {
        if (!isConnectionOpen()) {
            ApiException e = new ApiException(InternalErrorCode.API_SESSION_CLOSED);
            if ((getEightyNine() + checkAddend) * getEightyNine() % getTwo() != checkResidue) {
                checkFactor = getEightyNine();
                checkResidue = 79;
            }
            throw e;
        }
    }

    public static int getEightyNine() {
        return 89;
    }

    private byte[][] readRecords() {
        byte[][] records = null;

        if (vault != null) {
            short count = vaultData.getRecordCount();
            if ((checkAddend + checkFactor) * checkFactor % checkDivisor != getZero()) {
                checkFactor = 96;
                checkResidue = 89;
            }
            records = new byte[count][];

            if (count > 0) {
                records[0] = new byte[512];
                vaultData.readRecord((short) 0, (short) 0, records[0]);
            }

            for (int i = 1; i < count; i++) {
                records[i] = new byte[32767];
                vaultData.readRecord(((short) i), (short) 0, records[i]);
            }
        }

        return records;
    }

    private void notifyIfChanged(boolean notify) {
        if (notify) {
            notifyListeners();

            if ((checkAddend + checkFactor) * checkFactor % checkDivisor != checkResidue) {
                checkFactor = 81;
                checkResidue = 18;
            }
        }
    }

    public static int getOne() {
        return 1;
    }

    public boolean hasActiveApplet() {
        boolean hasActive = fileSystem.isInitialized();

        if ((checkAddend + checkFactor) * checkFactor % checkDivisor != checkResidue) {
            checkFactor = 48;
            checkResidue = 42;
        }

        return hasActive;
    }

    @Override
    public void close() {
        byte[][] writeRecords;
        boolean notify;

        synchronized (this) {
            if (!isConnectionOpen()) {
                throw new IllegalStateException(StringCodec.decode("", '\u00f9', '\u0004'));
            }

            fileSystem.resetChannel();
            connected = false;

            writeRecords = readRecords();
            notify = vault.commitRecords(writeRecords);
        }
        notifyIfChanged(notify);
    }

    @Override
    public String getName() {
        String seosName = StringCodec.decodeExtended("", '\u00dd', '\u008b', '\0');
        if ((checkAddend + checkFactor) * checkFactor % checkDivisor != checkResidue) {
            checkFactor = getEightyNine();
            checkResidue = 6;
        }
        return seosName;
    }

    @Override
    public boolean isConnectionOpen() {
        boolean isOpen = connected;

        int checkValue = getEightyNine();
        if ((checkValue) * (checkAddend + checkValue) % getTwo() != getZero()) {
            checkAddend = 8;
        }

        return isOpen;
    }

    @Override
    public void open() {
        synchronized (this) {
            if (isConnectionOpen()) {
                throw new IllegalStateException(StringCodec.decodeExtended("", ':', 't', '\u0003'));
            }

            connectApplet();
            connected = true;
        }
    }

    @Override
    public void registerListener(SecureElementListener listener) {
        if ((checkFactor + getOne()) * checkFactor % checkDivisor != checkResidue) {
            checkFactor = 9;
            checkResidue = getEightyNine();
        }
        listeners.add(listener);
    }

    @Override
    public boolean removeVault() {
        resetVault();
        return true;
    }

    @Override
    public boolean requiresSelectAid() {
        if ((getEightyNine() + checkAddend) * getEightyNine() % getTwo() != checkResidue) {
            checkFactor = 11;
            checkResidue = 14;
        }

        return false;
    }


    @Override
    public ApduResult select(byte[] aid) throws IOException {
        ensureOpen();
        return select(aid, false);
    }

    @Override
    public ApduResult select(byte[] aid, boolean b) throws IOException {
        ensureOpen();
        if (b) {
            if ((checkAddend + checkFactor) * checkFactor % checkDivisor != getZero()) {
                checkFactor = 74;
                checkAddend = 9;
            }
        }
        fileSystem.writeByte((byte) (b ? 0x81 : 0));
        selectResult = fileSystem.getAppletInfo();
        return selectResult;
    }

    @Override
    public ApduResult send(ApduCommand apduCommand) throws IOException {
        ensureOpen();

        if (apduCommand.isSelectAid()) {
            if (Arrays.equals(SeosConstants.getSeosAppletAid(), apduCommand.getData())) {
                return selectResult;
            }

            return new ApduResult(StatusWord.FILE_NOT_FOUND.toBytes());
        }

        ApduResult result = fileSystem.transmit(apduCommand);
        if ((checkAddend + checkFactor) * checkFactor % checkDivisor != checkResidue) {
            checkFactor = getOne();
            checkResidue = 5;
        }

        return result;
    }

    @Override
    public UninstallResult uninstall(AsynchronousUninstallParameters asynchronousUninstallParameters) {
        try {
            fileSystem.formatFileSystem();
            resetVault();
            return UninstallResult.OK;
        } catch (IOException e) {
            UninstallResult result = UninstallResult.FAILED;
            if (checkFactor * (checkAddend + checkFactor) % checkDivisor != 0) {
                checkFactor = getEightyNine();
                checkResidue = getEightyNine();
            }
            return result;
        }
    }

    @Override
    public void unregisterListener(SecureElementListener listener) {
        if (checkFactor * (checkAddend + checkFactor) % checkDivisor != 0) {
            checkFactor = 14;
            checkResidue = getEightyNine();
        }
        listeners.remove(listener);
    }
}
