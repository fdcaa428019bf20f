/*
 * Wraps a read of the repository's current currency list as a two-argument coroutine body that
 * takes a scope and a continuation. Both entry points read getCurrencies().getValue()
 * synchronously and return it cast to List, so the body completes without suspending. create
 * builds a fresh instance bound to the same repository for each start.
 */
package app.currency;

import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "greenbits.currencyconverter.model.repository.ExchangeRepository$getCurrencies$2", f = "ExchangeRepository.kt", l = {}, m = "invokeSuspend")
public final class GetCurrenciesSuspendLambda extends SuspendLambda implements Function2<Object, Object, Object> {

    public final CurrencyRepository repository;

    public GetCurrenciesSuspendLambda(CurrencyRepository repository, Continuation<? super GetCurrenciesSuspendLambda> completion) {
        // Arity 2 matches the Function2 shape of scope plus continuation.
        super(2, (Continuation) completion);
        this.repository = repository;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new GetCurrenciesSuspendLambda(repository, (Continuation) completion);
    }

    @Override
    public Object invoke(Object obj, Object continuationObj) {
        CoroutineScope scope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) continuationObj;

        new GetCurrenciesSuspendLambda(repository, continuation);
        ResultKt.throwOnFailure(Unit.INSTANCE);
        return (List) repository.getCurrencies().getValue();
    }

    @Override
    public final Object invokeSuspend(Object arg) {
        // Rethrows the failure carried by arg, if any, before the repository is read.
        ResultKt.throwOnFailure(arg);
        return (List) repository.getCurrencies().getValue();
    }
}
