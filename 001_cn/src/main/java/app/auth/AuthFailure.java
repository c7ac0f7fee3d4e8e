package app.auth;

/**
 * Carries only the error code and adds no state or behaviour of its own.
 */
public class AuthFailure extends AuthError {
    public AuthFailure(ErrorCode errorCode) {
        super(errorCode);
    }
}
