// Stand-in for RxPermissions: asks Android for permissions through a headless child fragment, one result for all.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import io.reactivex.Observable
import io.reactivex.subjects.ReplaySubject

class RxPermissions(private val fragment: Fragment) {

    fun requestEach(vararg permissions: String): Observable<Permission> = Observable.defer {
        val (granted, missing) = permissions.partition {
            ContextCompat.checkSelfPermission(fragment.requireContext(), it) == PackageManager.PERMISSION_GRANTED
        }
        // Emits already granted permissions first, then the rest as their results arrive; the
        // library keeps the order asked, so requestEachCombined's joined names can differ.
        val now = Observable.fromIterable(granted.map { Permission(it, true) })
        if (missing.isEmpty()) now else now.concatWith(requester().request(missing.toTypedArray()))
    }

    fun requestEachCombined(vararg permissions: String): Observable<Permission> = requestEach(*permissions).toList()
        .map { all -> Permission(all.joinToString(", ") { it.name }, all.all { it.granted }) }.toObservable()

    private fun requester(): RxPermissionsFragment {
        val manager = fragment.childFragmentManager
        return manager.findFragmentByTag(TAG) as RxPermissionsFragment?
            ?: RxPermissionsFragment().also { manager.beginTransaction().add(it, TAG).commitNow() }
    }

    private companion object {
        const val TAG = "RxPermissions"
    }
}

class RxPermissionsFragment : Fragment() {
    private val pending = HashMap<Int, ReplaySubject<Permission>>()
    private var nextCode = 1

    fun request(permissions: Array<String>): Observable<Permission> {
        val subject = ReplaySubject.create<Permission>()
        val code = nextCode++
        pending[code] = subject
        requestPermissions(permissions, code)
        return subject
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val subject = pending.remove(requestCode) ?: return
        permissions.forEachIndexed { i, p -> subject.onNext(Permission(p, grantResults[i] == PackageManager.PERMISSION_GRANTED)) }
        subject.onComplete()
    }
}
