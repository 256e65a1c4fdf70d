/*
 * Collects lowercase card-type labels through a chained builder and turns them into a filter whose
 * label set can be read back. Each setter adds one or two spellings to the builder's set, and
 * build passes that same set to the private constructor.
 */
package com.albelia.mycheck_wallet.data;

import java.util.HashSet;
import java.util.Set;

public class CreditCardFilter {
    /**
     * This holds the builder's own HashSet, not a copy, so setters called on the builder after
     * build also change this filter.
     */
    private final Set<String> mFilteredCreditCardSet;

    private CreditCardFilter(Set<String> creditCardTypes) {
        mFilteredCreditCardSet = creditCardTypes;
    }

    public Set<String> getFilteredCreditCardSet() {
        return mFilteredCreditCardSet;
    }

    public static class Builder {
        private Set<String> filteredCreditCardSet = new HashSet<>();

        public Builder setAmex() {
            filteredCreditCardSet.add("amex");
            return this;
        }

        public Builder setVisa() {
            filteredCreditCardSet.add("visa");
            return this;
        }

        /**
         * Adds both spellings, with and without the space; the set drops duplicates, so calling
         * this twice leaves the set unchanged.
         */
        public Builder setMasterCard() {
            filteredCreditCardSet.add("master card");
            filteredCreditCardSet.add("mastercard");
            return this;
        }

        public Builder setMaestro() {
            filteredCreditCardSet.add("maestro");
            return this;
        }

        public Builder setDiscover() {
            filteredCreditCardSet.add("discover");
            return this;
        }

        /**
         * Adds two spellings, one of them run together, so either form ends up in the set.
         */
        public Builder setDiners() {
            filteredCreditCardSet.add("diners");
            filteredCreditCardSet.add("dinersclub");
            return this;
        }

        public Builder setJcb() {
            filteredCreditCardSet.add("jcb");
            return this;
        }

        public Builder setPaypal() {
            filteredCreditCardSet.add("paypal");
            return this;
        }

        public CreditCardFilter build() {
            return new CreditCardFilter(filteredCreditCardSet);
        }
    }
}
