/*
 * The size constructor builds an empty public and private key through KeyBuilder from the
 * algorithm's KEY_TYPES row. The key constructor instead infers the algorithm from the classes of
 * the keys it is given. open takes generation parameters from the public key and runs the matching
 * generator. It then replaces both keys with new wrappers around the result, so getPublic and
 * getPrivate return different objects before and after open.
 */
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
public class KeyPairImpl {
    /**
     * Row algorithm - 1 holds the KeyBuilder types of the public and the private key; for example,
     * algorithm 5 (EC over Fp) builds types 11 and 12.
     */
    private static final byte[][] KEY_TYPES = {{4, 5}, {4, 6}, {7, 8}, {9, 10}, {11, 12}};

    private final byte algorithm;
    private PublicKey publicKey;
    private PrivateKey privateKey;

    public KeyPairImpl(byte algorithm, short bits) {
        // Algorithms outside 1 to 5 raise reason 3.
        if (algorithm < 1 || algorithm > KEY_TYPES.length) {
            ResponseException.raise((short) 3);
        }
        this.algorithm = algorithm;
        publicKey = (PublicKey) KeyBuilder.buildKey(KEY_TYPES[algorithm - 1][0], bits, false);
        privateKey = (PrivateKey) KeyBuilder.buildKey(KEY_TYPES[algorithm - 1][1], bits, false);
    }

    public KeyPairImpl(PublicKey publicKey, PrivateKey privateKey) {
        // RSA with a CRT private key gives 2 and other RSA gives 1, while a DSA public key gives
        // 3; any other key is cast to AsymmetricKeyBase, where type 9 gives F2m (4) and every
        // other type gives Fp (5).
        this.algorithm = publicKey instanceof RsaKey ? (byte) (privateKey instanceof RsaCrtKey ? 2 : 1)
                : publicKey instanceof DsaPublicKeyImpl ? 3 : ((AsymmetricKeyBase) publicKey).keyType == 9 ? (byte) 4 : 5;
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    public void open() {
        SecureRandom random = new SecureRandom();
        AsymmetricCipherKeyPairGenerator generator = algorithm <= 2 ? new RSAKeyPairGenerator()
                : algorithm == 3 ? new DSAKeyPairGenerator() : new ECKeyPairGenerator();
        // The generator's parameters come from the current public key's newKeyGenParams, fed a
        // fresh SecureRandom.
        generator.init(((AsymmetricKeyBase) publicKey).newKeyGenParams(random));
        AsymmetricCipherKeyPair pair = generator.generateKeyPair();
        if (algorithm <= 2) {
            // RSA generation yields a CRT private key; algorithm 1 keeps only its modulus and
            // private exponent as a plain private RsaKey.
            RSAPrivateCrtKeyParameters crt = (RSAPrivateCrtKeyParameters) pair.getPrivate();
            publicKey = new RsaKey((RSAKeyParameters) pair.getPublic());
            privateKey = algorithm == 2 ? new RsaCrtKey(crt) : new RsaKey(new RSAKeyParameters(true, crt.getModulus(), crt.getExponent()));
        } else if (algorithm == 3) {
            publicKey = new DsaPublicKeyImpl((DSAPublicKeyParameters) pair.getPublic());
            privateKey = new DsaPrivateKeyImpl((DSAPrivateKeyParameters) pair.getPrivate());
        } else {
            publicKey = new EcPublicKeyImpl((ECPublicKeyParameters) pair.getPublic());
            privateKey = new EcPrivateKeyImpl((ECPrivateKeyParameters) pair.getPrivate());
        }
    }

    public PublicKey getPublic() {
        return publicKey;
    }

    public PrivateKey getPrivate() {
        return privateKey;
    }
}
