/*
 * Checks each reputation model's formula on small lists of binary ratings, the point at which
 * rateProvider turns quality and response time into a rating of 1 or 0, and BinaryRating's refusal
 * of the value 2 and of a string value. rating gives each BinaryRating a time string in
 * milliseconds, which the time-aware models use.
 */
package it.gallaren.trust_models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import it.gallaren.reputation.utilities.KDouble;

import java.util.Vector;

import klava.KInteger;
import klava.KString;
import klava.Locality;

import org.junit.Test;

public class ModelsTest {

    static Rating rating(int value, long time) throws MalformedRateValueException {
        Rating r = new BinaryRating(new KInteger(value));
        r.setTime(new KString(Long.toString(time)));
        return r;
    }

    static double reputation(ReputationModel model, Rating... ratings) {
        Vector<Rating> list = new Vector<Rating>();
        for (Rating r : ratings)
            list.add(r);
        // No localities are passed, so only the ratings decide the result.
        return model.evaluateReputation(list, new Vector<Locality>()).doubleValue();
    }

    @Test
    public void modelsEvaluateTheirFormulas() throws Exception {
        // Beta: (k+1)/(n+2); ML: k/n
        assertEquals(4.0 / 6, reputation(new BetaModel(), rating(1, 1), rating(1, 2), rating(0, 3), rating(1, 4)), 1e-9);
        assertEquals(0.75, reputation(new MLModel(), rating(1, 1), rating(1, 2), rating(0, 3), rating(1, 4)), 1e-9);
        // BetaModelForgetting sorts by time first: positive, negative, positive gives (1.25+1)/(1.75+2)
        BetaModelForgetting beta = new BetaModelForgetting();
        beta.setForgettingFactor(0.5);
        // Sorted, the times are 10, 20, 30, weighted 0.25, 0.5 and 1: positives 0.25 + 1 = 1.25 of
        // 1.75 in total, so 2.25 / 3.75 = 0.6.
        assertEquals(0.6, reputation(beta, rating(1, 30), rating(0, 20), rating(1, 10)), 1e-9);
        // MLModelForgetting weighs by position, the last as newest: negative, positive gives 1/1.5
        MLModelForgetting ml = new MLModelForgetting();
        ml.setForgettingFactor(0.5);
        assertEquals(1 / 1.5, reputation(ml, rating(0, 1), rating(1, 2)), 1e-9);
        // Regret weighs each rating by its time over now
        long now = System.currentTimeMillis();
        // Weights are 1, 0.5 and 0.5, so the positives sum to 1.5 out of 2, which is 0.75; the
        // loose tolerance allows for the clock moving on after now is read.
        assertEquals(0.75, reputation(new Regret(), rating(1, now), rating(0, now / 2), rating(1, now / 2)), 1e-3);
    }

    static int rate(ReputationModel model, double quality, long response_time) throws MalformedRateValueException {
        // Every rating is judged against a waiting time of 100.
        model.setWaitingTime(100);
        return ((KInteger) model.rateProvider(new KDouble(quality), response_time).getValue()).intValue();
    }

    @Test
    public void ratingsArePositiveOnlyForGoodQualityInTime() throws Exception {
        assertEquals(1, rate(new BetaModel(), 1.0, 99));
        // Beta is positive at 99 and negative at 100, so the time must be strictly below the
        // waiting time; ML still accepts 100 and turns negative at 101.
        assertEquals(0, rate(new BetaModel(), 1.0, 100));
        assertEquals(0, rate(new Regret(), 1.0, 100));
        assertEquals(1, rate(new MLModel(), 1.0, 100));
        assertEquals(0, rate(new MLModel(), 1.0, 101));
        // Quality 0 gives 0 even with a response time of 1.
        assertEquals(0, rate(new MLModelForgetting(), 0.0, 1));
    }

    @Test
    public void binaryRatingRefusesOtherValues() throws Exception {
        assertThrows(MalformedRateValueException.class, () -> new BinaryRating(new KInteger(2)));
        // The constructor refuses the value 2, and setValue refuses a KString.
        assertThrows(MalformedRateValueException.class, () -> new BinaryRating().setValue(new KString("1")));
    }
}
