package callback;

import com.koushikdutta.async.callback.CompletedCallback;

/**
 * Told once when an asynchronous step finishes; the exception is null on success. The same
 * contract as AndroidAsync's {@link CompletedCallback}, so it can be handed to AndroidAsync.
 */
public interface DoneCallback extends CompletedCallback {
    @Override
    void onCompleted(Exception ex);
}
