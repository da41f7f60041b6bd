/*
 * ApiRepository in which every operation fails at once by throwing an Exception with the message
 * "Unused", so no request or payment is ever made through it. Six methods route that checked
 * Exception through sneakyThrow. checkTransactionStatus declares throws Exception and throws it
 * directly.
 */
package app.internal;

import app.checkout.DccStatus;

import eu.quarivia.pay.sdk.domain.repository.ApiRepository;
import eu.quarivia.pay.sdk.model.APCardData;
import eu.quarivia.pay.sdk.model.APRecurringAction;
import eu.quarivia.pay.sdk.model.APTransactionData;

import java.math.BigDecimal;

import kotlin.coroutines.Continuation;

public final class StubApiRepository implements ApiRepository {
    @Override
    public final Object getGatewaysList(Continuation completion) {
        // The leading throw only shows the compiler that the method ends here, because sneakyThrow
        // always throws before it could return.
        throw sneakyThrow(new Exception("Unused"));
    }

    @Override
    public final Object getCustomerFee(long gatewayId, BigDecimal amount, Continuation completion) {
        throw sneakyThrow(new Exception("Unused"));
    }

    @Override
    public final Object getRegulations(long gatewayId, Continuation completion) {
        throw sneakyThrow(new Exception("Unused"));
    }

    @Override
    public final Object checkDccState(BigDecimal amount, APCardData cardData, APRecurringAction recurringAction, Continuation completion) {
        throw sneakyThrow(new Exception("Unused"));
    }

    @Override
    public final Object getCardPaymentToken(APCardData cardData, DccStatus dccState, String dccCurrency, String dccUuid, Continuation completion) {
        throw sneakyThrow(new Exception("Unused"));
    }

    @Override
    public final Object makePayment(APTransactionData transactionData, Continuation completion) {
        throw sneakyThrow(new Exception("Unused"));
    }

    @Override
    public final Object checkTransactionStatus(String orderId, Continuation completion) throws Exception {
        throw new Exception("Unused");
    }

    // Throws a checked exception without declaring it, as Kotlin callers expect
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at each call site, and the cast is erased at runtime.
        // The original checked Exception therefore propagates unchanged, and no wrapper is added.
        throw (T) thrown;
    }
}
