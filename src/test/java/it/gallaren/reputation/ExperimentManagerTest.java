/*
 * Runs an experiment from start to end in a child JVM whose working directory is a temporary
 * folder holding a generated configuration, then checks the log and chart files it leaves under
 * logs. A second test checks that readConfiguration sets FORGETTING_FACTOR to the value in the
 * configuration file at the relative path conf/config.properties.
 */
package it.gallaren.reputation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ExperimentManagerTest {

    /**
     * Small settings keep the run short (6 users, 2 runs, duration 1000); behaviours 90 and 10 are
     * split 50/50, and experiment_id 7 is what the chart names end with.
     */
    static final String CONFIG = "number_of_users=6\nnumber_of_resource_types=10\nresource_types_percentage=30\n"
            + "behaviours=90,10\ndistribution_of_behaviours=50,50\nnumber_of_runs=2\nexperiment_duration=1000\n"
            + "max_waiting_time=100\nrequest_time_out=1000\nmin_reputation=-1\nno_rating_reputation=0.5\n"
            + "random_seed=17\nexperiment_id=7\ntrust_model=MLModel\nrandom_selection=no\nchangeable_behaviour=no\n"
            + "changeable_behaviour_time=10\nchangeable_behaviour_magnitude=50\nforgetting_factor=0.9\n";

    /** Runs an experiment as a user does, in a JVM of its own, since main ends in System.exit. */
    @Test
    public void anExperimentWritesItsLogsAndCharts() throws Exception {
        File dir = Files.createTempDirectory("experiment").toFile();
        // logs and conf are made in advance; with dir as the child's working directory, relative
        // paths such as conf/config.properties resolve inside it.
        new File(dir, "logs").mkdir();
        new File(dir, "conf").mkdir();
        Files.write(new File(dir, "conf/config.properties").toPath(), CONFIG.getBytes());

        // Starts the java binary and class path of the test's own JVM, so the child finds the same
        // classes.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), ExperimentManager.class.getName())
                .directory(dir).inheritIO().start();
        boolean ended = p.waitFor(120, TimeUnit.SECONDS);
        // A child still running after 120 seconds is killed before the assertion fails, so it
        // cannot outlive the test.
        if (!ended)
            p.destroyForcibly();
        assertTrue("the experiment did not end", ended);
        assertEquals(0, p.exitValue());

        List<String> behaviours = Files.readAllLines(new File(dir, "logs/Behaviours.txt").toPath());
        assertTrue(behaviours.get(0).contains("MLModel"));
        // Counts lines ending in " : 90" or " : 10"; with 6 users that means one line per user.
        assertEquals(6, behaviours.stream().filter(l -> l.matches(".+ : (90|10)")).count());
        assertTrue(new File(dir, "logs/Resources.txt").isFile());
        for (String chart : new String[] {"ReputationsRun_0", "ReputationsRun_1", "AggregateReputations",
                "AggregateDivergences", "AggregateInteractions"}) {
            byte[] jpg = Files.readAllBytes(new File(dir, "logs/" + chart + "_ExpID_7.jpg").toPath());
            // & 0xff turns each signed byte into 0..255; FF D8 is the JPEG start-of-image marker.
            assertTrue(chart, (jpg[0] & 0xff) == 0xff && (jpg[1] & 0xff) == 0xd8);
        }
    }

    @Test
    public void readConfigurationReadsTheForgettingFactor() throws Exception {
        Properties shipped = new Properties();
        // Loaded from the working directory, so the test expects to run from the project root.
        shipped.load(new FileInputStream("conf/config.properties"));
        ExperimentManager.readConfiguration();
        assertEquals(Double.parseDouble(shipped.getProperty("forgetting_factor")), ExperimentManager.FORGETTING_FACTOR, 0);
    }
}
