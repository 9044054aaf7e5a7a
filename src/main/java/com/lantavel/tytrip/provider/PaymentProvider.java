package com.lantavel.tytrip.provider;

import com.lantavel.tytrip.model.Credentials;

/**
 * The money source a new shared (AA) entry starts with: none chosen yet (no member id, empty
 * name), so the entry form asks for one before it is saved.
 */
public class PaymentProvider {

    private PaymentProvider() {
    }

    /** A fresh, unchosen money source. */
    public static Credentials getPaymentMethod() {
        Credentials none = new Credentials();
        none.setUsername("");
        none.setPassword("");
        return none;
    }
}
