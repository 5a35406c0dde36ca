package it.gallaren.reputation.utilities;

import it.gallaren.reputation.UserReputation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.io.File;
import java.util.Vector;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.SamplingXYLineRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Class containing methods to draw XYLineCharts and BarChart3D.
 *
 *
 */

public class ChartDrawer {
	
	
		/**
		 * Aggregates simulation average data.
		 * Making the average between different runs of user reputation for different parameters (e.g. behaviour values).
		 * 
		 * @param data_vector Vector bidimensional data: arranged in columns with different runs and rows with different users.
		 * @return Vector containing aggregated data.
		 * 
		 */
		public static Vector<UserReputation> aggregateData(Vector<Vector <UserReputation>> data_vector){
			
			// User order and names come from run 0. Every run must hold the same users at the same
			// positions. An empty data_vector throws.
			Vector<UserReputation> aggregate_data = new Vector<UserReputation>();
			
			for (int i=0; i<data_vector.get(0).size(); i++){
				aggregate_data.add(new UserReputation(data_vector.get(0).get(i).getUser()));
				
				// Only positions below the shortest run's length are averaged, so every run has an
				// entry there, though it may be a null gap.
				int min_number_of_reputation_values = data_vector.get(0).get(i).getRatings().size();
				for(int j=0; j<data_vector.size(); j++){
					if(min_number_of_reputation_values > data_vector.get(j).get(i).getRatings().size()){
						min_number_of_reputation_values = data_vector.get(j).get(i).getRatings().size();
					}
				}
				
				int number_of_reputation_values=0;
				for(int j=0; j<data_vector.size(); j++){
					if(number_of_reputation_values < data_vector.get(j).get(i).getRatings().size()){
						number_of_reputation_values = data_vector.get(j).get(i).getRatings().size();
					}
				}
				
				for (int h=0; h<min_number_of_reputation_values; h++){
					double reputation_counter = 0;
					// -1 marks "no value". A stored rating of exactly -1 is handled as absent.
					double reputation_h_run_j_user_i = -1;
					double aggregate_reputation = -1;
					
					// The running sum for position h is kept in the aggregate itself and divided
					// once after the loop.
					for (int j=0; j<data_vector.size(); j++){
						if(data_vector.get(j).get(i).getRating(h)!=null){
							reputation_h_run_j_user_i = data_vector.get(j).get(i).getRating(h).doubleValue();
							reputation_counter+=1.0;
						}
						else
							reputation_h_run_j_user_i = -1;

						if(aggregate_data.get(i).getRating(h)!=null){
							aggregate_reputation = aggregate_data.get(i).getRating(h).doubleValue();
						}
						else
							aggregate_reputation = -1;

						if((reputation_h_run_j_user_i != -1) && (aggregate_reputation != -1))
						{
							aggregate_data.get(i).setRating(h, new KDouble(aggregate_reputation+reputation_h_run_j_user_i));
						}

						if((reputation_h_run_j_user_i == -1) && (aggregate_reputation != -1))
						{
							aggregate_data.get(i).setRating(h, new KDouble(aggregate_reputation));
						}

						if((reputation_h_run_j_user_i != -1) && (aggregate_reputation == -1))
						{
							aggregate_data.get(i).setRating(h, new KDouble(reputation_h_run_j_user_i));
						}
						if((reputation_h_run_j_user_i == -1) && (aggregate_reputation == -1))
						{
							aggregate_data.get(i).setRating(h, null);
						}
					}
					// Divides by the number of runs that had a value at h. For example, 0.6, null
					// and 0.9 sum to 1.5 over 2 runs, giving 0.75.
					if(aggregate_data.get(i).getRatings().get(h)!=null){
						aggregate_reputation = aggregate_data.get(i).getRating(h).doubleValue();
						aggregate_data.get(i).setRating(h, new KDouble(aggregate_reputation/reputation_counter));
					}
				}
			}
			return aggregate_data;
		}

