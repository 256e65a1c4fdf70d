/*
 * Supplies random bytes from a SHA-1 DigestRandomGenerator: update mixes a slice of caller bytes
 * into the generator's seed material, and finish fills a slice of the output array.
 */
package app.ble;

import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.prng.DigestRandomGenerator;
import org.bouncycastle.crypto.prng.RandomGenerator;

public class SeededRandom extends RandomData {
   public RandomGenerator random = new DigestRandomGenerator(new SHA1Digest());

   @Override
   public void update(byte[] data, short offset, short length) {
      // addSeedMaterial takes a whole array, so the slice is first copied into its own array of
      // length bytes.
      byte[] seed = ProtocolUtil.allocateBytes(length, (byte)1);
      CardUtil.arrayCopyNonAtomic(data, offset, seed, (short)0, length);
      this.random.addSeedMaterial(seed);
   }

   @Override
   public void finish(byte[] output, short offset, short length) throws ResponseException {
      this.random.nextBytes(output, offset, length);
   }
}
