/*
 * Stands in for the GSL solvers behind the C++ Linalg component (Impl.Linalg): solves A x = b
 * with Apache Commons Math. A matrix travels as Tupel<Long, CArray<Double>>: the number of rows,
 * then the entries row by row; a vector as CArray<Double>.
 */
package CppService;

import CTL.CCompat.CArray;
import CTL.Types.CTLException;
import CTL.Types.Tupel;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.CholeskyDecomposition;
import org.apache.commons.math3.linear.DecompositionSolver;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.QRDecomposition;
import org.apache.commons.math3.linear.RRQRDecomposition;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;
import org.apache.commons.math3.linear.SingularValueDecomposition;

class Solver {

    /**
     * Solves by the method of Linalg's FID: 1 LU, 2 QR, 3 QR least squares (fills residual with
     * b - A x), 4 QR with column pivoting, 5 SVD, 6 Cholesky, 7 Householder.
     */
    CArray<Double> solve(int fid, Tupel<Long, CArray<Double>> m, CArray<Double> b, CArray<Double> residual)
            throws CTLException {
        int rows = ((Long) m.item(0)).intValue();
        CArray<Double> data = (CArray<Double>) m.item(1);
        RealMatrix a = new Array2DRowRealMatrix(rows, data.length() / rows);
        for (int i = 0; i < a.getRowDimension(); i++)
            for (int j = 0; j < a.getColumnDimension(); j++)
                a.setEntry(i, j, data.get(i * a.getColumnDimension() + j));
        RealVector v = new ArrayRealVector(b.length());
        for (int i = 0; i < b.length(); i++)
            v.setEntry(i, b.get(i));
        DecompositionSolver s;
        switch (fid) {
            case 1: s = new LUDecomposition(a).getSolver(); break;
            case 4: s = new RRQRDecomposition(a).getSolver(); break;
            case 5: s = new SingularValueDecomposition(a).getSolver(); break;
            case 6: s = new CholeskyDecomposition(a).getSolver(); break;
            default: s = new QRDecomposition(a).getSolver(); // Householder QR: 2, 3, 7
        }
        RealVector x = s.solve(v);
        if (residual != null) {
            RealVector r = v.subtract(a.operate(x));
            for (int i = 0; i < r.getDimension(); i++)
                residual.set(i, r.getEntry(i));
        }
        CArray<Double> ret = new CArray<Double>(x.getDimension());
        for (int i = 0; i < x.getDimension(); i++)
            ret.set(i, x.getEntry(i));
        return ret;
    }
}
