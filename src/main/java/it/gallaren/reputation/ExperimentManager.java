package it.gallaren.reputation;

import it.gallaren.reputation.utilities.ChartDrawer;
import it.gallaren.reputation.utilities.LogFile;
import it.gallaren.reputation.utilities.Ran2;
import it.gallaren.trust_models.BetaModelForgetting;
import it.gallaren.trust_models.MLModelForgetting;
import it.gallaren.trust_models.ReputationModel;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import klava.KString;
import klava.KlavaException;
import klava.PhysicalLocality;
import klava.Tuple;
import klava.topology.ClientNode;
import klava.topology.KlavaNode;
import klava.topology.Net;

import org.mikado.imc.common.IMCException;

/**
 * 
 * This is a run-once class. It reads the configuration file and instantiates the experimental net for 
 * a single experiment. The experimental net is formed by one entity for managing information about ratings between interactions 
 * ,one for managing the acquisition of available providers, and a variable number of users. Each user is composed of a
 * providing process, that is in charge of managing incoming resource requests and returning the appropriate type of service,
 * and a client process which runs requests for various types of services by querying a central authority.
 * The behaviour of the system network is modified according to the parameters specified in the configuration file.
 *
 */

public class ExperimentManager 
{
    static int NUMBER_OF_USERS;    // Number of users
    static int NUMBER_OF_RESOURCE_TYPES;   // Number of resource types
    static long RANDOM_SEED; 	    // Common random seed
    static double MIN_REPUTATION=-1; 	// The minimum reputation needed in order to be chosen as provider (if -1, all providers are considered)
    static int[] BEHAVIOURS;	    // Providing behaviour of users (in %)
    static int[] DISTRIBUTION_OF_BEHAVIOURS; // Distribution of the provision behaviours in the user population (in %)
    static double NO_RATING_REPUTATION;  // The reputation of a user who has no ratings
    static long EXPERIMENT_DURATION; // The duration of each run
    static int RUN_NUMBER;	   // The number of runs
    static String TRUST_MODEL;	   // The model used for evaluating the reputation of users
    static double RESOURCE_TYPES_PERCENTAGE; // The percentage of overlapping exposed resources for each user
    static boolean RANDOM_SELECTION; //If true the provider will be selected randomly at every request and will not depend on reputation
    static long REQUEST_TIME_OUT;    //The time a client waits for the requested resource
    static long MAX_WAITING_TIME;    //The waiting time passed to the trust model
    static Vector<PhysicalLocality>user_locality = new Vector<PhysicalLocality>(); // The locality of each user
    static Vector<Vector<UserReputation>> run_data=new Vector<Vector<UserReputation>>(); // The data read from the Rating Server
    static Vector<Double> user_behaviours=new Vector<Double>(); // The behaviour of each user in the simulation
    static boolean CHANGEABLE_BEHAVIOUR; // A boolean to decide if user's behaviour can change over time
    static int VARIATION_MAGNITUDE; // A parameter which influences the extent of the behaviour's variation
    static int VARIATION_TIME; // Time after which the user's behaviour changes
    static int EXPERIMENT_ID; 
    static double FORGETTING_FACTOR;

