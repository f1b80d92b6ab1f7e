package com.cylenix.example.server;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the example app's sign-in server, kept in memory for as long as the process runs.
 * It registers accounts by name and password and signs them in with a new token each time.
 */
public final class SignInServer {

    private static final Map<String, String> passwords = new ConcurrentHashMap<>();

    private SignInServer() {
    }

    /**
     * Registers a new account.
     *
     * @throws IllegalArgumentException saying why, for an empty or taken name or an empty password
     */
    public static void register(String accountName, String password) {
        if (accountName == null || accountName.isEmpty()) {
            throw new IllegalArgumentException("Enter a name");
        }
        if (password == null || password.isEmpty()) {
            throw new IllegalArgumentException("Enter a password");
        }
        if (passwords.putIfAbsent(accountName, password) != null) {
            throw new IllegalArgumentException("The name " + accountName + " is taken");
        }
    }

    /**
     * Returns a new token when the password is the account's, else null.
     */
    public static String signIn(String accountName, String password) {
        if (accountName == null || password == null || !password.equals(passwords.get(accountName))) {
            return null;
        }
        return UUID.randomUUID().toString();
    }
}
