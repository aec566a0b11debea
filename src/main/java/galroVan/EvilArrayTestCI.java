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
import CTL.Types.IPaddr;
import CTL.Types.Location;
import CTL.Types.PeerID;
import CTL.Types.rPointer;
import CTL.rResult;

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
	private static CTL.Process proc2 = null;
	private EvilArrayTestCI self = null;
	public EvilArrayTestCI ()
	{
		this(proc());
	}
	public EvilArrayTestCI (CTL.Process proc)
	{
		if (proc == null)
			return;
		if (proc2 == null)
			proc2 = proc;
		switch (proc.loc().linkage())
		{
			case Location.LIB:
				self = new EvilArrayTestLocal();
				break;
			default:
				self = new EvilArrayTestRI(proc);
				break;
		}
	}
	public EvilArrayTestCI (Object obj)
	{
	}
	public int[] foo1 (int[] arg0)
	{
		return self.foo1(arg0);
	}
	public rResult foo1_rr (int[] arg0)
	{
		return self.foo1_rr(arg0);
	}
	public java.lang.String[] foo2 (java.lang.String[] arg0)
	{
		return self.foo2(arg0);
	}
	public rResult foo2_rr (java.lang.String[] arg0)
	{
		return self.foo2_rr(arg0);
	}
	public Impl.Types.DoubleDash[] foo3 (Impl.Types.DoubleDash[] arg0)
	{
		return self.foo3(arg0);
	}
	public rResult foo3_rr (Impl.Types.DoubleDash[] arg0)
	{
		return self.foo3_rr(arg0);
	}
	@SuppressWarnings("unchecked")
	public static void accept (OIStream in, Header ohead, long objID, FID fid, int id, Env env) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, CTLException
	{
		Class[] args2 = null;
		Header head = null;
		long ID = 0;
		int tag = 0;
		IStream2 args = null;
		rPointer rp = null;
		OOStream out = null;
		IPaddr host = env.comm[0].pid().host();
		int port = env.comm[0].pid().port();
		env.log.msg(Logger.DBG2, ohead+" "+objID);
		if (objID==0)
		{
			char c = fid.name().charAt(fid.name().length()-1);
			env.log.msg(Logger.DBG2, new Integer(c).toString());
			env.log.msg(Logger.DBG2, fid.toString());
			switch (c)
			{
				case 'C':
					switch (fid.ID())
					{
						case 0:
							Object[] foo0 = null;
							rp = in.serialRead(rPointer.class);
							env.log.msg(Logger.DBG, ""+rp);
							tag = in.readInt();
							args2 = null;
							Constructor c0 = Impl.EvilArrayTest.class.
							getDeclaredConstructor(args2);
							ID = env.map.createObj(c0, foo0);
							args = new IStream2();
							args.write(new rPointer(ID, env.grp.myInfo()));
							head = new Header(0, tag, env.grp.myInfo());
							Remote.answer(env.comm[id], head, rp.objID(), new Except(),
							args);
							break;
					}
					break;
				case 'S':
					switch (fid.ID())
					{
					}
					break;
			}
		}
		else
		{
			env.log.msg(Logger.DBG2, fid.toString());
			switch (fid.ID())
			{
				case 0:
					int value = in.readInt();
					env.log.msg(Logger.ERR, "STUB: RI.putRefCount() (Value: "+value+")");
					break;
				case 1:
					int[] arg00 = (int[])Refl.intArray(in.serialRead(int[].class));
					rp = in.serialRead(rPointer.class);
					tag = in.readInt();
					Impl.EvilArrayTest foo0 = (Impl.EvilArrayTest)env.map.getObj((int)objID);
					int[] res0 = foo0.foo1(arg00);
					env.log.msg(Logger.DBG, "Method foo1 was called with arguments"+" arg0 = "+arg00+","+" and result "+res0+".");
					args = new IStream2();
					args.write(arg00);
					args.write(res0);
					head = new Header(0, tag, env.grp.myInfo());
					Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
					break;
				case 2:
					java.lang.String[] arg01 = (java.lang.String[])Refl.StringArray(in.serialRead(java.lang.String[].class));
					rp = in.serialRead(rPointer.class);
					tag = in.readInt();
					Impl.EvilArrayTest foo1 = (Impl.EvilArrayTest)env.map.getObj((int)objID);
					java.lang.String[] res1 = foo1.foo2(arg01);
					env.log.msg(Logger.DBG, "Method foo2 was called with arguments"+" arg0 = "+arg01+","+" and result "+res1+".");
					args = new IStream2();
					args.write(arg01);
					args.write(res1);
					head = new Header(0, tag, env.grp.myInfo());
					Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
					break;
				case 3:
					Impl.Types.DoubleDash[] arg02 = (Impl.Types.DoubleDash[])in.serialRead(Impl.Types.DoubleDash[].class);
					rp = in.serialRead(rPointer.class);
					tag = in.readInt();
					Impl.EvilArrayTest foo2 = (Impl.EvilArrayTest)env.map.getObj((int)objID);
					Impl.Types.DoubleDash[] res2 = foo2.foo3(arg02);
					env.log.msg(Logger.DBG, "Method foo3 was called with arguments"+" arg0 = "+arg02+","+" and result "+res2+".");
					args = new IStream2();
					args.write(arg02);
					args.write(res2);
					head = new Header(0, tag, env.grp.myInfo());
					Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
					break;
			}
		}
		env.log.msg(Logger.DBG2, "Message Tag: "+tag);
	}
	protected static CTL.Process proc ()
	{
		if (proc2 != null)
			return proc2;
		if (EvilArrayTestCI.proc == null)
		{
			String CTL_LOC = System.getenv("CTL_LOC");
			if (CTL_LOC != null)
			{
				Location loc = null;
				loc = new Location(CTL_LOC);
				CTL.Process proc = new CTL.Process(loc);
				CTL_Locator.use(proc);
				CTL_Locator obj = new CTL_Locator();
				ClassInfo cinfo = new ClassInfo(EvilArrayTestCI.class);
				loc = obj.get(cinfo.fqcncs(), new AnyObj(Integer.valueOf(0)));
				if (loc != null)
					EvilArrayTestCI.proc = new CTL.Process(loc);
			}
			else
			{
				LinkedList<Location> locs = Location.parseFile("locs.txt");
				EvilArrayTestCI.proc = new CTL.Process(locs.get(0));
			}
			if (EvilArrayTestCI.proc == null)
			{
				System.out.println("No matching resource found.");
				System.exit(4);
			}
		}
		return EvilArrayTestCI.proc;
	}
	public PeerID peerID ()
	{
		if (self != null)
			return self.peerID();
		return home;
	}
	public static void use (CTL.Process prc)
	{
		if (!prc.isAlive())
			throw new RuntimeException("Process "+prc+" not running.");
		proc2 = prc;
	}
	public String toString ()
	{
		if (proc2 != null)
			return proc2.toString();
		if (proc != null)
			return proc.toString();
		return null;
	}
}
