/*
 * Dispatching client facade for Impl.EvilArrayTest, plus the matching server-side request handler.
 * The process constructor picks either a local implementation or an EvilArrayTestRI proxy, and
 * every array method forwards to that choice. accept runs on the serving side: it reads the
 * arguments, the caller's reply pointer and the message tag in that order, then invokes the
 * registered EvilArrayTest. It answers with the arguments followed by the result. The static
 * proc2, set by the first constructed instance or by use, is shared by all instances and preferred
 * by proc().
 */
package galroVan;

import CTL.CCompat.AnyObj;
import CTL.Env;
import CTL.Logger;
import CTL.RI;
import CTL.Remote;
import CTL.Streams.IStream2;
import CTL.Streams.OIStream;
import CTL.Streams.OOStream;
import CTL.Types.CTLException;
import CTL.Types.Except;
import CTL.Types.FID;
import CTL.Types.Header;
import CTL.Types.Location;
import CTL.Types.PeerID;
import CTL.Types.rPointer;
import CTL.rResult;

import Impl.EvilArrayTest;
import Impl.Types.DoubleDash;

import ObreLio.ClassInfo;
import ObreLio.Refl;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

public class EvilArrayTestCI extends RI
{
	public String getBase ()
	{
		return "Impl.EvilArrayTest";
	}
	
	/**
	 * Shared by every instance: the first non-null process given to a constructor, or the one
	 * passed to use.
	 */
	private static CTL.Process proc2 = null;
	/**
	 * Delegate that all array methods forward to; it stays null after the Object constructor or a
	 * null process, and forwarding then throws NullPointerException.
	 */
	private EvilArrayTestCI self = null;

	public EvilArrayTestCI ()
	{
		this (proc ());
	}

	public EvilArrayTestCI (CTL.Process proc)
	{
		if (proc == null)
			return;
		else if (proc2 == null)
			proc2 = proc;
		// Linkage 7 selects the in-process EvilArrayTestLocal; any other linkage gets a remote
		// proxy bound to proc.
		switch (proc.loc ().linkage ())
		{
		case Location.LIB:
			self = new EvilArrayTestLocal ();
			break;
		default: self = new EvilArrayTestRI (proc);
		}
	}

	/**
	 * Does nothing, leaving self null and proc2 untouched.
	 */
	public EvilArrayTestCI (Object obj)
	{
		;
	}

	public String[] foo2 (String[] arg0)
	{
		return self.foo2 (arg0);
	}

	public rResult foo2_rr (String[] arg0)
	{
		return self.foo2_rr (arg0);
	}

	public int[] foo1 (int[] arg0)
	{
		return self.foo1 (arg0);
	}

	public rResult foo1_rr (int[] arg0)
	{
		return self.foo1_rr (arg0);
	}

	public DoubleDash[] foo3 (DoubleDash[] arg0)
	{
		return self.foo3 (arg0);
	}

	public rResult foo3_rr (DoubleDash[] arg0)
	{
		return self.foo3_rr (arg0);
	}

