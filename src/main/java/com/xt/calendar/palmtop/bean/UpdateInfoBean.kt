/*
 * Nullable version fields; VersionUpdateDialog needs its matching arguments non-null.
 */
package com.xt.calendar.palmtop.bean

class UpdateInfoBean(
    val versionId: String? = null,
    val versionBody: String? = null,
    val downloadUrl: String? = null,
    val mustUpdate: Boolean? = null
)