    public static void main( String[] args ) throws IMCException, KlavaException, InstantiationException,
    IllegalAccessException, ClassNotFoundException
    {	
        /* Read the configuration parameters */
        readConfiguration();

        //Create the Trust&Reputation model
        ReputationModel model=(ReputationModel)Class.forName("it.gallaren.trust_models."+TRUST_MODEL).newInstance();

        //Setting the waiting time in the model
        model.setWaitingTime(MAX_WAITING_TIME);

        //Setting the forgetting factor for the models implementing it
        if(model instanceof BetaModelForgetting)
            ((BetaModelForgetting) model).setForgettingFactor(FORGETTING_FACTOR);
        // Only these two models receive the forgetting factor; for other models it is ignored.
        if(model instanceof MLModelForgetting)
            ((MLModelForgetting) model).setForgettingFactor(FORGETTING_FACTOR);

        /* Create the random generator */
        Ran2 rand = new Ran2(RANDOM_SEED);

        /* Create the net */
        int port = 65000 + EXPERIMENT_ID;
        // One port per experiment id, so experiments with different ids can run side by side.
        // Example: id 3 gives 65003.
        PhysicalLocality net_locality = new PhysicalLocality("tcp-localhost:" + port);
        Net net = new Net(net_locality);
        // Both servers are client nodes of the same net, and their localities are handed to every
        // UserNode.
        ClientNode rating_server = new ClientNode(net_locality);
        PhysicalLocality rating_serverLoc = rating_server.getPhysical(KlavaNode.self);
        ClientNode search_server = new ClientNode(net_locality);	
        PhysicalLocality search_serverLoc = search_server.getPhysical(KlavaNode.self);
        search_server.addNodeProcess(new SearchServerProcess());

        //Writing in the log file the behaviour corresponding to every locality
        LogFile.writeLog("Behaviours.txt", "TRUST_MODEL - "+TRUST_MODEL+" - EXPERIMENT_ID - "+EXPERIMENT_ID);
        LogFile.writeLog("Behaviours.txt", "RANDOM_SELECTION - "+RANDOM_SELECTION);
        LogFile.writeLog("Behaviours.txt", "FORGETTING_FACTOR - "+FORGETTING_FACTOR);
        if (CHANGEABLE_BEHAVIOUR)
            LogFile.writeLog("Behaviours.txt","CHANGEABLE_BEHAVIOUR - true");
        else
            LogFile.writeLog("Behaviours.txt","CHANGEABLE_BEHAVIOUR - false");

        //generates the users, assigning them a behaviour according to the distribution
        int num_of_users=0;
        for(int i=0;i<BEHAVIOURS.length;i++)
        {
            // Integer division truncates. Example: 10 users and 33,33,34 give 3+3+3=9, and the
            // missing user is filled in below with a random behaviour.
            int num_of_users_with_behaviour_i=DISTRIBUTION_OF_BEHAVIOURS[i]*NUMBER_OF_USERS/100;
            num_of_users+=num_of_users_with_behaviour_i;
            // A group that would push the count past NUMBER_OF_USERS creates no users, and neither
            // does any later group.
            if (num_of_users>NUMBER_OF_USERS)
                break;
            for(int j=0;j<num_of_users_with_behaviour_i;j++)
            {
                // Seed differs per behaviour group but is shared within a group.
                UserNode user = new UserNode(net_locality,rating_serverLoc,search_serverLoc,NUMBER_OF_RESOURCE_TYPES,RANDOM_SEED-i,RESOURCE_TYPES_PERCENTAGE);
                // Every client and provider gets the same RANDOM_SEED, so their Ran2 sequences are
                // identical.
                user.addNodeProcess(new ClientProcess(model,NUMBER_OF_RESOURCE_TYPES,RANDOM_SEED,MIN_REPUTATION,NO_RATING_REPUTATION,RANDOM_SELECTION,REQUEST_TIME_OUT));
                //If the behaviour can change, add to the user a providing process able to vary the provided resources' quality 
                if (CHANGEABLE_BEHAVIOUR)
                    user.addNodeProcess(new ProviderProcess(model,RANDOM_SEED,BEHAVIOURS[i],VARIATION_MAGNITUDE,VARIATION_TIME));
                else
                    user.addNodeProcess(new ProviderProcess(model,RANDOM_SEED,BEHAVIOURS[i],0,VARIATION_TIME));

                LogFile.writeLog("Behaviours.txt", user.getPhysical(KlavaNode.self)+" : "+BEHAVIOURS[i]);
                user_locality.add(user.getPhysical(KlavaNode.self));
                // Stored as a fraction (80 becomes 0.8), at the same index as the user's locality.
                user_behaviours.add(BEHAVIOURS[i]/100.0);
            }
        }
        if(num_of_users<NUMBER_OF_USERS)
        {
            int remaining_users=Math.abs(num_of_users-NUMBER_OF_USERS);
            for(int i=0;i<remaining_users;i++)
            {
                // the remaining users get a randomly chosen behaviour
                int index=(int)(rand.Fran2()*BEHAVIOURS.length);
                // Clamp covers Fran2 returning exactly 1, which would index past the array.
                if(index==BEHAVIOURS.length)
                    index=BEHAVIOURS.length-1;
                UserNode user = new UserNode(net_locality,rating_serverLoc,search_serverLoc,NUMBER_OF_RESOURCE_TYPES,RANDOM_SEED-i,RESOURCE_TYPES_PERCENTAGE);
                user.addNodeProcess(new ClientProcess(model,NUMBER_OF_RESOURCE_TYPES,RANDOM_SEED,MIN_REPUTATION,NO_RATING_REPUTATION,RANDOM_SELECTION,REQUEST_TIME_OUT));
                //If the behaviour can change, add to the user a providing process able to vary the provided resources' quality 
                if (CHANGEABLE_BEHAVIOUR)
                    user.addNodeProcess(new ProviderProcess(model,RANDOM_SEED,BEHAVIOURS[index],VARIATION_MAGNITUDE,VARIATION_TIME));
                else
                    user.addNodeProcess(new ProviderProcess(model,RANDOM_SEED,BEHAVIOURS[index],0,VARIATION_TIME));

                LogFile.writeLog("Behaviours.txt", user.getPhysical(KlavaNode.self)+" : "+BEHAVIOURS[index]);
                user_locality.add(user.getPhysical(KlavaNode.self));
                user_behaviours.add(BEHAVIOURS[index]/100.0);
            }
        }


        // Indexes run_data; it selects which run's vector receives reputation reports.
        int run_counter=0;
        // initialize the data to be read from the rating server
        for(int j=0;j<RUN_NUMBER;j++)
        {
            // One vector per run is created up front so run_data.get(run_counter) is valid for
            // every run.
            Vector<UserReputation> reputation_data=new Vector<UserReputation>();
            run_data.add(reputation_data);
        }
        // initialize the data for the first run
        for(int j=0;j<user_locality.size();j++)
        {
            // Every user needs an entry before collection starts, because RatingServerProcess
            // scans for the reporting user without a bound.
            run_data.get(run_counter).add(new UserReputation(user_locality.get(j).toString()));
            // start the users' activity
            rating_server.out(new Tuple(new KString("continue"),user_locality.get(j)),search_serverLoc);
            // Read without being taken by ClientProcess, so it enables the user for the whole
            // experiment.
            rating_server.out(new Tuple(new KString("active"),user_locality.get(j)),user_locality.get(j));
        }
        // Create the process for collecting data
        RatingServerProcess dataCollector1 = new RatingServerProcess(run_data.get(run_counter),search_serverLoc);
        // The collector waits on the "active" tuple written next before taking any report.
        rating_server.addNodeProcess(dataCollector1);

        // Let the data collector process read data from the rating server
        rating_server.out(new Tuple(new KString("active")),rating_serverLoc);

        // The main experimental loop
        while(run_counter<RUN_NUMBER)
        {
            // wait the experiment duration time
            long t0 = System.currentTimeMillis();
            long t1 = System.currentTimeMillis();

            // Polls the clock until EXPERIMENT_DURATION ms have passed. Afterwards, taking
            // "active" pauses the collector before its next report.
            while ((t1 - t0) < EXPERIMENT_DURATION)
            {
                t1 = System.currentTimeMillis();
            }

            //wait until it has finished to read tuples
            rating_server.in(new Tuple(new KString("active")),rating_serverLoc);

            // stop the users' activity
            for(int j=0;j<user_locality.size();j++)
                rating_server.in(new Tuple(new KString("continue"),user_locality.get(j)),search_serverLoc);

            // Clients can only stop once their "continue" is gone. This loop returns only after
            // every client has posted "stopped", so a client that never reaches its check holds
            // it.
            for(int j=0;j<user_locality.size();j++)
                rating_server.in(new Tuple(new KString("stopped"),user_locality.get(j)),search_serverLoc);

            //delete all previous ratings from the tuple space
            rating_server.getTupleSpace().removeAllTuples();

            // The rating server's space was cleared above, so the next run starts with no rating
            // history.
            run_counter++;
            // Stop before preparing data for a run that does not exist.
            if (run_counter>=RUN_NUMBER)
                break;

            // initialize the data for the next run
            for(int j=0;j<user_locality.size();j++)
                run_data.get(run_counter).add(new UserReputation(user_locality.get(j).toString()));

            // tell the rating server process where to write data
            dataCollector1.setDataVector(run_data.get(run_counter));

            // let the data collector process continue to read data 
            rating_server.out(new Tuple(new KString("active")),rating_serverLoc);

            // restart the experiment
            for(int j=0;j<user_locality.size();j++)
            {
                // "restart" is taken by the user's ProviderProcess to reset its behaviour. The
                // "continue" tuple releases the client blocked after "stopped", which reads it and
                // leaves it for its later checks.
                rating_server.out(new Tuple(new KString("restart"),user_locality.get(j)),search_serverLoc);
                rating_server.out(new Tuple(new KString("continue"),user_locality.get(j)),search_serverLoc);
            }
        }

        /* Draw charts */
        ChartDrawer.jpgCharts(EXPERIMENT_ID,run_data,BEHAVIOURS,CHANGEABLE_BEHAVIOUR,VARIATION_TIME,VARIATION_MAGNITUDE);
        ChartDrawer.jpgAggregateCharts(EXPERIMENT_ID,run_data,BEHAVIOURS,user_behaviours,CHANGEABLE_BEHAVIOUR,VARIATION_TIME,VARIATION_MAGNITUDE);
        /* Close all sessions and the Net nicely */
        net.closeSessions();
        net.close();
        // Node processes loop forever, so the JVM is ended explicitly.
        System.exit(0);
    }