		/**
		 * Creates and prints aggregate files as a JPEG image.
		 * Calls methods to draw Reputation, Divergence and Interaction charts.
		 * 
		 * @param experiment_id Identifier number for the experiment.
		 * @param data_vector Vector bidimensional data: arranged in columns with different runs and rows with different users.
		 * @param behaviours Original behaviours of Provider nodes. 
		 * @param user_behaviours Original behaviours of the User nodes accessing the system.
		 * @param variation Indicates if the Provider nodes change behaviour during the experiment or not.
		 * @param variation_time Indicates at which number of ratings received by the User node the Provider node changes behaviour.
		 * @param variation_magnitude Indicates the percentage decrement of the behaviour of the Provider node. 
		 * 
		 */
		public static void jpgAggregateCharts(int experiment_id, Vector<Vector<UserReputation>> data_vector, int [] behaviours, Vector<Double> user_behaviours, boolean variation, int variation_time, int variation_magnitude){
		
		Vector<UserReputation> aggregate_data = aggregateData(data_vector);
		
		JFreeChart chart1 =  drawChartReputationScores(aggregate_data, behaviours, variation, variation_time, variation_magnitude);
		writeChartOnFile(chart1, "logs/AggregateReputations_ExpID_" + experiment_id + ".jpg");
		
		JFreeChart chart2 =  drawChartDivergence(aggregate_data, user_behaviours, variation, variation_time, variation_magnitude);
		writeChartOnFile(chart2, "logs/AggregateDivergences_ExpID_" + experiment_id +".jpg");
		
		// This chart uses the raw per-run data, because it averages vector lengths, not rating
		// values.
		JFreeChart chart3 =  drawChartInteractionNumbers(data_vector);
		writeChartOnFile(chart3, "logs/AggregateInteractions_ExpID_" +experiment_id +".jpg");
	}
	
	
		/**
		 * Writes a chart to a JPEG file.
		 * 
		 * @param chart JFreeChart with computed data.
		 * @param fileName Name of the output file.
		 * 
		 */
	public static void writeChartOnFile(JFreeChart chart, String fileName){
		
		try {
			// Writes a 700x450 image. Any failure, including a missing logs directory, is only
			// printed, and the caller goes on to the next chart.
			ChartUtilities.saveChartAsJPEG(new File(fileName), chart, 700, 450);
	    } catch (Exception e) {
	            System.out.println("Problem occurred creating chart.");
	    } 
		
	}
	
	/**
	 * Creates and prints experimental data separately for different runs.
	 * Draws XYLineChart for User Reputation by calling drawChartReputationScores method.
	 * 
	 * @param experiment_id Identifier number for the experiment.
	 * @param data Mono dimensional data with different runs.
	 * @param behaviours Original behaviours of Provider nodes. 
	 * @param variation Indicates if the Provider nodes change behaviour during the experiment or not.
	 * @param variation_time Indicates at which number of ratings received by the User node the Provider node changes behaviour.
	 * @param variation_magnitude Indicates the percentage decrement of the behaviour of the Provider node. 
	 * 
	 */
	public static void jpgCharts(int experiment_id, Vector<Vector<UserReputation>> data, int [] behaviours, boolean variation, int variation_time, int variation_magnitude){
		
		for (int j=0; j < data.size(); j++){
			
			JFreeChart chart =  drawChartReputationScores(data.get(j), behaviours, variation, variation_time, variation_magnitude);
			
			// One file is written per run index, so files from a run with more runs than before
			// are overwritten by index.
			writeChartOnFile(chart, "logs/ReputationsRun_"+ j + "_ExpID_" + experiment_id +".jpg");
		}
		
	}
	
