/*
 * Callback that receives a result message, an integer error code and an error argument.
 */
package app.util;

public interface ResultCallback {

    void onResult(final String message, final int error, final String errorArg);
}
