/*
 * Runs Impl.Send in the current JVM, standing in for SendCI when the process has library linkage.
 * It builds its own Send at construction and forwards each array send to it, with any exception
 * wrapped in a RuntimeException. Each _rr variant prints a notice and returns null. Incoming
 * requests pass unchanged to SendCI.accept.
 */
package galroVan;

import CTL.Env;
import CTL.Streams.OIStream;
import CTL.Types.CTLException;
import CTL.Types.FID;
import CTL.Types.Header;
import CTL.rResult;

import Impl.Send;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class SendLocal extends SendCI {
	@Override
	public String getBase() {
		return "Impl.Send";
	}
	
	/**
	 * Local target of all send calls; SendCI's private delegate stays null for this class, which
	 * is why every send method is overridden.
	 */
	private Send self = null;

	public SendLocal() {
		// The cast picks SendCI's no-delegate constructor. Without an explicit call, the
		// no-argument SendCI constructor would resolve a process and, under library linkage, build
		// another SendLocal, recursing without end.
		super((Object) null);
		try {
			// Any failure creating Send surfaces as an unchecked exception from this constructor.
			self = new Send();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	
	/******************************************************************
	 * Local Wrapper Methods
	 * The following methods distribute the function calls to the pre-
	 * configured self object.
	 ******************************************************************/
	
		
		@Override
		public boolean[] send(boolean[] arg0) {
			try {
				// Any exception from Send, checked or not, is rethrown in a RuntimeException with
				// the original as cause.
				return self.send(arg0);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		
		@Override
		public rResult send_rr(boolean[] arg0) {
			// Local calls have no rResult; callers get null and must check for it.
			System.out.println("*_rr() methods are not available for local objects.");
			return null;
		}

		
		@Override
		public byte[] send(byte[] arg0) {
			try {
				return self.send(arg0);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		
		@Override
		public rResult send_rr(byte[] arg0) {
			System.out.println("*_rr() methods are not available for local objects.");
			return null;
		}

		
		@Override
		public char[] send(char[] arg0) {
			try {
				return self.send(arg0);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		
		@Override
		public rResult send_rr(char[] arg0) {
			System.out.println("*_rr() methods are not available for local objects.");
			return null;
		}

		
		@Override
		public double[] send(double[] arg0) {
			try {
				return self.send(arg0);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		
		@Override
		public rResult send_rr(double[] arg0) {
			System.out.println("*_rr() methods are not available for local objects.");
			return null;
		}

		
		@Override
		public float[] send(float[] arg0) {
			try {
				return self.send(arg0);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		
		@Override
		public rResult send_rr(float[] arg0) {
			System.out.println("*_rr() methods are not available for local objects.");
			return null;
		}

		
		@Override
		public int[] send(int[] arg0) {
			try {
				return self.send(arg0);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		
		@Override
		public rResult send_rr(int[] arg0) {
			System.out.println("*_rr() methods are not available for local objects.");
			return null;
		}

		
		@Override
		public long[] send(long[] arg0) {
			try {
				return self.send(arg0);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		
		@Override
		public rResult send_rr(long[] arg0) {
			System.out.println("*_rr() methods are not available for local objects.");
			return null;
		}

		
		@Override
		public short[] send(short[] arg0) {
			try {
				// Same wrapping as the other overloads, for short arrays.
				return self.send(arg0);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		
		@Override
		public rResult send_rr(short[] arg0) {
			System.out.println("*_rr() methods are not available for local objects.");
			return null;
		}


		public static void accept(OIStream in, Header ohead, long objID, FID fid, int id, Env env) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, CTLException {
			// Being static, this hides rather than overrides SendCI.accept; both class names reach
			// the same decoder.
			SendCI.accept(in, ohead, objID, fid, id, env);
		}
		
		
		
}
