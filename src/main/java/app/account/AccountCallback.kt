/*
 * One-method callback that receives a fetched key string or null.
 */
package app.account

abstract class AccountCallback {
    abstract fun jishuInfro(data: String?)
}
