package app.scope

import java.io.Closeable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

/**
 * Scope whose lifetime is tied to close(), so it can be used with use {} or any Closeable owner.
 */
class ContextScope(context: CoroutineContext) :
    Closeable, CoroutineScope {

    override val coroutineContext: CoroutineContext = context

    // Cancels the Job of the context, if there is one
    override fun close() = coroutineContext.cancel()
}
