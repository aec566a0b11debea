package Impl;

import CTL.Annotate.export;

/**
 * Sums 4 / (1 + x²) at x = w * (i - 0.5) for i from j to j + iterations - 1. The sum comes back
 * without being multiplied by w.
 */
public class PiSimple {

    @export
    public static double calc(double w, int j, int iterations) {

        double sum=0.0;
	for (int i=j;i<j+iterations;i++) {
            double  x = w*(i-.5);
            sum+=4.0/(1.+x*x);
        }
        return sum;
    }
    
}
