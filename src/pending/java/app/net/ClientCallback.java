/*
 * Holds a DiagnosisListener as a client.Client.Callback, adding no behavior.
 */
package app.net;

public final class ClientCallback implements client.Client.Callback {
    public final DiagnosisListener delegate;

    public ClientCallback(DiagnosisListener delegate) {
        this.delegate = delegate;
    }
}
