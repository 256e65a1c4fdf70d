package app.ble;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.asn1.sec.SECNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECKeyParameters;
import org.bouncycastle.math.ec.ECCurve;

public abstract class EcKeyImpl extends AsymmetricKeyBase implements EcKey {
   public BigIntBuffer curveA;
   public BigIntBuffer curveB;
   public BigIntBuffer generator;
   public BigIntBuffer order;
   public BigIntBuffer primeQ;
   /**
    * Narrowed from the domain's cofactor with shortValue. cofactorSet records whether a value has
    * been given, because isComplete also tests the value for 0.
    */
   public short cofactor;
   public boolean cofactorSet;
   /**
    * Reduction exponents for binary-field curves, read only when primeQ is unset.
    */
   public short k1;
   public short k2;
   public short k3;

   public EcKeyImpl(byte keyType, short fieldBits) {
      this.curveA = new BigIntBuffer();
      this.curveB = new BigIntBuffer();
      this.generator = new BigIntBuffer();
      this.order = new BigIntBuffer();
      this.primeQ = new BigIntBuffer();
      this.fieldBits = fieldBits;
      this.keyType = keyType;
      this.loadFromDomain(namedCurveParams(this.keyType, this.fieldBits));
   }

   public EcKeyImpl(ECKeyParameters keyParameters) {
      this.curveA = new BigIntBuffer();
      this.curveB = new BigIntBuffer();
      this.generator = new BigIntBuffer();
      this.order = new BigIntBuffer();
      this.primeQ = new BigIntBuffer();
      // Key type codes: 9 for public and 10 for private keys on binary-field (F2m) curves, and 11
      // for public and 12 for private keys on prime-field curves. namedCurveParams checks the same
      // pairs.
      this.keyType = keyParameters.isPrivate() ? (keyParameters.getParameters().getCurve() instanceof ECCurve.F2m ? (byte)10 : (byte)12) : (keyParameters.getParameters().getCurve() instanceof ECCurve.F2m ? (byte)9 : (byte)11);
      this.fieldBits = (short)keyParameters.getParameters().getCurve().getFieldSize();
      this.loadFromDomain(keyParameters.getParameters());
   }

