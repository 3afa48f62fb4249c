/*
 * Runs FlowCollectLambda inside runBlocking and checks that each value of a three-value flow
 * reaches its CollectTarget in emission order.
 */
package app.flow

import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import target.CollectTarget

class FlowCollectLambdaTest {
    @Test
    fun everyValueReachesTheTargetInOrder() {
        val received = ArrayList<Any?>()
        runBlocking { FlowCollectLambda(flowOf(1, 2, 3), CollectTarget { received.add(it) }).invoke(this) }
        assertEquals(listOf(1, 2, 3), received)
    }
}
