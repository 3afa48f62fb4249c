package app.flow

import J0.v_2
import M0.d_2
import collector.ValueCollector
import target.CollectTarget

// Suspend block that collects the flow into a collector bound to the given source.
class FlowCollectLambda(flow: d_2, source: CollectTarget) : suspend (v_2) -> Unit {
    final val flow: d_2
    final val source: CollectTarget

    init {
        this.flow = flow
        this.source = source
    }

    /**
     * The scope argument is ignored; each call collects flow into a new collector bound to source.
     */
    override suspend fun invoke(scope: v_2) {
        this.flow.b(ValueCollector(2, this.source))
    }
}
