/*
 * A VolleyError subtype built from a network response. Its message switches to a fixed credentials
 * prompt whenever a resolution intent is held, and otherwise stays the parent's.
 */
package app.auth;

import android.content.Intent;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public class AuthRequiredException extends VolleyError {
    public AuthRequiredException(NetworkResponse errorCode) {
        super(errorCode);
    }
    private Intent resolutionIntent;

    @Override
    public String getMessage() {
        if (resolutionIntent != null) {
            return "User needs to (re)enter credentials.";
        }
        return super.getMessage();
    }
}
