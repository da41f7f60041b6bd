/*
 * Builds fixed HTTP header sets once, at class load, and shares them through static fields. The
 * sets differ only in which of BmHeader, Content-Type and Accept they carry, and in the BmHeader
 * value.
 */
package app.network;

import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public abstract class HeaderMaps {
    public static final Map<String, String> defaultHeaders;
    public static final Map<String, String> requestHeaders;
    public static final Map<String, String> continueTransactionHeaders;
    public static final Map<String, String> contentTypeHeaders;

    static {
        // Only this set adds Accept; requestHeaders below is the same set without it.
        defaultHeaders = MapsKt.mapOf(
                TuplesKt.to("BmHeader", "pay-bm"),
                TuplesKt.to("Content-Type", "application/json"),
                TuplesKt.to("Accept", "application/json")
        );
        requestHeaders = MapsKt.mapOf(
                TuplesKt.to("BmHeader", "pay-bm"),
                TuplesKt.to("Content-Type", "application/json")
        );
        // Uses the same BmHeader key with a different value and carries no Content-Type.
        continueTransactionHeaders = MapsKt.mapOf(TuplesKt.to("BmHeader", "pay-bm-continue-transaction-url"));
        contentTypeHeaders = MapsKt.mapOf(TuplesKt.to("Content-Type", "application/json"));
    }
}