	public static void accept (OIStream in, Header ohead, long objID, FID
		fid, int id, Env env) throws IOException, ClassNotFoundException,
		InstantiationException, IllegalAccessException, NoSuchMethodException,
		InvocationTargetException, CTLException {
		Class[] args2 = null;
		Constructor c;
		Header head = null;
		long ID = 0;
		int tag = 0;
		IStream2 args = null;
		rPointer rp = null;
		OOStream out = null;
		env.comm[0].pid().host();
		env.comm[0].pid().port();
		Env.log.msg(Logger.DBG2, ohead + " " + objID);
		// Object ID 0 addresses no instance, so the call is routed as a constructor or static call
		// by the last character of the function name.
		if (objID == 0) {
			char c2 = fid.name().charAt(fid.name().length() - 1);
			Env.log.msg(Logger.DBG2, new Integer(c2).toString());
			Env.log.msg(Logger.DBG2, fid.toString());
			switch (c2) {
				case 'S':
					switch (fid.ID()) {
						default:
							break;
					}
					break;
				case 'C':
					switch (fid.ID()) {
						case 0:
							rp = in.serialRead (rPointer.class);
							Env.log.msg (Logger.DBG, "" + rp);
							tag = in.readInt ();
							args2 = null;
							Object[] foo0 = null;
							// A null parameter-type array selects the no-argument constructor; the
							// new object is registered in Env.map.
							c = EvilArrayTest.class.getDeclaredConstructor(args2);
							ID = Env.map.createObj (c, foo0);
							args = new IStream2 ();
							// The answer carries an rPointer to the new object and goes to the
							// reply slot named by rp, so the caller can address the object later.
							args.write (new rPointer (ID, env.grp.myInfo ()));
							head = new Header (0, tag, env.grp.myInfo ());
							Remote.answer (env.comm[id], head, rp.objID (), new Except (),
								args);
							break;
						default:
							break;
					}
					break;
				default:
					break;
			}
		} else {
			Env.log.msg(Logger.DBG2, fid.toString());
			switch (fid.ID()) {
				// Reference-count updates are only logged.
				case 0: { int arg0 = in.readInt ();
							Env.log.msg (Logger.ERR, "STUB: RI.putRefCount() (Value: " + arg0 + ")");
				}	break;
				// The array arrives as Object[], so it is copied element by element into a
				// String[] before foo2 is called.
				case 1: { Object[] argT00 = in.serialRead (String[].class);
							String[] arg00 = new String [argT00.length];
							for (int i = 0; i < argT00.length; i++)
								arg00[i] = (String) argT00[i];
							rp = in.serialRead (rPointer.class);
							tag = in.readInt ();
							EvilArrayTest foo0 = (EvilArrayTest) Env.map.getObj ((int)
								objID);
							String[] res0 = foo0.foo2(arg00);
							Env.log.msg (Logger.DBG,
								"Method" + " foo2 was called with arguments " + "arg0 = "
								+ arg00 + "," + " and result " + res0 + ".");
							args = new IStream2 ();
							// The argument is written before the result, so on the caller's
							// rResult the result lands in the last slot.
							args.write (arg00);
							args.write (res0);
							head = new Header (0, tag, env.grp.myInfo ());
							Remote.answer (env.comm[id], head, rp.objID (),
								new Except (), args);
				}	break;
				// Refl.intArray turns the deserialized value into an int[].
				case 2: { int[] arg01 = (int[]) Refl.intArray (in.serialRead (
							int[].class));
							rp = in.serialRead (rPointer.class);
							tag = in.readInt ();
							EvilArrayTest foo1 = (EvilArrayTest) Env.map.getObj ((int)
								objID);
							int[] res1 = foo1.foo1(arg01);
							Env.log.msg (Logger.DBG,
								"Method" + " foo1 was called with arguments " + "arg0 = "
								+ arg01 + "," + " and result " + res1 + ".");
							args = new IStream2 ();
							args.write (arg01);
							args.write (res1);
							head = new Header (0, tag, env.grp.myInfo ());
							Remote.answer (env.comm[id], head, rp.objID (),
								new Except (), args);
				}	break;
				// Same copy-then-call pattern as foo2, for DoubleDash elements.
				case 3: { Object[] argT02 = in.serialRead (DoubleDash[].class);
							DoubleDash[] arg02 = new DoubleDash [argT02.length];
							for (int i = 0; i < argT02.length; i++)
								arg02[i] = (DoubleDash) argT02[i];
							rp = in.serialRead (rPointer.class);
							tag = in.readInt ();
							EvilArrayTest foo2 = (EvilArrayTest) Env.map.getObj ((int)
								objID);
							DoubleDash[] res2 = foo2.foo3(arg02);
							Env.log.msg (Logger.DBG,
								"Method" + " foo3 was called with arguments " + "arg0 = "
								+ arg02 + "," + " and result " + res2 + ".");
							args = new IStream2 ();
							args.write (arg02);
							args.write (res2);
							head = new Header (0, tag, env.grp.myInfo ());
							Remote.answer (env.comm[id], head, rp.objID (),
								new Except (), args);
				}	break;
				default:
					break;
			}
		}
		// tag is still 0 if no branch read one, for example for an unknown function ID.
		Env.log.msg (Logger.DBG2, "Message Tag: " + tag);
	}

	/**
	 * Returns proc2 first, then the inherited proc. If neither is set, CTL_LOC names a locator
	 * whose answer for this class becomes proc; otherwise the first entry of locs.txt is used, and
	 * an empty list makes get(0) throw. Exits with status 4 if no process was found.
	 */
	protected static CTL.Process proc ()
	{
		if (proc2 != null)
			return proc2;
		if (proc == null) {
			String CTL_LOC = System.getenv ("CTL_LOC");
			if (CTL_LOC != null) {
				Location loc = null;
				loc = new Location (CTL_LOC);
				// This local shadows the field; only the located process is stored in
				// EvilArrayTestCI.proc.
				CTL.Process proc = new CTL.Process (loc);
				CTL_Locator.use (proc);
				CTL_Locator obj = new CTL_Locator ();
				ClassInfo cinfo = new ClassInfo
				(EvilArrayTestCI.class);
				loc = obj.get (cinfo.fqcncs (),
				new AnyObj (new Integer (0)));
				if (loc != null)
					EvilArrayTestCI.proc = new CTL.Process (loc);
				} else {
				LinkedList<Location> locs = Location.parseFile ("locs.txt");
				proc = new CTL.Process (locs.get (0));
				}
			if (proc == null) {
				System.out.println ("No matching resource " + "found.");
				System.exit (4);
			}
		}
		return proc;
	}
	
	/**
	 * Without a delegate, the inherited home is reported.
	 */
	public PeerID peerID ()
	{
		if (self != null)
			return self.peerID ();
		else
			return home;
	}

	/**
	 * Rejects a process that is not alive; otherwise later instances and proc() use it.
	 */
	public static void use (CTL.Process prc)
	{
		if (!prc.isAlive ())
			throw new RuntimeException ("Process " + prc + " not running.");
		proc2 = prc;
	}

	public String toString ()
	{
		if (proc2 != null)
			return proc2.toString ();
		else if (proc != null)
			return proc.toString ();
		else
			return null;
	}

}
