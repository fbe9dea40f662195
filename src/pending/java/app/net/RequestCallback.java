/*
 * Implements f_2.a_2 and keeps the DiagnosisListener given, plus the h_2 request stored under its
 * f_2 type.
 */
package app.net;

import com.koushikdutta.async.http.h_2;

public final class RequestCallback implements com.koushikdutta.async.http.f_2.a_2 {
    public final com.koushikdutta.async.http.f_2 request;
    public final DiagnosisListener delegate;

    public RequestCallback(DiagnosisListener delegate, h_2 request) {
        this.delegate = delegate;
        this.request = request;
    }
}
