/*
 * Tests a ClientProcess inside an in-process Klava net by checking the tuples it leaves in its own
 * space or writes to the servers. Each test builds a net with a rating server and a search server,
 * then adds user nodes, provider entries at the search server and starting tuples. startNet must
 * run before user(), because user() reads the net and server localities that startNet stores in
 * the fields. Every test uses its own port, and so its own net key, so tests never share nodes.
 * The 10-second timeouts turn an in that never matches into a failure rather than a hang.
 */
package it.gallaren.reputation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.gallaren.reputation.utilities.KDouble;
import it.gallaren.trust_models.BetaModel;

import klava.KInteger;
import klava.KString;
import klava.PhysicalLocality;
import klava.Tuple;
import klava.topology.ClientNode;
import klava.topology.KlavaNode;
import klava.topology.KlavaProcess;
import klava.topology.Net;

import org.junit.Test;

public class ClientProcessTest {

    PhysicalLocality net_locality, rating_serverLoc, search_serverLoc;
    /**
     * Set by startNet and read by user() and the tests; the rating server runs no process, so
     * tests take tuples straight from its space.
     */
    ClientNode rating_server, search_server;

    /** Starts a net with a rating server and a search server, as the manager does. */
    void startNet(int port) throws Exception {
        net_locality = new PhysicalLocality("tcp-localhost:" + port);
        new Net(net_locality);
        rating_server = new ClientNode(net_locality);
        rating_serverLoc = rating_server.getPhysical(KlavaNode.self);
        search_server = new ClientNode(net_locality);
        search_serverLoc = search_server.getPhysical(KlavaNode.self);
        search_server.addNodeProcess(new SearchServerProcess());
    }

    UserNode user() throws Exception {
        return new UserNode(net_locality, rating_serverLoc, search_serverLoc);
    }

    @Test(timeout = 10000)
    public void randomSelectionLeavesNoListEntryBehind() throws Exception {
        startNet(65100);
        UserNode client = user();
        for (int i = 0; i < 5; i++) {
            UserNode provider = user();
            // Registers five providers under type_1 at the search server, each entry carrying the
            // provider's own locality.
            provider.out(new Tuple(new KString("type_1"), provider.getPhysical(KlavaNode.self)), search_serverLoc);
        }
        // Its own loop waits for an "active" tuple that is never written
        ClientProcess process = new ClientProcess(new BetaModel(), 10, -7, -1, 0.5, true, 1000);
        client.addNodeProcess(process);
        client.out(new Tuple(new KString("most_trusted_user"), client.getPhysical(KlavaNode.self),
                new KDouble(ClientProcess.NO_ONE), new KInteger(0)), KlavaNode.self);

        // Called on the test thread rather than from the process loop, so the read_nb checks below
        // see the client's space as searchProvider left it on return.
        process.searchProvider(new KString("type_1"));

        // read_nb neither waits nor removes: the formal fields match any value of their class, so
        // this only asks whether some most_trusted_user tuple is still there.
        assertTrue(process.read_nb(new Tuple(new KString("most_trusted_user"), new PhysicalLocality(), new KDouble(),
                new KInteger()), KlavaProcess.self));
        assertFalse(process.read_nb(new Tuple(new KString("list"), new KInteger(), new PhysicalLocality()),
                KlavaProcess.self));
    }

    @Test(timeout = 10000)
    public void aClientWithNoProviderStopsWhenTheRunEnds() throws Exception {
        startNet(65101);
        UserNode client = user();
        PhysicalLocality clientLoc = client.getPhysical(KlavaNode.self);
        client.addNodeProcess(new ClientProcess(new BetaModel(), 2, -7, -1, 0.5, false, 1000));
        // No "continue" is written, as when the manager has ended the run
        client.out(new Tuple(new KString("active"), clientLoc), clientLoc);

        // Blocks until a stopped tuple naming this client reaches the search server; if it never
        // comes, the timeout fails the test.
        search_server.in(new Tuple(new KString("stopped"), clientLoc), search_serverLoc);
    }

    @Test(timeout = 10000)
    public void aLateResourceIsNotTakenForTheNextRequest() throws Exception {
        startNet(65102);
        UserNode client = user();
        PhysicalLocality clientLoc = client.getPhysical(KlavaNode.self);
        UserNode provider = user();
        provider.out(new Tuple(new KString("type_1"), provider.getPhysical(KlavaNode.self)), search_serverLoc);
        BetaModel model = new BetaModel();
        model.setWaitingTime(1000);
        client.addNodeProcess(new ClientProcess(model, 2, -7, -1, 0.5, false, 200));
        // continue goes to the search server and active to the client's own space, each carrying
        // the client's locality.
        client.out(new Tuple(new KString("continue"), clientLoc), search_serverLoc);
        client.out(new Tuple(new KString("active"), clientLoc), clientLoc);

        // The second report comes after the first request has timed out
        Tuple report = new Tuple(new PhysicalLocality(), new KDouble(), new KInteger());
        // Both in calls block before the provider's process is added, so two three-field tuples
        // reach the rating server before that process runs.
        rating_server.in(report, rating_serverLoc);
        // The first in filled the template's formal fields; making them formal again lets the
        // second in match a report with different values.
        report.resetOriginalTemplate();
        rating_server.in(report, rating_serverLoc);
        // Serves the first request well, then every later one badly
        provider.addNodeProcess(new ProviderProcess(model, -7, 100, 100, 1));

        KInteger value = new KInteger();
        // Takes a four-field tuple from the rating server and fills value with its integer; the
        // assertion expects a negative rating, 0.
        rating_server.in(new Tuple(new PhysicalLocality(), new PhysicalLocality(), value, new KString()), rating_serverLoc);
        assertEquals(0, value.intValue());
    }
}
