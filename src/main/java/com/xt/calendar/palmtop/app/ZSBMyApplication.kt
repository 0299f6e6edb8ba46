/*
 * Application entry point. It stores itself in instance for getContext, starts Koin with
 * appModule, and runs location setup only once the agreement flag has been stored. appModule
 * declares single instances of the feedback data source, the repositories, Service and Repository,
 * plus three view model definitions.
 */
package com.xt.calendar.palmtop.app

import android.app.Application
import android.content.Context
import app.common.calendar.core.di.ViewModelFactoryLambda
import app.common.calendar.core.di.ZSBSplashViewModelFactory
import app.common.calendar.core.feature.SplashRepository
import app.common.calendar.core.feature.data.FeatureRepository
import app.core.data.data.repository.datasource.FeedbackRemoteDataSource
import app.shared.core.data.di.RepositoryDefinition
import app.shared.core.data.di.ServiceDefinition
import app.shared.core.data.di.ZSBFeedbackViewModelDefinition
import com.xt.calendar.palmtop.util.SPUtils
import com.xt.calendar.palmtop.util.WTLocationUtils
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.logger.Level
import org.koin.dsl.module

class ZSBMyApplication : Application() {

    companion object {
        /**
         * Set in onCreate. Reading it before then throws UninitializedPropertyAccessException.
         */
        lateinit var instance: ZSBMyApplication

        @JvmStatic
        fun getContext(): Context = instance
    }

    private val appModule = module {
        single { FeedbackRemoteDataSource() }
        single { SplashRepository() }
        single { FeatureRepository() }
        single(definition = ServiceDefinition)
        single(definition = RepositoryDefinition)
        viewModel(definition = ZSBFeedbackViewModelDefinition)
        viewModel(definition = ZSBSplashViewModelFactory)
        viewModel(definition = ViewModelFactoryLambda)
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Stopping any running Koin first stops startKoin from failing because one is already
        // started in this process.
        stopKoin()
        startKoin {
            androidLogger(Level.ERROR)
            androidContext(this@ZSBMyApplication)
            modules(appModule)
        }
        // Without a stored true, location setup waits until initAfterAgreement is called.
        if (SPUtils.getInstance("app_config").getBoolean("agreement_status", false)) {
            initAfterAgreement()
        }
    }

    fun initAfterAgreement() {
        WTLocationUtils.getInstance().init(this)
    }
}
