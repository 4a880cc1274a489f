package app.bridge

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * Avvio senza dispatch di un blocco sospendibile su una coroutine di scope.
 */
object CoroutineRunner {
    /**
     * Esegue [block] su [receiver] nel thread corrente con [coroutine] come
     * completion. Restituisce il risultato se il blocco termina subito,
     * altrimenti [COROUTINE_SUSPENDED]. Con [alwaysRethrow] falso, il timeout
     * della stessa [coroutine] non viene rilanciato.
     */
    fun <T> runSingleThreaded(
        coroutine: j4.s_2<T>,
        alwaysRethrow: Boolean,
        receiver: j4.s_2<T>,
        block: suspend j4.s_2<T>.() -> T,
    ): Any? {
        val suspendedState = e4.u_2.COMPLETING_WAITING_CHILDREN
        val result: Any? = try {
            // Runs on the caller's thread without a dispatcher, so a synchronous throw lands in
            // the catches below.
            block.startCoroutineUninterceptedOrReturn(receiver, coroutine)
        } catch (e: e4.y_2) {
            // Completa la coroutine con la causa dell'eccezione e la rilancia.
            val cause = e.w
            val proposedUpdate = e4.m_2(cause, false)
            // Repeats only while tryMakeCompleting returns e4.u_2.COMPLETING_RETRY. Every other
            // outcome ends by rethrowing cause.
            while (true) {
                val state = coroutine.tryMakeCompleting(e4.b0_2.stateUpdater.get(coroutine), proposedUpdate)
                if (state !== e4.u_2.COMPLETING_ALREADY && state !== suspendedState) {
                    if (state === e4.u_2.COMPLETING_RETRY) continue
                    coroutine.afterCompletion(state)
                }
                throw cause
            }
        } catch (e: Throwable) {
            // Any other throwable becomes a failure value and passes through makeCompletingOnce like
            // a normal result.
            e4.m_2(e, false)
        }
        // A suspended block completes later through coroutine, so nothing more happens here.
        if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
        val state = coroutine.makeCompletingOnce(result)
        if (state === suspendedState) return COROUTINE_SUSPENDED
        coroutine.afterCompletionUndispatched()
        if (state is e4.m_2) {
            if (!alwaysRethrow) {
                val cause = state.cause
                // Timeout della stessa coroutine: vale il risultato del blocco.
                if (cause is e4.m0_2 && cause.coroutine === coroutine) {
                    if (result is e4.m_2) throw result.cause
                    return result
                }
            }
            throw state.cause
        }
        // A boxed state returns its inner value when that value is non-null, and otherwise the box
        // itself.
        val box = state as? e4.S_2
        if (box != null) {
            val boxed = box.state
            if (boxed != null) return boxed
        }
        return state
    }
}