   /**
    * Example: fieldBits 256 with keyType 11 gives secp256r1, and fieldBits 163 with keyType 10
    * gives sect163r1. A size outside both lists, or a key type from the other family, raises code
    * 1.
    */
   public static ECDomainParameters namedCurveParams(byte keyType, short fieldBits) {
      String name;
      switch(fieldBits) {
         case 113:
         case 131:
         case 163:
         case 193:
            if (keyType != 10 && keyType != 9) {
               ResponseException.raise((short)1);
            }

            name = "sect" + fieldBits + "r1";
            break;
         case 112:
         case 128:
         case 160:
         case 192:
         case 256:
            if (keyType != 12 && keyType != 11) {
               ResponseException.raise((short)1);
            }

            name = "secp" + fieldBits + "r1";
            break;
         default:
            ResponseException.raise((short)1);
            name = "";
            break;
      }

      X9ECParameters curve = SECNamedCurves.getByName(name);
      return new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH(), curve.getSeed());
   }

   public static KeyGenerationParameters createKeyGenParams(byte keyType, short fieldBits, SecureRandom random) {
      // Key type 5 selects the prime-field family (as 11), and any other value selects the binary
      // family (as 9), so fieldBits must be one of that family's sizes.
      return new ECKeyGenerationParameters(namedCurveParams((byte)(keyType == 5 ? 11 : 9), fieldBits), random);
   }

   @Override
   public void writeShort(short value) throws ResponseException {
      // Sets k1 to value and zeroes k2 and k3.
      this.writeRange(value, (short)0, (short)0);
   }

   @Override
   public void writeSegment(byte[] data, short offset, short length) throws ResponseException {
      this.generator.setFrom(data, offset, length);
   }

   @Override
   public short readUnsigned(byte[] output, short offset) throws ResponseException {
      return this.generator.copyTo(output, offset);
   }

   @Override
   public void writeBlock(byte[] data, short offset, short length) throws ResponseException {
      this.order.setFrom(data, offset, length);
   }

   @Override
   public short readCount(byte[] output, short offset) throws ResponseException {
      return this.order.copyTo(output, offset);
   }

   @Override
   public void setLimit(short cofactor) {
      this.cofactor = cofactor;
      this.cofactorSet = true;
   }

   @Override
   public short readLength() throws ResponseException {
      if (!this.cofactorSet) {
         ResponseException.raise((short)2);
      }

      return this.cofactor;
   }

   @Override
   public void writeArray(byte[] data, short offset, short length) throws ResponseException {
      this.curveA.setFrom(data, offset, length);
   }

   @Override
   public short readTag(byte[] output, short offset) throws ResponseException {
      return this.curveA.copyTo(output, offset);
   }

   @Override
   public void writeBytes(byte[] data, short offset, short length) throws ResponseException {
      this.primeQ.setFrom(data, offset, length);
   }

   @Override
   public short readShort(byte[] output, short offset) throws ResponseException {
      return this.primeQ.copyTo(output, offset);
   }

   @Override
   public void writeRange(short k1, short k2, short k3) throws ResponseException {
      this.k1 = k1;
      this.k2 = k2;
      this.k3 = k3;
   }

   @Override
   public void readBytes(byte[] output, short offset, short length) throws ResponseException {
      // Stores the given slice into curveB; readWord copies it back out.
      this.curveB.setFrom(output, offset, length);
   }

   @Override
   public short readWord(byte[] output, short offset) throws ResponseException {
      return this.curveB.copyTo(output, offset);
   }

   public boolean isComplete() {
      // A binary-field curve never sets primeQ, so it counts as complete only with a nonzero
      // cofactor. If this returns false, newKeyGenParams uses the named curve instead.
      return this.curveA.isSet() && this.curveB.isSet() && this.generator.isSet() && this.order.isSet() && this.cofactorSet && (this.primeQ.isSet() || this.cofactor != 0);
   }

   @Override
   public void clear() {
      this.curveA.clear();
      this.curveB.clear();
      this.generator.clear();
      this.order.clear();
      this.primeQ.clear();
      this.cofactor = 0;
      // Resetting cofactorSet makes isComplete false, so later key generation uses the named curve
      // for keyType and fieldBits until the parameters are written again.
      this.cofactorSet = false;
      this.k1 = 0;
      this.k2 = 0;
      this.k3 = 0;
   }

   @Override
   public KeyGenerationParameters newKeyGenParams(SecureRandom random) {
      return (KeyGenerationParameters)(this.isComplete() ? new ECKeyGenerationParameters(this.toDomainParameters(), random) : new ECKeyGenerationParameters(namedCurveParams(this.keyType, this.fieldBits), random));
   }

   public final void loadFromDomain(ECDomainParameters domainParams) {
      // a and b are stored as 32-byte unsigned values, which holds every field size
      // namedCurveParams accepts (at most 256 bits).
      this.curveA.setBigInteger(domainParams.getCurve().getA().toBigInteger());
      this.curveB.setBigInteger(domainParams.getCurve().getB().toBigInteger());
      this.generator.setBytes(domainParams.getG().getEncoded());
      this.order.setBigInteger(domainParams.getN());
      this.setLimit(domainParams.getH().shortValue());
      if (domainParams.getCurve() instanceof ECCurve.Fp) {
         this.primeQ.setBigInteger(((ECCurve.Fp)domainParams.getCurve()).getQ());
      } else {
         ECCurve.F2m c = (ECCurve.F2m)domainParams.getCurve();
         this.writeRange((short)c.getK1(), (short)c.getK2(), (short)c.getK3());
      }

   }

   public ECDomainParameters toDomainParameters() {
      ECCurve curve;
      if (!this.isComplete()) {
         ResponseException.raise((short)2);
      }

      if (this.primeQ.isSet()) {
         curve = new ECCurve.Fp(this.primeQ.toBigInteger(), this.curveA.toBigInteger(), this.curveB.toBigInteger());
      } else {
         // Rebuilds the binary curve with fieldBits as its degree, passing the stored exponents,
         // coefficients, order and cofactor.
         curve = new ECCurve.F2m(this.fieldBits, this.k1, this.k2, this.k3, this.curveA.toBigInteger(), this.curveB.toBigInteger(), this.order.toBigInteger(), BigInteger.valueOf((long)this.cofactor));
      }

      // decodePoint needs the stored generator bytes to be a valid encoding of a point on the
      // rebuilt curve.
      return new ECDomainParameters(curve, curve.decodePoint(this.generator.toBytes((byte)1)), this.order.toBigInteger(), BigInteger.valueOf((long)this.cofactor));
   }
}
