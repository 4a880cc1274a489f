// Stand-in for kotlinx.coroutines' ScopeCoroutine (its completion members are internal) as the
// shrunk name j4.s_2: a coroutine that completes once and hands its result to the caller's
// continuation uCont. N = tryMakeCompleting, D = makeCompletingOnce, h = afterCompletion,
// S = afterCompletionUndispatched.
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
    public Object N(Object current, Object proposedUpdate) {
        if (current != ACTIVE) return e4.u_2.d;
        if (!e4.b0_2.w.compareAndSet(this, current, proposedUpdate)) return e4.u_2.f;
        return proposedUpdate;
    }

    /** makeCompletingOnce: completes with proposedUpdate, failing if the job already completed. */
    public Object D(Object proposedUpdate) {
        while (true) {
            Object result = N(e4.b0_2.w.get(this), proposedUpdate);
            if (result == e4.u_2.d) {
                throw new IllegalStateException("Job " + this + " is already complete or completing", causeOf(proposedUpdate));
            }
            if (result == e4.u_2.f) continue;
            return result;
        }
    }

    /** afterCompletion: resumes the caller's continuation with the final state. */
    @SuppressWarnings("unchecked")
    public void h(Object finalState) {
        if (finalState instanceof e4.m_2) {
            uCont.resumeWith(ResultKt.createFailure(((e4.m_2) finalState).a));
        } else {
            uCont.resumeWith(finalState);
        }
    }

    /** afterCompletionUndispatched: the result goes back to the caller directly, nothing to resume. */
    public void S() {
        completedUndispatched = true;
    }

    @Override
    public void resumeWith(Object result) {
        Throwable failure = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        Object state = D(failure == null ? result : new e4.m_2(failure, false));
        if (state == e4.u_2.e) return;
        h(state);
    }

    private static Throwable causeOf(Object state) {
        return state instanceof e4.m_2 ? ((e4.m_2) state).a : null;
    }
}
