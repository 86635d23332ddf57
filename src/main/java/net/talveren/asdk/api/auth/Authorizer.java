/*
 * Groups the callback interfaces through which the authorize, local-user update, logout and
 * upgrade flows report back; the class itself holds no state or behaviour.
 */
package net.talveren.asdk.api.auth;

/**
 * The listener types of the sign-in flows that IAuthorizer runs.
 */
public class Authorizer {
    public interface AuthorizeListener {
        void onAuthorized();

        void onCancel();

        void onError();
    }

    public interface UpdatedLocalUserListener {
        void onUpdateLocalUser();
    }

    public interface LogoutListener {
        void onLogout();

        void onError();
    }

    public interface UpgradeListener {
        void onUpgrade();

        void onCancel();

        void onError();
    }
}
