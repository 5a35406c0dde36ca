package it.gallaren.reputation.utilities;

import java.util.Vector;

/**
 * Uses the natural log. P=[0.5,0.5] and Q=[0.25,0.75] give 0.5 ln 2 + 0.5 ln(2/3), about 0.144.
 */
public class KLDivergence {

	/**
	 * Computes the Kullback-Leibler Divergence (D(P||Q)) of two
	 * distributions of the same set <i>x</i> and it is defined as
	 * D(P||Q) = sum(p(x)*log(p(x)/q(x))).
	 * 
	 * @param distributionP Distribution of provider accessed from ClientNode.
	 * @param distributionQ Distribution of user ideal provider.
	 * @return Value of Divergence.
	 */
	public static double computeDivergence(Vector<Double> distributionP, Vector<Double> distributionQ){
		
		double divergence=0.0;
		for(int i=0; i<distributionP.size(); i++){
			// A term with p=0 adds nothing and is skipped. A term with p>0 and q=0 makes the
			// result infinite at once. Q must be at least as long as P.
			if(distributionP.get(i)!=0 && distributionQ.get(i)==0){
				divergence = Double.POSITIVE_INFINITY;
				break;
			}
			if(distributionP.get(i)!=0)
				divergence+=distributionP.get(i)*Math.log(distributionP.get(i)/distributionQ.get(i));
		}
		
		return divergence;
	}
	
	public static double computeDivergence(double[] distributionP, double[] distributionQ){
		
		double divergence=0.0;
		for(int i=0; i<distributionP.length; i++){
			if(distributionP[i]!=0 && distributionQ[i]==0){
				divergence = Double.POSITIVE_INFINITY;
				break;
			}
			if(distributionP[i]!=0)
				divergence+=distributionP[i]*Math.log(distributionP[i]/distributionQ[i]);
		}
		
		return divergence;
	}
}
