/*
 * A Robolectric runner that leaves every class under the com.rentevan.mis100. prefix to the JVM's
 * own loader instead of instrumenting it per sandbox; the test classes name it in RunWith.
 */
package com.rentevan.mis100v2.dallavan;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Keeps the scanner's native API and the plain classes it shares with the app in the JVM's class
 * loader, so its native libraries are loaded once for all sandboxes.
 */
public class DeviceRunner extends RobolectricTestRunner {
    public DeviceRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The trailing dot keeps the prefix from matching com.rentevan.mis100v2, whose classes
        // still load inside the sandbox.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.rentevan.mis100.").build();
    }
}
