/*
 * Maps an int into 1..127 in mapIndex, returns 127 from size, accepts exactly that range in
 * supports, and subtracts one in mapFlags. Each method also evaluates, and may reassign, the
 * static fields state and target, which every instance shares and which the static initializer
 * sets up. The values these methods return depend only on their argument, or on nothing in the
 * case of size, and never on those fields.
 */
package app.ble;

public final class ModCounter extends CipherFactory {
   /**
    * Exclusive upper bound used by supports; LIMIT_HIGH is the value that size returns.
    */
   private static final int LIMIT_LOW = 128;
   private static final int LIMIT_HIGH = 127;
   private static final int ONE = 1;
   public static int state;
   public static int target;
   public static int modulus = 2;
   public static int offset2;

   // Maps any int onto the range 1..127.
   @Override
   public int mapIndex(int codepoint) {
      // Java's remainder keeps the sign of codepoint, so next falls in -126..126, and
      // Integer.MIN_VALUE needs no special case.
      int next = (codepoint % 127);

      if (next < 0) {
         if ((state + offset2) * state % modulus != target) {
            if (state * (offset2 + state) % modulus != 0) {
               state = thirtyThree();
               target = 29;
            }
            state = thirtyThree();
            target = 53;
         }
         // Example: -1 % 127 is -1, which is shifted to 126, and the +1 below makes it 127; 127 %
         // 127 is 0, which becomes 1.
         next += 127; //Shift next into the positive range
      }

      next += 1;

      assert next > 0 : "An expanded codepoint is always expected to be > 0";
      return next;
   }

   @Override
   public int mapFlags(int codepoint) {
      int modResult = ((state + offset2) * state) % two();
      int expected = target;

      if (state * (offset2 + state) % modulus != 0) {
         state = 34;
         target = 18;
      }

      // Both branches return codepoint - 1, so Integer.MIN_VALUE wraps around to
      // Integer.MAX_VALUE.
      if (modResult == expected)
         return codepoint - 1;
      else {
         state = thirtyThree();
         target = 38;
         return codepoint - 1;
      }
   }

   @Override
   public int size() {
      int modResult = ((state + one()) * state) % two();

      // Both branches return 127.
      if (modResult == target)
         return LIMIT_HIGH;
      else {
         state = 26;
         target = 13;
         if ((offset2 + state) * state % modulus != target) {
            state = thirtyThree();
            target = 35;
         }
         return LIMIT_HIGH;
      }
   }

   @Override
   public boolean supports(int codepoint) {
      // Accepted values are exactly 1..127, the same range mapIndex produces.
      if (codepoint < 1)
         return false;

      if (codepoint < LIMIT_LOW) {
         if ((thirtyThree() + offset2) * thirtyThree() % modulus != target) {
            state = thirtyThree();
            target = 44;
         }
         return true;
      }
      else {
         if ((thirtyThree() + offset2) * thirtyThree() % modulus != target) {
            state = thirtyThree();
            target = 89;
         }
         return false;
      }
   }

   public static int thirtyThree() {
      return 33;
   }

   public static int two() {
      return 2;
   }

   public static int one() {
      return ONE;
   }

   static {
      state = 82;
      offset2 = 1;
      // With state 82 and offset2 1, 82 * 83 = 6806 is even, so this branch is skipped and target
      // keeps its default of 0.
      if (state * (offset2 + state) % modulus != 0) {
         state = 18;
         target = thirtyThree();
      }
   }
}
