/*
 * Supplies the Koin definition for ZSBSplashViewModel as a singleton function that resolves
 * SplashRepository from the given Scope and injects it.
 */
package app.common.calendar.core.di

import app.common.calendar.core.feature.SplashRepository
import com.xt.calendar.palmtop.vm.ZSBSplashViewModel
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 启动页 [ZSBSplashViewModel] 的 Koin 定义：从 [Scope] 获取 [SplashRepository] 作为构造参数。
 */
object ZSBSplashViewModelFactory :
    Lambda<ZSBSplashViewModel>(
        2
    ),
    Function2<Scope, DefinitionParameters, ZSBSplashViewModel> {
    /**
     * DefinitionParameters go unused; the arity 2 passed to Lambda matches the Function2 this
     * object implements.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): ZSBSplashViewModel {
        // The repository is resolved with null qualifier and null parameters.
        return ZSBSplashViewModel(
            scope.get(SplashRepository::class, null, null)
        )
    }
}
