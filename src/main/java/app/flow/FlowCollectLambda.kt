package app.flow

import collector.ValueCollector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import target.CollectTarget

// Suspend block that collects the flow into a collector bound to the given source.
class FlowCollectLambda(flow: Flow<Any?>, source: CollectTarget) : suspend (CoroutineScope) -> Unit {
    final val flow: Flow<Any?>
    final val source: CollectTarget

    init {
        this.flow = flow
        this.source = source
    }

    /**
     * The scope argument is ignored; each call collects flow into a new collector bound to source.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        this.flow.collect(ValueCollector(2, this.source))
    }
}
