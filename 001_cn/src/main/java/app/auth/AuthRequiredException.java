package app.auth;

import android.content.Intent;

public class AuthRequiredException extends AuthException {
    public AuthRequiredException(ErrorCode errorCode) {
        super(errorCode);
    }
    private Intent resolutionIntent;

    @Override
    public String getMessage() {
        // The fixed prompt replaces the error-code message only when a resolution intent is set.
        if (resolutionIntent != null) {
            return "User needs to (re)enter credentials.";
        }
        return super.getMessage();
    }
}
