// Stand-in for RxPermissions' Permission: one permission's name and whether it was granted.
package com.tbruyelle.rxpermissions2

class Permission(val name: String, val granted: Boolean)
