package com.ixdafen.scanner.injection

import android.support.v7.app.AppCompatActivity
import com.ixdafen.scanner.CheckScanActivity
import dagger.BindsInstance
import dagger.Component

@Component(dependencies = [CheckScanDependencies::class], modules = [CheckScanModule::class])
interface CheckScanComponent {

    fun inject(activity: CheckScanActivity)

    @Component.Builder
    interface Builder {

        // The activity owns the view model that CheckScanModule provides.
        @BindsInstance
        fun setActivity(activity: AppCompatActivity): Builder

        // The budget the scanned check is added to.
        @BindsInstance
        fun setScanCode(scanCode: Int): Builder

        fun setDependencies(dependencies: CheckScanDependencies): Builder

        fun build(): CheckScanComponent
    }
}
