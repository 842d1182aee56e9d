/*
 * Plain JUnit without Robolectric; pins one fixed result each for ScoreUtil's two scoring methods.
 */
package com.brineria.africa.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScoreUtilTest {

    @Test
    public void calculateScoreFallsWithErrorsAndTime() {
        assertEquals(1561, ScoreUtil.CalulateScore(0, 40000, 10, 2));
    }

    @Test
    public void rawScoreIsThePercentCorrect() {
        assertEquals(70, ScoreUtil.RawScore(10, 3));
    }
}
