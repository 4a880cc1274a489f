// Stand-in for kotlinx.coroutines' ScopeCoroutine (its completion members are internal) as the
// shrunk name j4.s_2: a coroutine that completes once and hands its result to the caller's
// continuation uCont.
package j4;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public class s_2<T> implements Continuation<T> {
    public static final Object ACTIVE = new Object();

    public volatile Object state = ACTIVE;
    public final Continuation<? super T> uCont;
    public boolean completedUndispatched;

    public s_2(Continuation<? super T> uCont) {
        this.uCont = uCont;
    }

    @Override
    public CoroutineContext getContext() {
        return uCont.getContext();
    }

    /** tryMakeCompleting: an active job takes the proposed final state; a finished one refuses. */
    public Object tryMakeCompleting(Object current, Object proposedUpdate) {
        // Only ACTIVE counts as unfinished and no children are waited for, so
        // COMPLETING_WAITING_CHILDREN never comes back, unlike kotlinx's JobSupport, which returns
        // it while children are still running.
        if (current != ACTIVE) return e4.u_2.COMPLETING_ALREADY;
        if (!e4.b0_2.stateUpdater.compareAndSet(this, current, proposedUpdate)) return e4.u_2.COMPLETING_RETRY;
        return proposedUpdate;
    }

    /** makeCompletingOnce: completes with proposedUpdate, failing if the job already completed. */
    public Object makeCompletingOnce(Object proposedUpdate) {
        while (true) {
            Object result = tryMakeCompleting(e4.b0_2.stateUpdater.get(this), proposedUpdate);
            if (result == e4.u_2.COMPLETING_ALREADY) {
                throw new IllegalStateException("Job " + this + " is already complete or completing", causeOf(proposedUpdate));
            }
            if (result == e4.u_2.COMPLETING_RETRY) continue;
            return result;
        }
    }

    /** afterCompletion: resumes the caller's continuation with the final state. */
    @SuppressWarnings("unchecked")
    public void afterCompletion(Object finalState) {
        if (finalState instanceof e4.m_2) {
            uCont.resumeWith(ResultKt.createFailure(((e4.m_2) finalState).cause));
        } else {
            uCont.resumeWith(finalState);
        }
    }

    /** afterCompletionUndispatched: the result goes back to the caller directly, nothing to resume. */
    public void afterCompletionUndispatched() {
        completedUndispatched = true;
    }

    @Override
    public void resumeWith(Object result) {
        Throwable failure = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        Object state = makeCompletingOnce(failure == null ? result : new e4.m_2(failure, false));
        if (state == e4.u_2.COMPLETING_WAITING_CHILDREN) return;
        afterCompletion(state);
    }

    private static Throwable causeOf(Object state) {
        return state instanceof e4.m_2 ? ((e4.m_2) state).cause : null;
    }
}
