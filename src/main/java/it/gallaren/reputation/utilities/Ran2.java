package it.gallaren.reputation.utilities;

import java.util.Vector;

/**
 * <p>Class Ran2 implements a random number generator that allows to obtain
 * a sequence of bits that, from the statistical point of view, has the same
 * characteristics of a truly random sequence. It is a 32-bit generator algorithm.<p>
 * It has been developed from the corresponding function presented in
 * the <i>Numerical Recipes</i> series book:<p> <i>
 * W. H. Press and S. A. Teukolsky and W. T. Vetterling
 * and B. P. Flannery: Numerical Recipes in C:
 * The Art of Scientific Computing, second edition,
 * Cambridge University Press, 1992.</i>
 * 
 *
 */

public class Ran2 {
	
	static final long IM1 = 2147483563L;
	static final long IM2 = 2147483399L;
	static final double AM = 1.0 / IM1;
	static final long IMM1 = IM1 - 1;
	static final long IA1 = 40014L;
	static final long IA2 = 40692L;
	static final long IQ1 = 53668L;
	static final long IQ2 = 52774L;
	static final long IR1 = 12211L;
	static final long IR2 = 3791L;
	static final int NTAB = 32;
	static final double NDIV = 1.0 + IMM1 / NTAB;
	static final double EPS = 1.2e-7;    //EPS is the relative precision
	static final double RNMX = 1.0 - EPS;   //RNMX should approximate the largest floating value that is less than 1
	/**
	 * All state is static, so every Ran2 instance shares one stream.
	 */
	static long idum;
	static long idum2 = 123456789;
	static long iy = 0L;
	static long[] iv = new long[NTAB];
	
	
	/**
	 * Constructor: initializes Ran2 with a seed.
	 * A negative seed gives a new sequence.
	 * 
	 * @param seed Seed number - used for creating the sequence.
	 */
	public Ran2(long seed){
		idum =  seed;
	}
	
	/**
	 * Returns a uniform random deviate
	 * between 0.0 and 1.0.
	 * @return double Returns a uniform random deviate between 0.0 and 1.0.
	 */
	public double Fran2(){
		// Process threads draw at once and the state is static, so every instance draws under the
		// one lock of the class.
		return draw();
	}

	private static synchronized double draw(){
		int j;
		long k;
		double temp;

		// The table is loaded only when idum is zero or below, so only such a seed restarts the
		// sequence.
		if (idum <= 0) { //Initialize.
			// A seed of 0 becomes 1, and -45 becomes 45.
			if (-idum < 1)
				idum = 1;//Be sure to prevent idum = 0.
			else
				idum = -idum;
			idum2 = idum;
			//Load the shuffle table (after 8 warm-ups).
			for(j = NTAB + 7 ; j >= 0; j--) {
				k = idum / IQ1;
				// Schrage's method relies on IM1 = IA1*IQ1 + IR1, that is 40014*53668 + 12211 =
				// 2147483563.
				idum = IA1 * (idum - k * IQ1) - k * IR1;
				if (idum < 0)
					idum += IM1;
				if (j < NTAB)
					iv[j] = idum;
			}
			iy = iv[0];
		}

		k = idum/IQ1;			//Start here when not initializing.
		idum=IA1*(idum - k*IQ1) - k*IR1;	//Compute idum=(IA1*idum) % IM1 without
		if (idum < 0)
			idum+=IM1;
		// overflows by Schrage's method.
		k = idum2/IQ2;
		idum2=IA2*(idum2 - k*IQ2) - k*IR2;	//Compute idum2 = (IA2 * idum2) % IM2
		if (idum2 < 0)
			idum2 += IM2;
		// likewise.
		j=(int) (iy/NDIV);		//Index into the shuffle table.
		iy = iv[j] - idum2;		//Will be in the range 1 .. IM1-1.
		iv[j] = idum;			//Here idum is shuffled, idum and idum2 are
		if(iy < 1)				//combined to generate output.
			iy += IMM1;
		// The result lies in (0, RNMX]. It is never 0 or 1, so r*n truncated gives 0..n-1.
		if ((temp = AM*iy) > RNMX)
			return RNMX;       //Because users don't expect end values.
		else
			return temp;
	}
	
	double expon(double lambda) {
		double r = Fran2();
		// Exponential deviate with mean 1/lambda. r is above 0, so the log is finite.
		return -Math.log(r) / lambda;
	}
	
	public static void main (String[] args){
		Ran2 rand=new Ran2(-45);
		Integer res_type;
		int num=10;
		// num/3 is integer division: 10/3 = 3, so the count is 1..3.
		int provided_res_types= (int) (rand.Fran2()*(num/3))+1;
		System.out.println("numero risorse"+provided_res_types);
		Vector<Integer> chosen_type = new Vector<Integer>();
		for(int i=0; i<provided_res_types; i++){
			// Types fall in 1..num, and each repeat draw is printed.
			for(res_type=new Integer((int)(rand.Fran2()*num)+1); chosen_type.contains(res_type); res_type=new Integer((int)(rand.Fran2()*num)+1))
				System.out.println("doppione"+res_type);
			chosen_type.add(res_type);
			System.out.println("type_"+res_type);
		}
		
		provided_res_types= (int) (rand.Fran2()*(num/3))+1;
		System.out.println("numero risorse"+provided_res_types);
		chosen_type = new Vector<Integer>();
		for(int i=0; i<provided_res_types; i++){
			for(res_type=new Integer((int)(rand.Fran2()*num)+1); chosen_type.contains(res_type); res_type=new Integer((int)(rand.Fran2()*num)+1));
			chosen_type.add(res_type);
			System.out.println("type_"+res_type);
		}
		
		provided_res_types= (int) (rand.Fran2()*(num/3))+1;
		System.out.println("numero risorse"+provided_res_types);
		chosen_type = new Vector<Integer>();
		for(int i=0; i<provided_res_types; i++){
			for(res_type=new Integer((int)(rand.Fran2()*num)+1); chosen_type.contains(res_type); res_type=new Integer((int)(rand.Fran2()*num)+1));
			chosen_type.add(res_type);
			System.out.println("type_"+res_type);
		}
	}
}
