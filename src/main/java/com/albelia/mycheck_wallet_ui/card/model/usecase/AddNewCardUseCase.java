/*
 * Defines the typed request and response values for a UseCase subclass. The request holds no data.
 * The response carries two strings, a text and a tint color, and compares by value, so two
 * responses built from equal strings are equal and hash alike.
 */
package com.albelia.mycheck_wallet_ui.card.model.usecase;

import com.albelia.mycheck_wallet_ui.util.UseCase;

public class AddNewCardUseCase extends UseCase<AddNewCardUseCase.RequestValues, AddNewCardUseCase.ResponseValue> {

    public static final class ResponseValue implements UseCase.ResponseValue {
        private String addNewCardText;
        private String addNewCardTintColor;

        public ResponseValue(String addNewCardText, String addNewCardTintColor) {
            this.addNewCardText = addNewCardText;
            this.addNewCardTintColor = addNewCardTintColor;
        }
        public String getAddNewCardText() {
            return addNewCardText;
        }

        public String getAddNewCardTintColor() {
            return addNewCardTintColor;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ResponseValue that = (ResponseValue) o;

            // Null-safe comparison: two null texts count as equal, while null against a non-null
            // text does not.
            if (addNewCardText != null ? !addNewCardText.equals(that.addNewCardText) : that.addNewCardText != null)
                return false;
            return addNewCardTintColor != null ? addNewCardTintColor.equals(that.addNewCardTintColor) : that.addNewCardTintColor == null;
        }

        @Override
        public int hashCode() {
            // Combines both strings with the usual multiplier of 31, with null counting as 0, so a
            // response with both fields null hashes to 0, consistent with equals.
            int result = addNewCardText != null ? addNewCardText.hashCode() : 0;
            result = 31 * result + (addNewCardTintColor != null ? addNewCardTintColor.hashCode() : 0);
            return result;
        }
    }

    /**
     * Carries no fields and does not override equals, so two request instances compare by identity
     * even though they hold nothing.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        public RequestValues() {
        }
    }

}
