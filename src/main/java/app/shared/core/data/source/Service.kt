/*
 * Holds one FeedbackRemoteDataSource, which Repository reads as remote.
 */
package app.shared.core.data.source

import app.core.data.data.repository.datasource.FeedbackRemoteDataSource

class Service(val remote: FeedbackRemoteDataSource)
