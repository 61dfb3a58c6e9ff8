package com.ixdafen.mybudget

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method

/**
 * Robolectric as the app's host: like Android, it installs the manifest's content providers (the
 * Facebook SDK's initializer and WorkManager's among them) before Application.onCreate.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType)
            .invoke(environment, true)
        // Each test's app starts as in a process of its own: WorkManager's initializer (a manifest
        // provider) refuses to run while the WorkManager of an earlier test's app is still held.
        val workManager = sandbox.robolectricClassLoader.loadClass("androidx.work.impl.WorkManagerImpl")
        for (instance in listOf("sDefaultInstance", "sDelegatedInstance")) {
            workManager.getDeclaredField(instance).apply { isAccessible = true }.set(null, null)
        }
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}
