/*
 * Builds a FeatureViewModel for Koin as a singleton two-argument function: it takes the resolving
 * Scope, fetches FeatureRepository from it and passes that to the constructor.
 */
package app.common.calendar.core.di

import app.common.calendar.core.feature.FeatureViewModel
import app.common.calendar.core.feature.data.FeatureRepository
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * [FeatureViewModel] 的 Koin 定义：从 [Scope] 获取 [FeatureRepository] 作为构造参数。
 */
object ViewModelFactoryLambda : Lambda<FeatureViewModel>(
    2
),
    Function2<Scope, DefinitionParameters, FeatureViewModel> {
    /**
     * The parameters argument goes unused; the repository is looked up with no qualifier and no
     * extra parameters.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FeatureViewModel {
        return FeatureViewModel(
            scope.get(FeatureRepository::class, null, null)
        )
    }
}
