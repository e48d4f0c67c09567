/*
 * Single-method callback that receives each request's outcome as text.
 */
package peldarel.client.request;

/**
 * Notifies the caller that a response was received.
 */
public interface ResultCallback {
    void onResult(String response);
}
