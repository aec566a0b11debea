package Example;

import CTL.CCompat.CArray;
import CTL.Types.Location;
import CTL.Types.Tupel;

import ObreLio.TypeTree;

import galroVan.LinalgCI;

/** A Linalg client for the tests: args n, the n*n entries of A row by row, the n entries of b;
 * prints solve_LU and solve_cholesky of A x = b from the first locs.txt Location. */
public class LinalgClient {
    public static void main(String[] args) throws Exception {
        int n = Integer.parseInt(args[0]);
        CArray<Double> a = new CArray<Double>(n * n), b = new CArray<Double>(n);
        for (int i = 0; i < n * n; i++) a.set(i, Double.valueOf(args[1 + i]));
        for (int i = 0; i < n; i++) b.set(i, Double.valueOf(args[1 + n * n + i]));
        Tupel<Long, CArray<Double>> m = new Tupel<Long, CArray<Double>>(new TypeTree[] {
            new TypeTree(Long.class), new TypeTree("CTL.CCompat.CArray<java.lang.Double>")});
        m.setItem(0, (long) n);
        m.setItem(1, a);
        LinalgCI.use(new CTL.Process(Location.parseFile("locs.txt").get(0)));
        LinalgCI linalg = new LinalgCI();
        System.out.println(linalg.solve_LU(m, b));
        System.out.println(linalg.solve_cholesky(m, b));
    }
}
