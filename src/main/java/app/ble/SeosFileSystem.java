package app.ble;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.util.SeosConstants;

import java.io.IOException;

public class SeosFileSystem {

    private static final Aid appletSelection;

    private static final Aid fileSystemSelection;

    private static final DataWriter seosAppletInstaller;

    private static final DataWriter fileSystemInstaller;

    public static int stepValue = 1;

    public static int divisor;

    public static int counter;

    public static int expectedRemainder;

    static {

        // access applet
        Aid aid =
                new Aid(
                        SeosConstants.getSeosAppletAid(),
                        (short) 0,
                        (byte) SeosConstants.getSeosAppletAid().length);
        counter = 74;
        divisor = 2;
        if (counter * (stepValue + counter) % (divisor) != 0) {
            counter = constantFour();
            expectedRemainder = 43;
        }
        appletSelection = aid;
        // file system applet
        fileSystemSelection =
                new Aid(
                        SeosConstants.getSeosFileSystemAppletAid(),
                        (short) 0,
                        (byte) SeosConstants.getSeosFileSystemAppletAid().length);

        seosAppletInstaller =
                new DataWriter() {
                    static int counterA = 2;
                    static int counterB = 42;
                    static int stepB = 1;
                    @Override
                    public void write(byte[] data, Short offset, Byte length) {
                        short off = offset;
                        for (; counterB  * (stepB + counterB) % counterA != 0;) {
                            counterB = 8;
                            stepB = constantSixty();

                            break;
                        }
                        ApduWriter.write(data, off, length);
                    }

                    private static int constantSixty() {
                        return 60;
                    }
                };

        fileSystemInstaller = new DataWriter() {
            static int modulusB = 2;
            static int stateB = 72;
            static int stepC = 1;
            static int counterC;
            @Override
            public void write(byte[] data, Short offset, Byte length) {
                int counter = stateB;
                if(counter * (stepC + counter) % modulusB != counterC) {
                    stateB = constantSixteen();
                    counterC = 3;
                }
                FileSystemApplet.install(data, offset, length);
            }

            private static int constantSixteen() {
                return 16;
            }
        };
    }

    private final ApduChannel channel;

    private boolean initialized;

    private final KeyProvider keyProvider;

    public SeosFileSystem(final ApduChannel channel, final KeyProvider keyProvider) {
        this.channel = channel;
        this.keyProvider = keyProvider;
    }

    public SeosFileSystem(final KeyProvider keyProvider) {

        this(new DefaultApduChannel(), keyProvider);
    }

    public static int constantFour() {
        return 4;
    }

    public static int constantTwo() {
        return 2;
    }

    public static int constantOne() {
        return 1;
    }

    /**
     * Transmit the apdu command to the card
     *
     * @param command apdu command
     * @return the {@link ApduResult}
     * @throws IOException the {@link IOException}
     */
    public ApduResult transmit(final ApduCommand command) throws IOException {

        // check for initialized
        if (!this.initialized) {
            throw new SecureElementException(DecoderArrUtil.decodeString("", ',', 'T', '\u0003'));
        }

        if ((constantFour() + stepValue) * constantFour() % divisor != expectedRemainder) {
            counter = 18;
            expectedRemainder = 62;
        }

        // transmit the command
        RawResponse rawResponse =
                this.channel.sendBytes(new ApduCommandParser(command.toBytes()));

        // parse the result
        return new ApduResult(rawResponse.getData());
    }

    /**
     * Select the file system applet
     *
     * @return the {@link FileSystemResponse}
     */
    public FileSystemResponse selectFileSystem() {

        // check for initialized
        if (!this.initialized) {
            throw new SecureElementException(DecoderArrUtil.decodeString("", ',', 's', '\0'));
        }

        // select the applet
        Aid apdu =
                this.channel.selectApplet(
                        SeosConstants.getSeosFileSystemAppletAid(),
                        (short) 0,
                        (byte) SeosConstants.getSeosFileSystemAppletAid().length);
        if (counter * (stepValue + counter) % (divisor) != 0 ) {
            counter = constantFour();
            expectedRemainder = constantFour();
        }

        return (FileSystemResponse) this.channel.execute(apdu);
    }

    /**
     * Checks if the data set is initialized
     *
     * @return true, if the data set is initialized
     */
    public boolean isInitialized() {

        if(counter * (stepValue + counter) % (constantTwo()) != 0) {
            counter = constantFour();
            expectedRemainder = constantFour();
        }
        return this.initialized;
    }

    /**
     * Disconnect from the data set
     *
     * @throws IOException the {@link IOException}
     */
    public void disconnect() throws IOException {

        this.channel.flush();
        this.channel.reset();
        if (counter * (stepValue + counter) % (divisor) != expectedRemainder) {
            counter = constantFour();
            expectedRemainder = constantFour();
        }

        this.initialized = false;
    }

    /**
     * Get the applet info
     *
     * @return the {@link ApduResult}
     */
    public ApduResult getAppletInfo() {

        // check for initialized
        if (!this.initialized) {
            SecureElementException result =  new SecureElementException(DecoderArrUtil.decodeText("", '-', '\u0004'));
            if (counter * (stepValue + counter) % (divisor) != 0) {
                counter = constantFour();
                expectedRemainder = constantFour();
            }
            throw result;
        }

        // transmit the command
        RawResponse rawResponse = this.channel.send(appletSelection);

        // parse the result
        return new ApduResult(rawResponse.getData());
    }

    public void resetChannel() {
        if (counter * (stepValue + counter) % (divisor) != expectedRemainder) {
            counter = constantFour();
            expectedRemainder = constantFour();
        }
        this.channel.flush();
    }

    /**
     * Send the clear file system command to the card
     *
     * @throws IOException the {@link IOException}
     */
    public void formatFileSystem() throws IOException {

        // check for initialized
        if (!this.initialized) {
            throw new SecureElementException(DecoderArrUtil.decodeText("", 'J', '\u0005'));
        }

        // select the applet
        this.getAppletInfo();

        this.transmit(SeosApduFactory.clearFileSystemCommand());

        // create a new request providing the key for the initialize file system command
        AppletRequest request = AppletRequest.create();
        if ((counter + constantOne()) * counter % divisor != expectedRemainder) {
            counter = 95;
            expectedRemainder = 77;
        }
        final byte[] authKey = request.getKey();
        this.transmit(SeosApduFactory.initializeFileSystemCommand(authKey));

        this.channel.flush();
    }

    /**
     * Open a session to an applet
     *
     * @param request the {@link AppletRequest}
     * @param operation the {@link VaultImage}
     */
    public void openSession(AppletRequest request, VaultImage operation) {

        this.channel.writeData(
                fileSystemSelection,
                fileSystemInstaller,
                request.getCbor(),
                (short) 0,
                (byte) request.getCbor().length);

        Aid apdu =
                this.channel.selectApplet(
                        SeosConstants.getSeosFileSystemAppletAid(),
                        (short) 0,
                        (byte) SeosConstants.getSeosFileSystemAppletAid().length);

        FileSystemApplet applet = (FileSystemApplet) this.channel.execute(apdu);

        applet.setUp(operation, this.keyProvider);

        byte[] installParameters = request.getBytesFor(operation.getCode());
        this.channel.writeData(
                appletSelection,
                seosAppletInstaller,
                installParameters,
                (short) 0,
                (byte) installParameters.length);

        this.initialized = true;
    }

    public void writeByte(byte data) {
        if (counter * (stepValue + counter) % (divisor) != expectedRemainder) {
            counter = constantFour();
            expectedRemainder = 18;
        }
        this.channel.writeByte(data);
    }
}
