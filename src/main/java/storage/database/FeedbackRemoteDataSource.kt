package storage.database

import java.util.concurrent.Callable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.withContext

/** Runs DAO work off the caller's thread; writes go one at a time. */
object FeedbackRemoteDataSource {
    @OptIn(ExperimentalCoroutinesApi::class)
    private val writes = Dispatchers.IO.limitedParallelism(1)

    @JvmStatic
    suspend fun <R> execute(db: SupportDatabase, inTransaction: Boolean, callable: Callable<R>): R =
        withContext(if (inTransaction) writes else Dispatchers.IO) { callable.call() }
}
