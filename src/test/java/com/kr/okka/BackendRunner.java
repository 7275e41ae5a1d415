/*
 * Runs Robolectric tests against a local backend. The constructor starts the backend once per test
 * class. Each sandbox is told to install the manifest's content providers. After every test,
 * AppDriver.endTest runs inside that test's own class loader, before Robolectric's own cleanup.
 */
package com.kr.okka;

import com.kr.okka.server.LocalBackend;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Robolectric runner that starts the local backend before the app object is made, so that MyApp's
 * Firebase listeners and Constants already point at it.
 */
public class BackendRunner extends RobolectricTestRunner {

    public BackendRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        LocalBackend.start();
    }

    /**
     * Android creates the content providers of the manifest (such as Picasso's, which gives
     * Picasso.get() its context) before the app object; Robolectric does so only when asked.
     */
    @Override
    protected AndroidSandbox getSandbox(FrameworkMethod method) {
        // The flag is set on every sandbox handed out, so every test method gets providers no
        // matter which sandbox it lands in.
        AndroidSandbox sandbox = super.getSandbox(method);
        Object environment = sandbox.getTestEnvironment();
        try {
            // The setter is found by name through reflection, so a missing method ends up as the
            // IllegalStateException below rather than a compile error.
            environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return sandbox;
    }

    /** Each test ends in its own sandbox, before its app goes, with AppDriver.endTest. */
    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            // AppDriver is loaded through the test method's own class loader, so endTest sees the
            // same static state the test used and not the runner's separate copy.
            Class.forName(AppDriver.class.getName(), true, bootstrappedMethod.getDeclaringClass().getClassLoader())
                    .getMethod("endTest").invoke(null);
        } catch (InvocationTargetException e) {
            // The invocation wrapper is unwrapped so the failure names the test and carries the
            // real cause thrown by endTest.
            throw new IllegalStateException("at the end of " + method.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            // Placed in finally so Robolectric's teardown still runs when endTest throws.
            super.afterTest(method, bootstrappedMethod);
        }
    }
}
