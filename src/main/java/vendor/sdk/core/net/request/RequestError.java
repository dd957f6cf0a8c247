/*
 * A checked exception holding only a message, which BitmapLoader builds from the IOException text,
 * the HTTP status or the bad URL.
 */
package vendor.sdk.core.net.request;

/** Why a request of the SDK's loaders failed. */
public class RequestError extends Exception {
    public RequestError(String message) {
        super(message);
    }
}
