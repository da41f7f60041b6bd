/*
 * ImageDownloader that answers every URL at once with an empty byte array, without suspending.
 */
package app.internal;

import eu.quarivia.pay.sdk.domain.repository.ImageDownloader;

import kotlin.coroutines.Continuation;

public final class StubImageDownloader implements ImageDownloader {
    @Override
    public final Object get(String url, Continuation completion) {
        return new byte[0];
    }
}
