package app.shared.core.data.di

import app.shared.core.data.source.Service
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/** Koin definition that builds the [Service] from its scope dependency. */
object ServiceDefinition : Function2<Scope, DefinitionParameters, Service> {
    /**
     * Parameters are unused; scope.get() infers its type from the Service constructor argument.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Service {
        return Service(scope.get())
    }
}
