package com.kr.okka;

import com.kr.okka.server.LocalBackend;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric runner that starts the local backend before the app object is made, so that MyApp's
 * Firebase listeners and Constants already point at it.
 */
public class BackendRunner extends RobolectricTestRunner {

    public BackendRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        LocalBackend.start();
    }
}
