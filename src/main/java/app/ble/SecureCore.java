package app.ble;

import java.security.SecureRandom;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.AsymmetricCipherKeyPairGenerator;
import org.bouncycastle.crypto.generators.DSAKeyPairGenerator;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.params.DSAPrivateKeyParameters;
import org.bouncycastle.crypto.params.DSAPublicKeyParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;

/**
 * A key pair of the card runtime: RSA (1), RSA with a CRT private key (2), DSA (3), EC over F2m (4)
 * or Fp (5); open generates it on Bouncy Castle from the keys' own parameters.
 */
public class SecureCore {
    private static final byte[][] KEY_TYPES = {{4, 5}, {4, 6}, {7, 8}, {9, 10}, {11, 12}};

    private final byte algorithm;
    private PublicKey sender;
    private Finalizable receiver;

    public SecureCore(byte algorithm, short bits) {
        if (algorithm < 1 || algorithm > KEY_TYPES.length) {
            ResponseException.raise((short) 3);
        }
        this.algorithm = algorithm;
        sender = (PublicKey) OperationFactory.createOperation(KEY_TYPES[algorithm - 1][0], bits, false);
        receiver = (Finalizable) OperationFactory.createOperation(KEY_TYPES[algorithm - 1][1], bits, false);
    }

    public SecureCore(PublicKey sender, Finalizable receiver) {
        this.algorithm = sender instanceof RsaKey ? (byte) (receiver instanceof RsaCrtKey ? 2 : 1)
                : sender instanceof DsaPublicKey ? 3 : ((OperationBase) sender).keyType == 9 ? (byte) 4 : 5;
        this.sender = sender;
        this.receiver = receiver;
    }

    public void open() {
        SecureRandom random = new SecureRandom();
        AsymmetricCipherKeyPairGenerator generator = algorithm <= 2 ? new RSAKeyPairGenerator()
                : algorithm == 3 ? new DSAKeyPairGenerator() : new ECKeyPairGenerator();
        generator.init(((OperationBase) sender).newKeyGenParams(random));
        AsymmetricCipherKeyPair pair = generator.generateKeyPair();
        if (algorithm <= 2) {
            RSAPrivateCrtKeyParameters crt = (RSAPrivateCrtKeyParameters) pair.getPrivate();
            sender = new RsaKey((RSAKeyParameters) pair.getPublic());
            receiver = algorithm == 2 ? new RsaCrtKey(crt) : new RsaKey(new RSAKeyParameters(true, crt.getModulus(), crt.getExponent()));
        } else if (algorithm == 3) {
            sender = new DsaPublicKey((DSAPublicKeyParameters) pair.getPublic());
            receiver = new DsaSigner((DSAPrivateKeyParameters) pair.getPrivate());
        } else {
            sender = new DsaVerifier((ECPublicKeyParameters) pair.getPublic());
            receiver = new EcdsaVerifier((ECPrivateKeyParameters) pair.getPrivate());
        }
    }

    public PublicKey getSender() {
        return sender;
    }

    public Finalizable getReceiver() {
        return receiver;
    }
}
