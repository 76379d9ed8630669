package de.ralrenor.sardine;

import de.ralrenor.sardine.impl.SardineImpl;

public class SardineFactory {

    /**
     * A client that sends these credentials with every request (HTTP Basic). A null or empty user
     * name sends none.
     */
    public static Sardine begin(String username, String password) {
        return new SardineImpl(username, password);
    }
}
