// Stand-in for the Evernote sign-in, whose service can't be reached from here: it does what the SDK's
// login screen does when the service accepts. It never runs by itself; a run or a test calls it
// where a person would log in.
package com.evernote.client.android;

import java.util.UUID;

public final class SignInStandIn {
    private SignInStandIn() {
    }

    /**
     * Stores a login for the note store at noteStoreUrl, so that the session is logged in now and
     * when the app starts anew.
     */
    public static void accept(EvernoteSession session, String noteStoreUrl) {
        AuthenticationResult result = new AuthenticationResult("S=s1:U=1:" + UUID.randomUUID(), noteStoreUrl, false);
        result.persist();
        session.setAuthenticationResult(result);
    }
}
