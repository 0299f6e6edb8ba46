/*
 * Private constructor; getInstance returns one instance, created lazily on first call.
 */
package app.common.core.core.app

class ZSBAC private constructor() {
    companion object {
        private val INSTANCE by lazy { ZSBAC() }

        @JvmStatic
        fun getInstance(): ZSBAC = INSTANCE
    }
}
