package app.shared.core.data.di

import com.xt.calendar.palmtop.vm.ZSBFeedbackViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/** Koin definition that builds the [ZSBFeedbackViewModel] from its scope dependency. */
object ZSBFeedbackViewModelDefinition : Function2<Scope, DefinitionParameters, ZSBFeedbackViewModel> {
    /**
     * Parameters passed at the call site are ignored; the one dependency always comes from the
     * scope.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ZSBFeedbackViewModel {
        return ZSBFeedbackViewModel(scope.get())
    }
}
