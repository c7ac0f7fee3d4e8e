package network.download;

/**
 * The parsed result of a request, or the error that parsing gave.
 */
public class NetworkResponse<T> {
    public final T result;
    public final LoadException error;

    private NetworkResponse(T result, LoadException error) {
        this.result = result;
        this.error = error;
    }

    public static <T> NetworkResponse<T> success(T result) {
        return new NetworkResponse<T>(result, null);
    }

    public static <T> NetworkResponse<T> error(LoadException error) {
        return new NetworkResponse<T>(null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
