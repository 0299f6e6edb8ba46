package app.shared.core.data.di

import app.shared.core.data.source.Repository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/** Koin definition that builds the [Repository] from its scope dependency. */
object RepositoryDefinition : Function2<Scope, DefinitionParameters, Repository> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Repository {
        // The constructor's parameter type selects the lookup; this fails if the scope lacks that
        // definition.
        return Repository(scope.get())
    }
}
