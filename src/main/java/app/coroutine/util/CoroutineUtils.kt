/*
 * Groups standalone helpers in a companion object beside three abstract suspend hooks, which take
 * a Uri and an InputEvent, a Uri, or nothing. No helper reads instance state; each takes
 * everything it needs as arguments. The coroutine helpers build a context from a scope or
 * continuation, create a coroutine object and hand it the block, or deliver a result or exception
 * to a continuation. The other helpers test a sentinel object by identity, compute list and string
 * values, and sum a value over a view's ancestors.
 */
package app.coroutine.util

import android.net.Uri
import android.view.InputEvent
import android.view.View
import android.view.ViewParent
import java.util.Collections

abstract class CoroutineUtils {
    abstract suspend fun handleClickEvent(event: Uri?, handler: InputEvent?): Any?
    abstract suspend fun handleLink(url: Uri?): Any?
    abstract suspend fun awaitResult(): Any?

    companion object {

        // Always passes 1 to e0 and x9.k_2.A as the context to merge, then returns the coroutine
        // object right away without waiting on block.
        fun launchCoroutine(scope: ra.e_2, block: da.p_2): ma.c0_2 {
            val wrapperContext = d6.e_2.j(scope, x9.k_2.A)
            val coroutine = ma.c0_2(wrapperContext, true)
            coroutine.e0(1, coroutine, block)
            return coroutine
        }

        // Makes the state read-only; an empty one is swapped for the shared instance.
        fun markResumed(oldState: w9.b_2): w9.b_2 {
            // Throws when E is already set; otherwise calls s() and sets D before choosing the
            // return value, so a C of 0 returns G and a C of 3 returns oldState itself.
            if (oldState.E != null) throw IllegalStateException()
            oldState.s()
            oldState.D = true
            return if (oldState.C <= 0) w9.b_2.G else oldState
        }

        // Only an sdkInt of 1 selects g6.d_2; every other value, including 0 and negatives, gives
        // g6.i_2.
        fun createStrategy(sdkInt: Int): l2.g0_2 = if (sdkInt == 1) g6.d_2() else g6.i_2()

        fun lastIndex(value: List<*>): Int {
            // An empty list gives -1, so callers must check the size before using this value as an
            // index.
            return value.size - 1
        }

        fun toSegment(it: Any?): ra.t_2 {
            // Identity check against the same sentinel that isClosedSegment tests; any other value
            // that is not an ra.t_2 fails the cast below instead.
            if (it === ra.a_2.b) {
                throw IllegalStateException("Does not contain segment".toString())
            }
            return it as ra.t_2
        }

        fun isActiveState(requestedState: Int): Boolean =
            requestedState == 1 || requestedState == 2

        fun isClosedSegment(o: Any?): Boolean {
            return o === ra.a_2.b
        }

        // Bit 0 of [mode] replaces [context] with the empty context, bit 1 picks the start value.
        fun launchWithMode(scope: ma.x_2, context: ma.u_2?, block: da.p_2, mode: Int): ma.k1_2 {
            var startContext: x9.j_2? = context
            // For mode 3 both bits are set, so context gives way to x9.k_2.A and e0 receives 1;
            // mode 0 keeps context and passes 0.
            if ((mode and 1) != 0) {
                startContext = x9.k_2.A
            }
            val start = if ((mode and 2) != 0) 1 else 0
            val newContext = d6.e_2.j(scope, startContext)
            val coroutine: ma.k1_2 = if (start == 2) {
                ma.e1_2(newContext, block)
            } else {
                ma.k1_2(newContext, true)
            }
            coroutine.e0(start, coroutine, block)
            return coroutine
        }

        fun singletonListOf(element: Any?): List<Any?> = Collections.singletonList(element)
        // A non-empty vararg is wrapped by asList, which stays backed by that array rather than
        // copying it.
        fun listOf(vararg elements: Any?): List<Any?> = if (elements.isNotEmpty()) elements.asList() else emptyList<Any?>()
        fun buildQueryString(url: va.z_2): String {
            val path = url.d()
            val query = url.f()
            // A path of "/a" with a query of "b=1" gives "/a?b=1"; a null query gives the path
            // alone.
            return if (query == null) path else "$path?$query"
        }

        fun resumeWithResult(result: ma.f0_2, continuation: x9.e_2, dispatchResume: Boolean) {
            val state = result.i()
            val exception = result.e(state)
            // An exception from e(state) is wrapped by q5.b_2.g; otherwise the value from g(state)
            // is delivered.
            val results = if (exception != null) q5.b_2.g(exception) else result.g(state)
            if (dispatchResume) {
                // With dispatchResume true the continuation must be an ra.g_2, or this cast throws
                // ClassCastException.
                val dispatched = continuation as ra.g_2
                val delegate = dispatched.E
                val context = delegate.context
                val oldValue = ra.a_2.d(context, dispatched.G)
                // oldValue is compared to ra.a_2.f by identity; only when it differs is d6.e_2.o
                // called, and that result decides below whether the old value is restored.
                val undispatchedResult = if (oldValue !== ra.a_2.f) {
                    d6.e_2.o(delegate, context, oldValue)
                } else {
                    null
                }
                try {
                    delegate.f(results)
                } finally {
                    // Runs even if delegate.f throws, and restores through ra.a_2.b unless o
                    // returned an object whose f0() is false.
                    if (undispatchedResult == null || undispatchedResult.f0()) {
                        ra.a_2.b(context, oldValue)
                    }
                }
            } else {
                continuation.f(results)
            }
        }

        fun updateSurfaceElevation(dynamicView: View, view: g6.g_2) {
            val bounds = view.A.b
            // Nothing is summed or changed when A.b is null or its a flag is false.
            if (bounds == null || !bounds.a) {
                return
            }
            var sum = 0f
            val parent: ViewParent? = dynamicView.parent
            var viewParent = parent
            // Walks upward until the first parent that is not a View; for ancestors giving 2f and
            // 4f the sum is 6f.
            while (viewParent is View) {
                sum += q0.h0_2.i(viewParent)
                viewParent = viewParent.parent
            }
            val state = view.A
            // n() runs only when the sum has changed, so repeated calls with the same ancestors do
            // nothing further.
            if (state.m != sum) {
                state.m = sum
                view.n()
            }
        }

        // Runs [block] in [continuation]'s context merged with [context]; returns its result or the suspended marker.
        fun withCoroutineContext(continuation: x9.e_2, context: x9.j_2, block: da.p_2): Any? {
            val oldContext = continuation.context
            // The result of B(false, ma.r_2.D) picks how the two contexts are merged: J when it
            // returns false, d6.e_2.g otherwise.
            val newContext = if (!(context.B(false, ma.r_2.D) as Boolean)) {
                oldContext.J(context)
            } else {
                d6.e_2.g(oldContext, context, false)
            }
            // b5.b_2.e receives the merged context before any of the three branches runs.
            b5.b_2.e(newContext)
            val suspended = y9.a_2.COROUTINE_SUSPENDED
            val result: Any? = run l1@{
                // An identical context runs block through b5.b_2.v on an ra.s_2, with no
                // thread-context swap.
                if (newContext === oldContext) {
                    val coroutine = ra.s_2(continuation, newContext)
                    b5.b_2.v(coroutine, coroutine, block)
                } else {
                    val dispatcherKey = x9.f_2.A
                    if (newContext.k(dispatcherKey) != oldContext.k(dispatcherKey)) {
                        // Another dispatcher: suspend unless the block has already finished
                        val coroutine = ma.e0_2(continuation, newContext)
                        com.google.android.gms.internal.play_billing.n0_2.t(block, coroutine, coroutine)
                        // Reads the decision field of the coroutine. A value of 0 tries to swap it
                        // to 1, and once that compareAndSet wins, the branch yields the suspended
                        // marker. A value of 2 means block has already finished, so its state is
                        // returned, or if the state is an ma.p_2, its field a is thrown. Any other
                        // value throws Already suspended. A failed compareAndSet rereads the
                        // field.
                        do {
                            val updater = ma.e0_2.E
                            val decision = updater.get(coroutine)
                            if (decision != 0) {
                                if (decision != 2) {
                                    throw IllegalStateException("Already suspended".toString())
                                }
                                val state = ma.y_2.s(coroutine.M())
                                if (state is ma.p_2) {
                                    throw state.a
                                }
                                return@l1 state
                            }
                        } while (!updater.compareAndSet(coroutine, 0, 1))
                        suspended
                    } else {
                        // The same dispatcher runs block on an ma.p1_2, with the thread context
                        // set through ra.a_2.d and restored in finally even if block throws.
                        val coroutine = ma.p1_2(continuation, newContext)
                        val threadContext = coroutine.C
                        val oldValue = ra.a_2.d(threadContext, null)
                        try {
                            b5.b_2.v(coroutine, coroutine, block)
                        } finally {
                            ra.a_2.b(threadContext, oldValue)
                        }
                    }
                }
            }
            if (result === suspended) {
                // x5.b_2.t is called with the continuation only when the suspended marker is
                // returned.
                x5.b_2.t(continuation)
            }
            return result
        }
    }
}
