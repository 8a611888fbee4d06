/*
 * Waits in @After for the background save that a quiz starts, so that the save cannot run into the
 * next test.
 */
package com.alleren.app.quiz;

import com.alleren.app.TestSupport;

import org.junit.After;

/** The quiz tests' base: a quiz saves itself in the background, which ends before the next test. */
abstract class QuizTestBase {
    @After
    public void finishBackgroundWork() throws ReflectiveOperationException {
        TestSupport.finishBackgroundWork();
    }
}