	/**
	 * Draws XYLineChart for User Reputation from experimental_data.
	 * 
	 * @param experimental_data Vector containing User Reputation values with number of ratings received by specific nodes on the x-axis.
	 * @param behaviours Original behaviours of Provider nodes.
	 * @param variation Indicates if the Provider nodes change behaviour during the experiment or not.
	 * @param variation_time Indicates at which number of ratings received by the User node the Provider node changes behaviour.
	 * @param variation_magnitude Indicates the percentage decrement of the behaviour of the Provider node. 
	 * @return XYLineChart available to be printed as a JPEG.
	 * 
	 */
	public static JFreeChart drawChartReputationScores (Vector<UserReputation> experimental_data, int[] behaviours, boolean variation, int variation_time, int variation_magnitude) {
	
		XYSeriesCollection dataset = new XYSeriesCollection();
		// The longest rating vector sets how far the flat behaviour lines reach.
		int max_j =0;

		for (int i=0; i<experimental_data.size(); i++){

			XYSeries series = new XYSeries(experimental_data.get(i).getUser());
			Vector <KDouble> temp_data = experimental_data.get(i).getRatings();

			if(max_j<temp_data.size())
				max_j=temp_data.size();

			for(int j=0; j<temp_data.size(); j++){
				// Null gaps are skipped, leaving holes on the x-axis instead of points at zero.
				if(temp_data.get(j)!=null)
					series.add(j , temp_data.get(j).doubleValue());
			}

			dataset.addSeries(series);
		}

		for (int i=0; i<behaviours.length; i++){

			XYSeries series = new XYSeries("behaviour [" + behaviours[i]+"]");

			// Behaviours are percentages, so 70 is drawn at 0.7.
			double b = behaviours[i]/100.0;

			for(int j=0; j<max_j; j++){

				series.add(j, b);
			}

			dataset.addSeries(series);
		}
		
		if(variation){
		
			// The points (t,1), (t,0) and (t+0.1,1) draw a near-vertical marker at variation_time.
			XYSeries line = new XYSeries("Changing");
			line.add(variation_time, 1.0);
			line.add(variation_time, 0.0);
			line.add(variation_time + 0.1, 1.0);
			dataset.addSeries(line);
			
			for(int i=0; i<behaviours.length; i++){
				
				int[] t_behaviours = new int[behaviours.length];
				
				// Clamped at 0. For example, 70 with magnitude 20 gives 50, drawn at 0.5.
				t_behaviours[i] = behaviours[i]- variation_magnitude;
				if(t_behaviours[i]<0)
					t_behaviours[i]=0;
				
				XYSeries series = new XYSeries("behaviour [" + t_behaviours[i]+"]");
				
				double b = t_behaviours[i]/100.0;

				for(int j=0; j<max_j; j++){

						series.add(j, b);
					}
					
				dataset.addSeries(series);
			}
		}

		JFreeChart chart = ChartFactory.createXYLineChart("Reputation Scores", "Number of Ratings", "Reputation", dataset, PlotOrientation.VERTICAL, true, true, false);

		SamplingXYLineRenderer render = new SamplingXYLineRenderer();
		XYPlot plot = chart.getXYPlot();
		plot.setBackgroundPaint(Color.white);
		
		// Styling is set by series index and relies on the addSeries order above. Users are
		// 0..n-1, base behaviours n..n+b-1, then the "Changing" line and shifted behaviours
		// n+b..n+2b.
		for(int i=0; i<experimental_data.size(); i++)
			render.setSeriesStroke(i, new BasicStroke(1.5f));
		
		for(int i=0; i<behaviours.length; i++){
			render.setSeriesPaint(experimental_data.size()+i, Color.black);
			render.setSeriesVisibleInLegend(experimental_data.size()+i, false);
		}
		
		// The loop runs b+1 times to cover the marker line as well as the b shifted lines. Without
		// variation these indices have no series.
		for(int i=0; i<behaviours.length+1; i++){
			render.setSeriesPaint(experimental_data.size()+behaviours.length+i, Color.black);
			render.setSeriesVisibleInLegend(experimental_data.size()+behaviours.length+i, false);
			render.setSeriesStroke(experimental_data.size()+behaviours.length+i, new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f, new float[]{6.0f , 6.0f }, 0.0f));
			
		}
		
		plot.setRenderer(render);
		
