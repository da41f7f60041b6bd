/*
 * Fulfils the image download contract by running BytesFetcher for the URL on the IO dispatcher, so
 * the fetch never blocks the caller's thread; one shared instance is exposed.
 */
package app.network;

import eu.quarivia.pay.sdk.domain.repository.ImageDownloader;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

public final class NetworkImageDownloader implements ImageDownloader {
    public static final NetworkImageDownloader instance = new NetworkImageDownloader();

    @Override
    public Object get(String url, Continuation continuation) {
        CoroutineDispatcher io = Dispatchers.getIO();
        Function2<CoroutineScope, Continuation<? super byte[]>, Object> block = (scope, cont) -> new BytesFetcher(url).fetch(cont);
        // Returns COROUTINE_SUSPENDED while the fetch is still running, and the fetched result
        // once it is done.
        return BuildersKt.withContext(io, block, continuation);
    }
}
