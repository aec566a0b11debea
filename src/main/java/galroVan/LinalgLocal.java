/*
 * Runs Impl.Linalg in the caller's JVM; LinalgCI builds this class for LIB linkage, and each
 * solver call goes straight to a privately held Impl.Linalg. Any exception from the implementation
 * is rethrown wrapped in a RuntimeException. Every _rr variant prints a notice and returns null.
 * accept hands requests to LinalgCI.accept unchanged.
 */
package galroVan;

import CTL.CCompat.CArray;
import CTL.Env;
import CTL.Streams.OIStream;
import CTL.Types.CTLException;
import CTL.Types.FID;
import CTL.Types.Header;
import CTL.Types.Tupel;
import CTL.rResult;

import Impl.Linalg;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class LinalgLocal extends LinalgCI{

	public String getBase(){
		return "Impl.Linalg";
	}
	
	/**
	 * Direct Impl.Linalg instance, separate from LinalgCI's private delegate field, which stays
	 * null for this object.
	 */
	private Linalg self = null;
	
	public LinalgLocal(){
		// Uses the placeholder constructor because the implicit no-argument super constructor
		// would resolve a process and, for LIB linkage, construct another LinalgLocal, recursing
		// without end.
		super((Object)null);
		try{
			this.self = new Linalg();
		}catch(Exception e){
			// Checked failures from creating Linalg surface as a RuntimeException that keeps the
			// cause.
			throw new RuntimeException(e);
		}
	}
	
	public CArray solve_LU (Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1) {
		try{ 
			CArray ret;
			// The result is returned as produced; any exception is wrapped in RuntimeException, so
			// callers need no checked handling.
			ret = this.self.solve_LU(arg0, arg1);
			return ret;
		}catch(Exception ex){
			throw new RuntimeException(ex);
		}
	}
	public rResult solve_LU_rr (Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1) {
		// Prints to standard output and returns null, so callers of any _rr method on a local
		// object must handle a null result.
		System.out.println("*_rr() methods are not available for local objects.");
		return null;
	}
	
	public CArray<Double> solve_QR (Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1) {
		try{ 
			CArray ret;
			ret = this.self.solve_QR(arg0, arg1);
			return ret;
		}catch(Exception ex){
			throw new RuntimeException(ex);
		}
	}
	public rResult solve_QR_rr (Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1) {
		System.out.println("*_rr() methods are not available for local objects.");
		return null;
	}
	
	public CArray<Double> solve_QR_ls (Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1, CArray<Double> arg2) {
		try{ 
			CArray ret;
			ret = this.self.solve_QR_ls(arg0, arg1, arg2);
			return ret;
		}catch(Exception ex){
			throw new RuntimeException(ex);
		}
	}
	public rResult solve_QR_ls_rr (Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1, CArray<Double> arg2) {
		System.out.println("*_rr() methods are not available for local objects.");
		return null;
	}
	
	public CArray<Double> solve_QRPT (Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1) {
		try{ 
			CArray ret;
			ret = this.self.solve_QRPT(arg0, arg1);
			return ret;
		}catch(Exception ex){
			throw new RuntimeException(ex);
		}
	}
	public rResult solve_QRPT_rr (Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1) {
		System.out.println("*_rr() methods are not available for local objects.");
		return null;
	}
	
	public CArray<Double> solve_SV (Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1) {
		try{ 
			CArray ret;
			ret = this.self.solve_SV(arg0, arg1);
			return ret;
		}catch(Exception ex){
			throw new RuntimeException(ex);
		}
	}
	public rResult solve_SV_rr (Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1) {
		System.out.println("*_rr() methods are not available for local objects.");
		return null;
	}
	
	public CArray<Double> solve_cholesky (Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1) {
		try{ 
			CArray ret;
			ret = this.self.solve_cholesky(arg0, arg1);
			return ret;
		}catch(Exception ex){
			throw new RuntimeException(ex);
		}
	}
	public rResult solve_cholesky_rr (Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1) {
		System.out.println("*_rr() methods are not available for local objects.");
		return null;
	}
	
	public CArray<Double> solve_HH (Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1) {
		try{ 
			CArray ret;
			ret = this.self.solve_HH(arg0, arg1);
			return ret;
		}catch(Exception ex){
			throw new RuntimeException(ex);
		}
	}
	public rResult solve_HH_rr (Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1) {
		System.out.println("*_rr() methods are not available for local objects.");
		return null;
	}
	
	public static void accept(final OIStream in, final Header ohead, final long objID, final FID fid, final int id, final Env env)
	throws IOException, ClassNotFoundException, InstantiationException,
		IllegalAccessException, NoSuchMethodException,
		InvocationTargetException, CTLException{
		// Delegates unchanged, so the local and remote classes share one request decoder.
		LinalgCI.accept(in, ohead, objID, fid, id, env);
	}	
}// end of class