    /**
     * Reads conf/config.properties relative to the working directory. A missing key is not caught:
     * new Integer(null) throws NumberFormatException, and new Double(null) and equalsIgnoreCase on
     * null throw NullPointerException.
     */
    public static void readConfiguration()
    {
        Properties prop=new Properties();  
        try (FileInputStream config=new FileInputStream("conf/config.properties")) {
            // Read the properties
            prop.load(config);
            //Waiting time used by the trust model
            MAX_WAITING_TIME=new Integer(prop.getProperty("max_waiting_time")).longValue();
            //Maximum time a client will wait for the requested resource
            REQUEST_TIME_OUT=new Integer(prop.getProperty("request_time_out")).longValue();
            // Number of users
            NUMBER_OF_USERS = new Integer(prop.getProperty("number_of_users"));
            // The index of the experiment (needed in order to set with different ports different experiments)
            EXPERIMENT_ID = new Integer(prop.getProperty("experiment_id"));
            // Number of resource types
            NUMBER_OF_RESOURCE_TYPES = new Integer(prop.getProperty("number_of_resource_types"));
            // Common random seed
            RANDOM_SEED = new Integer(prop.getProperty("random_seed")).longValue();
            // Minimum reputation to take into account providers
            MIN_REPUTATION = new Double(prop.getProperty("min_reputation"));
            // Reputation of users who have no ratings
            NO_RATING_REPUTATION = new Double(prop.getProperty("no_rating_reputation"));
            // Experiment duration
            EXPERIMENT_DURATION = new Integer(prop.getProperty("experiment_duration")).longValue();
            // The number of runs
            RUN_NUMBER = new Integer(prop.getProperty("number_of_runs"));
            // The possible behaviours the providers may have (in %)
            String[] behaviours = prop.getProperty("behaviours").split(",");
            // split does not trim, so "50, 30" fails to parse because of the space.
            BEHAVIOURS = new int[behaviours.length];
            for(int i=0;i<behaviours.length;i++)
                BEHAVIOURS[i]=new Integer(behaviours[i]);
            // The distribution of behaviours in the users population (in %)
            String[] distribution_of_behaviours = prop.getProperty("distribution_of_behaviours").split(",");
            // Must have at least as many entries as BEHAVIOURS, since main indexes it by behaviour
            // position.
            DISTRIBUTION_OF_BEHAVIOURS = new int[distribution_of_behaviours.length];
            for(int i=0;i<distribution_of_behaviours.length;i++)
                DISTRIBUTION_OF_BEHAVIOURS[i]=new Integer(distribution_of_behaviours[i]);
            // The trust model used to evaluate reputation
            TRUST_MODEL = prop.getProperty("trust_model");
            // The % of overlapping resources exposed by each user
            RESOURCE_TYPES_PERCENTAGE = new Double(prop.getProperty("resource_types_percentage"))/100.0;
            //if it is true, the provider will be chosen every time in a random way
            if(prop.getProperty("random_selection").equalsIgnoreCase("yes"))
                RANDOM_SELECTION=true;
            else
                RANDOM_SELECTION=false;
            //if it is true changing behaviour will be implemented
            if(prop.getProperty("changeable_behaviour").equalsIgnoreCase("yes"))
                CHANGEABLE_BEHAVIOUR=true;
            else
                CHANGEABLE_BEHAVIOUR=false;
            // time after which behaviour changes
            VARIATION_TIME = new Integer(prop.getProperty("changeable_behaviour_time"));
            // magnitude of behaviour's variation
            VARIATION_MAGNITUDE = new Integer(prop.getProperty("changeable_behaviour_magnitude"));
            // forgetting factor of the models implementing it
            FORGETTING_FACTOR = new Double(prop.getProperty("forgetting_factor"));

        } catch (IOException ex) {
            // Only an IOException is caught. Without its settings there is no experiment, so the
            // JVM ends with status 1.
            ex.printStackTrace();
            System.exit(1);
        }
    }

}
