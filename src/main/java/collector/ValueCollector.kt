package collector

import kotlinx.coroutines.flow.FlowCollector
import target.CollectTarget

// Hands every value emitted into it on to its target; FlowCollectLambda passes kind 2.
class ValueCollector(kind: Int, target: CollectTarget) : FlowCollector<Any?> {
    final val kind: Int
    final val target: CollectTarget

    init {
        this.kind = kind
        this.target = target
    }

    override suspend fun emit(value: Any?) {
        this.target.receive(value)
    }
}
