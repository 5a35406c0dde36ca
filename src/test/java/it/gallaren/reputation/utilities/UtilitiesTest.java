/*
 * Checks the utility classes: the values KLDivergence computes, how ChartDrawer averages runs and
 * what its charts hold, and Ran2's output from its main and under concurrent use. user builds one
 * UserReputation from a list of ratings, where null leaves that position unset, and run wraps it
 * as a run with a single user.
 */
package it.gallaren.reputation.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import it.gallaren.reputation.UserReputation;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

import org.jfree.chart.JFreeChart;
import org.jfree.data.xy.XYDataset;
import org.junit.Test;

public class UtilitiesTest {

    @Test
    public void klDivergence() {
        // Sum of p·log(p/q): 0.5·log(0.5/0.25) = 0.5·log 2 and 0.5·log(0.5/0.75) = 0.5·log(2/3).
        assertEquals(0.5 * Math.log(2) + 0.5 * Math.log(2.0 / 3), KLDivergence.computeDivergence(
                new Vector<Double>(Arrays.asList(0.5, 0.5)), new Vector<Double>(Arrays.asList(0.25, 0.75))), 1e-9);
        // The term with p = 0 adds nothing, and 1·log(1/0.5) gives log 2, so a zero in the first
        // vector must not produce NaN.
        assertEquals(Math.log(2), KLDivergence.computeDivergence(
                new Vector<Double>(Arrays.asList(0.0, 1.0)), new Vector<Double>(Arrays.asList(0.5, 0.5))), 1e-9);
        // q is 0 where p is 1, so the divergence is expected to be infinite rather than an error.
        assertEquals(Double.POSITIVE_INFINITY, KLDivergence.computeDivergence(
                new Vector<Double>(Arrays.asList(1.0, 0.0)), new Vector<Double>(Arrays.asList(0.0, 1.0))), 0);
    }

    static UserReputation user(Double... values) {
        UserReputation u = new UserReputation("u");
        for (int i = 0; i < values.length; i++)
            if (values[i] != null)
                u.setRating(i, new KDouble(values[i]));
        return u;
    }

    static Vector<UserReputation> run(UserReputation u) {
        return new Vector<UserReputation>(Arrays.asList(u));
    }

    @Test
    public void aggregateDataAveragesTheRunsThatHaveAValue() {
        // Ratings per run are (0.6, 0.2), (none, 0.4) and (0.9, 0.6, 0.8).
        Vector<Vector<UserReputation>> runs = new Vector<Vector<UserReputation>>(Arrays.asList(
                run(user(0.6, 0.2)), run(user(null, 0.4)), run(user(0.9, 0.6, 0.8))));
        UserReputation aggregate = ChartDrawer.aggregateData(runs).get(0);
        // The third rating, set only in the last run, is not kept in the aggregate.
        assertEquals(2, aggregate.getRatings().size());
        // Index 0 averages only the runs that set it: (0.6 + 0.9) / 2 = 0.75; index 1 is (0.2 +
        // 0.4 + 0.6) / 3 = 0.4.
        assertEquals(0.75, aggregate.getRating(0).doubleValue(), 1e-9);
        assertEquals(0.4, aggregate.getRating(1).doubleValue(), 1e-9);
    }

    @Test
    public void reputationChartTakesCoincidingShiftedBehaviours() {
        // 50 and 10 shifted by 50 are both drawn as "behaviour [0]"
        JFreeChart chart = ChartDrawer.drawChartReputationScores(run(user(0.5, 0.4)), new int[] {50, 10}, true, 1, 50);
        assertEquals(1 + 2 + 1 + 2, chart.getXYPlot().getDataset().getSeriesCount());
    }

    @Test
    public void divergenceStaysFiniteWhenTheBehaviourDropsToZero() {
        // 0.5 lowered by 50 at the second rating
        JFreeChart chart = ChartDrawer.drawChartDivergence(run(user(0.5, 0.5, 0.5)),
                new Vector<Double>(Arrays.asList(0.5)), true, 1, 50);
        XYDataset dataset = chart.getXYPlot().getDataset();
        for (int j = 0; j < dataset.getItemCount(0); j++)
            assertTrue(Double.isFinite(dataset.getYValue(0, j)));
    }

    @Test(timeout = 10000)
    public void ran2MainPrintsOneTypePerDrawnResource() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        // System.out is put back in finally, so an exception from main leaves output uncaptured
        // for later tests.
        try {
            Ran2.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        int resources = 0, types = 0;
        for (String line : printed.toString().split("\n")) {
            // Adds up the number after each "numero risorse" prefix and counts one per type_ line;
            // equal totals mean one type line per resource.
            if (line.startsWith("numero risorse"))
                resources += Integer.parseInt(line.substring("numero risorse".length()).trim());
            if (line.startsWith("type_"))
                types++;
        }
        assertTrue(resources >= 3);
        assertEquals(resources, types);
    }

    @Test
    public void ran2DrawsFromManyThreadsAtOnce() throws Exception {
        final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
        Thread[] threads = new Thread[8];
        for (int i = 0; i < threads.length; i++) {
            // Each thread owns a generator with a distinct negative seed, -1 to -8, and every one
            // of its 200000 draws must fall strictly between 0 and 1.
            final Ran2 rand = new Ran2(-1 - i);
            threads[i] = new Thread(() -> {
                try {
                    for (int j = 0; j < 200000; j++) {
                        double r = rand.Fran2();
                        if (!(r > 0 && r < 1))
                            throw new AssertionError("drawn " + r);
                    }
                } catch (Throwable t) {
                    // A throwable raised in a worker would otherwise be lost; compareAndSet keeps
                    // the first, and the main thread asserts on it after every join.
                    failure.compareAndSet(null, t);
                }
            });
        }
        for (Thread t : threads)
            t.start();
        for (Thread t : threads)
            t.join();
        assertNull(failure.get());
    }
}
