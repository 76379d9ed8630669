/*
 * Callback contract: onSuccess receives the result; onFailure receives a message and an
 * isFinalCall flag.
 */
package net.quatenex.zerobook_android.business.net;

public interface ResponseCallback<T> {

    void onSuccess(T response);

    void onFailure(String message, boolean isFinalCall);
}
