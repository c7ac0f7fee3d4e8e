package network.download;

/**
 * The failure of a download request, handed to the request's error callback.
 */
public class LoadException extends Exception {

    public LoadException() {
        super();
    }

    public LoadException(String message) {
        super(message);
    }

    public LoadException(Throwable cause) {
        super(cause);
    }
}
