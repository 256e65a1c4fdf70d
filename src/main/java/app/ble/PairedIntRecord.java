package app.ble;

import kotlin.TuplesKt;

public final class PairedIntRecord extends KeyValueBase {
   private final int firstValue;
   private final int secondValue;

   public final int getSecondValue() {
      return this.secondValue;
   }

   public final int getFirstValue() {
      return this.firstValue;
   }

   public PairedIntRecord(int firstValue,  int secondValue) {
      super(
         CommandEvent.EventKind.paired,
         TuplesKt.to(StringDecoder.decodeSingleInterned("", ':', '\u0003'), firstValue),
         TuplesKt.to(StringDecoder.decodeSingleInterned("", '\u0006', '\u0000'), secondValue)
      );
      this.firstValue = firstValue;
      this.secondValue = secondValue;
   }
}