		return chart;

	}
	
	/**
	 * Draws XYLineChart for Divergence from experimental_data.
	 * 
	 * @param experimental_data Vector containing User Reputation values with number of ratings received by specific nodes on the x-axis.
	 * @param user_behaviours Original behaviours of User nodes.
	 * @param variation Indicates if the Provider nodes change behaviour during the experiment or not.
	 * @param variation_time Indicates at which number of ratings received by the User node the Provider node changes behaviour.
	 * @param variation_magnitude Indicates the percentage decrement of the behaviour of the Provider node. 
	 * @return XYLineChart available to be printed as a JPEG.
	 * 
	 */
	public static JFreeChart drawChartDivergence (Vector<UserReputation> experimental_data, Vector<Double> user_behaviours, boolean variation, int variation_time, int variation_magnitude) {
		
		XYSeriesCollection dataset = new XYSeriesCollection();
		
		Vector<Double> behaviour = new Vector<Double>();
		Vector<Double> reputation = new Vector<Double>();

		double divergence = 0.0;

		// Each score is treated as a two-outcome distribution [x, 1-x].
		reputation.add(0.0);
		reputation.add(0.0);
		behaviour.add(0.0);
		behaviour.add(0.0);

		for (int i=0; i<experimental_data.size(); i++){

			// user_behaviours is read by the same position as experimental_data and must be at
			// least as long. Values are fractions in [0,1].
			behaviour.set(0, user_behaviours.get(i));
			behaviour.set(1, 1-user_behaviours.get(i));

			XYSeries series = new XYSeries(experimental_data.get(i).getUser());
			Vector <KDouble> temp_data = experimental_data.get(i).getRatings();
			
			for(int j=0; j<temp_data.size(); j++){
				
				// At variation_time the behaviour drops by magnitude percent and stays dropped for
				// later points. For example, 0.8 with 30 becomes 0.5.
				if (variation && j == variation_time){
					double tempBehaviour = behaviour.get(0);
					tempBehaviour = tempBehaviour - (variation_magnitude/100.0);
					// Clamping into (0,1) keeps Q from being exactly 0 or 1, which would make the
					// divergence infinite.
					if(tempBehaviour<=0)
						tempBehaviour = 0.00001;
					if(tempBehaviour>=1)
						tempBehaviour = 0.99999;
					behaviour.set(0, tempBehaviour);
					behaviour.set(1, 1-tempBehaviour);
				}
				
				if(temp_data.get(j)!=null){

					reputation.set(0, temp_data.get(j).doubleValue());
					reputation.set(1, 1-temp_data.get(j).doubleValue());

					// P is the reputation and Q the behaviour. A reputation of 0 or 1 gives a zero
					// term, which computeDivergence skips.
					divergence = KLDivergence.computeDivergence(reputation, behaviour);
					series.add(j , divergence);
				}
			}

			dataset.addSeries(series);
		}

		JFreeChart chart = ChartFactory.createXYLineChart("KL Divergence", "Number of Ratings", "Divergence", dataset, PlotOrientation.VERTICAL, true, true, false);
		
		XYPlot plot = chart.getXYPlot();
		plot.setBackgroundPaint(Color.white);

		return chart;
	}



	/**
	 * Draws BarChart3D for total number of interactions from experimental_data.
	 * 
	 * @param data_vector Vector bidimensional data: with different runs and rows with different users.
	 * @return BarChart3D available to be printed as a JPEG.
	 * 
	 */
	public static JFreeChart drawChartInteractionNumbers (Vector<Vector<UserReputation>> data_vector){
		
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		
		for (int i=0; i<data_vector.get(0).size(); i++){
			
			int number_of_reputation_values=0;
			for(int j=0; j<data_vector.size(); j++){
				number_of_reputation_values+=data_vector.get(j).get(i).getRatings().size();
			}
			
			// Averages vector sizes over runs, null gaps included. Sizes 10, 12 and 14 give 12.0.
			double avarage_reputation_values=(double) number_of_reputation_values/data_vector.size();
			
			dataset.setValue(avarage_reputation_values, "Interactions", data_vector.get(0).get(i).getUser());
				
		}
			
		JFreeChart chart = ChartFactory.createBarChart3D("Interactions", "Parties", "Number of Interactions", dataset, PlotOrientation.VERTICAL, false, true, false);
		
		Plot plot = chart.getPlot();
		plot.setBackgroundPaint(Color.white);
		
		return chart;
		
	}
}
