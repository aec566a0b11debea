/*
 * Declares a linear-algebra interface with a constructor of ID 0 and seven solvers numbered 1 to
 * 7. Every solver takes a const Tupel of a Long and a CArray<Double> as its first argument and a
 * const CArray<Double> as its second, declares CTLException and returns null.
 */
package Impl;

import CTL.Annotate.cexport;
import CTL.Annotate.const_;
import CTL.Annotate.export;
import CTL.CCompat.CArray;
import CTL.Types.CTLException;
import CTL.Types.Tupel;

import ObreLio.sCID;
import ObreLio.sFID;

public class Linalg {
	@cexport
	@sCID(0)
	public Linalg() {
	}

	@export
	@sFID(1)
	public CArray<Double> solve_LU(@const_ Tupel<Long, CArray<Double>> arg0, @const_ CArray<Double> arg1)
			throws CTLException {
		return null;
	}

	@export
	@sFID(2)
	public CArray<Double> solve_QR(@const_ Tupel<Long, CArray<Double>> arg0, @const_ CArray<Double> arg1)
			throws CTLException {
		return null;
	}

	@export
	@sFID(3)
	public CArray<Double> solve_QR_ls(@const_ Tupel<Long, CArray<Double>> arg0, @const_ CArray<Double> arg1,
			CArray<Double> arg2) throws CTLException {
		return null;
	}

	@export
	@sFID(4)
	public CArray<Double> solve_QRPT(@const_ Tupel<Long, CArray<Double>> arg0, @const_ CArray<Double> arg1)
			throws CTLException {
		return null;
	}

	@export
	@sFID(5)
	public CArray<Double> solve_SV(@const_ Tupel<Long, CArray<Double>> arg0, @const_ CArray<Double> arg1)
			throws CTLException {
		return null;
	}

	@export
	@sFID(6)
	public CArray<Double> solve_cholesky(@const_ Tupel<Long, CArray<Double>> arg0, @const_ CArray<Double> arg1)
			throws CTLException {
		return null;
	}

	@export
	@sFID(7)
	public CArray<Double> solve_HH(@const_ Tupel<Long, CArray<Double>> arg0, @const_ CArray<Double> arg1)
			throws CTLException {
		return null;
	}
}
