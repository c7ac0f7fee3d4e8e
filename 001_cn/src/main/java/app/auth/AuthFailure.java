/*
 * A VolleyError subtype that only passes the given network response to its parent.
 */
package app.auth;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public class AuthFailure extends VolleyError {
    public AuthFailure(NetworkResponse errorCode) {
        super(errorCode);
    }
}
