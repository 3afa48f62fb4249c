package target

// Receives each value of a flow that FlowCollectLambda collects.
fun interface CollectTarget {
    fun receive(value: Any?)
}
