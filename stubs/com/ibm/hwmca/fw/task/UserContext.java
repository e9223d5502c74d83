package com.ibm.hwmca.fw.task;

import java.util.Locale;

/**
 * Stand-in for the server's user context: who the work on a thread is done for.
 */
public class UserContext {
    private static final ThreadLocal<UserContext> current = new ThreadLocal<UserContext>();

    public UserContext(String userName, String host, int accessLevel, Object session, Locale locale) {
    }

    public static UserContext getCurrentUserContext() {
        return current.get();
    }

    public void attachToThread() {
        current.set(this);
    }
}
