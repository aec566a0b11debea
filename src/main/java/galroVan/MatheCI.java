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

public class MatheCI extends RI
{
	public String getBase ()
	{
		return "Impl.Mathe";
	}
	private static CTL.Process proc2 = null;
	private MatheCI self = null;
	public MatheCI (String arg0, boolean arg1)
	{
		this(proc(), arg0, arg1);
	}
	public MatheCI (CTL.Process proc, String arg0, boolean arg1)
	{
		if (proc == null)
			return;
		if (proc2 == null)
			proc2 = proc;
		switch (proc.loc().linkage())
		{
			case Location.LIB:
				self = new MatheLocal(arg0, arg1);
				break;
			default:
				self = new MatheRI(proc, arg0, arg1);
				break;
		}
	}
	public MatheCI (String arg0)
	{
		this(proc(), arg0);
	}
	public MatheCI (CTL.Process proc, String arg0)
	{
		if (proc == null)
			return;
		if (proc2 == null)
			proc2 = proc;
		switch (proc.loc().linkage())
		{
			case Location.LIB:
				self = new MatheLocal(arg0);
				break;
			default:
				self = new MatheRI(proc, arg0);
				break;
		}
	}
	public MatheCI ()
	{
		this(proc());
	}
	public MatheCI (CTL.Process proc)
	{
		if (proc == null)
			return;
		if (proc2 == null)
			proc2 = proc;
		switch (proc.loc().linkage())
		{
			case Location.LIB:
				self = new MatheLocal();
				break;
			default:
				self = new MatheRI(proc);
				break;
		}
	}
	public MatheCI (Object obj)
	{
	}
	public int add (java.lang.Integer arg0, java.lang.Integer arg1)
	{
		return self.add(arg0, arg1);
	}
	public rResult add_rr (java.lang.Integer arg0, java.lang.Integer arg1)
	{
		return self.add_rr(arg0, arg1);
	}
	public double log (double arg0)
	{
		return self.log(arg0);
	}
	public rResult log_rr (double arg0)
	{
		return self.log_rr(arg0);
	}
	public float log (float arg0)
	{
		return self.log(arg0);
	}
	public rResult log_rr (float arg0)
	{
		return self.log_rr(arg0);
	}
	public int sub (int arg0, int arg1)
	{
		return self.sub(arg0, arg1);
	}
	public rResult sub_rr (int arg0, int arg1)
	{
		return self.sub_rr(arg0, arg1);
	}
	public int div (int arg0, int arg1)
	{
		return self.div(arg0, arg1);
	}
	public rResult div_rr (int arg0, int arg1)
	{
		return self.div_rr(arg0, arg1);
	}
	public int mul (int arg0, int arg1)
	{
		return self.mul(arg0, arg1);
	}
	public rResult mul_rr (int arg0, int arg1)
	{
		return self.mul_rr(arg0, arg1);
	}
	public static String foobar ()
	{
		switch (proc().loc().linkage())
		{
			case Location.LIB:
				return MatheLocal.foobar();
			default:
				return MatheRI.foobar();
		}

	}
	public static rResult foobar_rr ()
	{
		switch (proc().loc().linkage())
		{
			case Location.LIB:
				return MatheLocal.foobar_rr();
			default:
				return MatheRI.foobar_rr();
		}

	}
	public String getFoo ()
	{
		return self.getFoo();
	}
	public rResult getFoo_rr ()
	{
		return self.getFoo_rr();
	}
	public void setFoo (java.lang.String arg0)
	{
		self.setFoo(arg0);
	}
	public DoubleDash loglog (Impl.Types.DoubleDash arg0)
	{
		return self.loglog(arg0);
	}
	public rResult loglog_rr (Impl.Types.DoubleDash arg0)
	{
		return self.loglog_rr(arg0);
	}
	public int add_a (int[] arg0)
	{
		return self.add_a(arg0);
	}
	public rResult add_a_rr (int[] arg0)
	{
		return self.add_a_rr(arg0);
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
							Object[] foo0 = new Object[2];
							foo0[0] = in.readString();
							foo0[1] = in.readBoolean();
							rp = in.serialRead(rPointer.class);
							env.log.msg(Logger.DBG, ""+rp);
							tag = in.readInt();
							args2 = new Class[2];
							args2[0] = Refl.getClass("String");
							args2[1] = Refl.getClass("Boolean");
							Constructor c0 = Impl.Mathe.class.
							getDeclaredConstructor(args2);
							ID = env.map.createObj(c0, foo0);
							args = new IStream2();
							args.write(new rPointer(ID, env.grp.myInfo()));
							head = new Header(0, tag, env.grp.myInfo());
							Remote.answer(env.comm[id], head, rp.objID(), new Except(),
							args);
							break;
						case 1:
							Object[] foo1 = new Object[1];
							foo1[0] = in.readString();
							rp = in.serialRead(rPointer.class);
							env.log.msg(Logger.DBG, ""+rp);
							tag = in.readInt();
							args2 = new Class[1];
							args2[0] = Refl.getClass("String");
							Constructor c1 = Impl.Mathe.class.
							getDeclaredConstructor(args2);
							ID = env.map.createObj(c1, foo1);
							args = new IStream2();
							args.write(new rPointer(ID, env.grp.myInfo()));
							head = new Header(0, tag, env.grp.myInfo());
							Remote.answer(env.comm[id], head, rp.objID(), new Except(),
							args);
							break;
						case 2:
							Object[] foo2 = null;
							rp = in.serialRead(rPointer.class);
							env.log.msg(Logger.DBG, ""+rp);
							tag = in.readInt();
							args2 = null;
							Constructor c2 = Impl.Mathe.class.
							getDeclaredConstructor(args2);
							ID = env.map.createObj(c2, foo2);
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
						case 1:
							rp = in.serialRead(rPointer.class);
							tag = in.readInt();
							String res6 = Impl.Mathe.foobar();
							env.log.msg(Logger.DBG, "Method foobar was called with arguments"+" and result "+res6+".");
							args = new IStream2();
							args.write(res6);
							head = new Header(0, tag, env.grp.myInfo());
							Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
							break;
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
					java.lang.Integer arg00 = in.readInt();
					java.lang.Integer arg10 = in.readInt();
					rp = in.serialRead(rPointer.class);
					tag = in.readInt();
					Impl.Mathe foo0 = (Impl.Mathe)env.map.getObj((int)objID);
					int res0 = foo0.add(arg00, arg10);
					env.log.msg(Logger.DBG, "Method add was called with arguments"+" arg0 = "+arg00+","+" arg1 = "+arg10+","+" and result "+res0+".");
					args = new IStream2();
					args.write(res0);
					head = new Header(0, tag, env.grp.myInfo());
					Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
					break;
				case 2:
					double arg01 = in.readDouble();
					rp = in.serialRead(rPointer.class);
					tag = in.readInt();
					Impl.Mathe foo1 = (Impl.Mathe)env.map.getObj((int)objID);
					double res1 = foo1.log(arg01);
					env.log.msg(Logger.DBG, "Method log was called with arguments"+" arg0 = "+arg01+","+" and result "+res1+".");
					args = new IStream2();
					args.write(arg01);
					args.write(res1);
					head = new Header(0, tag, env.grp.myInfo());
					Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
					break;
				case 3:
					float arg02 = in.readFloat();
					rp = in.serialRead(rPointer.class);
					tag = in.readInt();
					Impl.Mathe foo2 = (Impl.Mathe)env.map.getObj((int)objID);
					float res2 = foo2.log(arg02);
					env.log.msg(Logger.DBG, "Method log was called with arguments"+" arg0 = "+arg02+","+" and result "+res2+".");
					args = new IStream2();
					args.write(arg02);
					args.write(res2);
					head = new Header(0, tag, env.grp.myInfo());
					Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
					break;
				case 4:
					int arg03 = in.readInt();
					int arg13 = in.readInt();
					rp = in.serialRead(rPointer.class);
					tag = in.readInt();
					Impl.Mathe foo3 = (Impl.Mathe)env.map.getObj((int)objID);
					int res3 = foo3.sub(arg03, arg13);
					env.log.msg(Logger.DBG, "Method sub was called with arguments"+" arg0 = "+arg03+","+" arg1 = "+arg13+","+" and result "+res3+".");
					args = new IStream2();
					args.write(arg03);
					args.write(arg13);
					args.write(res3);
					head = new Header(0, tag, env.grp.myInfo());
					Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
					break;
				case 5:
					int arg04 = in.readInt();
					int arg14 = in.readInt();
					rp = in.serialRead(rPointer.class);
					tag = in.readInt();
					Impl.Mathe foo4 = (Impl.Mathe)env.map.getObj((int)objID);
					int res4 = foo4.div(arg04, arg14);
					env.log.msg(Logger.DBG, "Method div was called with arguments"+" arg0 = "+arg04+","+" arg1 = "+arg14+","+" and result "+res4+".");
					args = new IStream2();
					args.write(arg04);
					args.write(arg14);
					args.write(res4);
					head = new Header(0, tag, env.grp.myInfo());
					Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
					break;
				case 6:
					int arg05 = in.readInt();
					int arg15 = in.readInt();
					rp = in.serialRead(rPointer.class);
					tag = in.readInt();
					Impl.Mathe foo5 = (Impl.Mathe)env.map.getObj((int)objID);
					int res5 = foo5.mul(arg05, arg15);
					env.log.msg(Logger.DBG, "Method mul was called with arguments"+" arg0 = "+arg05+","+" arg1 = "+arg15+","+" and result "+res5+".");
					args = new IStream2();
					args.write(arg05);
					args.write(arg15);
					args.write(res5);
					head = new Header(0, tag, env.grp.myInfo());
					Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
					break;
				case 7:
					rp = in.serialRead(rPointer.class);
					tag = in.readInt();
					Impl.Mathe foo7 = (Impl.Mathe)env.map.getObj((int)objID);
					String res7 = foo7.getFoo();
					env.log.msg(Logger.DBG, "Method getFoo was called with arguments"+" and result "+res7+".");
					args = new IStream2();
					args.write(res7);
					head = new Header(0, tag, env.grp.myInfo());
					Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
					break;
				case 8:
					java.lang.String arg08 = in.readString();
					rp = in.serialRead(rPointer.class);
					tag = in.readInt();
					Impl.Mathe foo8 = (Impl.Mathe)env.map.getObj((int)objID);
					foo8.setFoo(arg08);
					env.log.msg(Logger.DBG, "Method setFoo was called with arguments"+" arg0 = "+arg08+","+".");
					break;
				case 9:
					Impl.Types.DoubleDash arg09 = (Impl.Types.DoubleDash)in.serialRead(Impl.Types.DoubleDash.class);
					rp = in.serialRead(rPointer.class);
					tag = in.readInt();
					Impl.Mathe foo9 = (Impl.Mathe)env.map.getObj((int)objID);
					DoubleDash res9 = foo9.loglog(arg09);
					env.log.msg(Logger.DBG, "Method loglog was called with arguments"+" arg0 = "+arg09+","+" and result "+res9+".");
					args = new IStream2();
					args.write(arg09);
					args.write(res9);
					head = new Header(0, tag, env.grp.myInfo());
					Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
					break;
				case 10:
					int[] arg010 = (int[])Refl.intArray(in.serialRead(int[].class));
					rp = in.serialRead(rPointer.class);
					tag = in.readInt();
					Impl.Mathe foo10 = (Impl.Mathe)env.map.getObj((int)objID);
					int res10 = foo10.add_a(arg010);
					env.log.msg(Logger.DBG, "Method add_a was called with arguments"+" arg0 = "+arg010+","+" and result "+res10+".");
					args = new IStream2();
					args.write(arg010);
					args.write(res10);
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
		if (MatheCI.proc == null)
		{
			String CTL_LOC = System.getenv("CTL_LOC");
			if (CTL_LOC != null)
			{
				Location loc = null;
				loc = new Location(CTL_LOC);
				CTL.Process proc = new CTL.Process(loc);
				CTL_Locator.use(proc);
				CTL_Locator obj = new CTL_Locator();
				ClassInfo cinfo = new ClassInfo(MatheCI.class);
				loc = obj.get(cinfo.fqcncs(), new AnyObj(Integer.valueOf(0)));
				if (loc != null)
					MatheCI.proc = new CTL.Process(loc);
			}
			else
			{
				LinkedList<Location> locs = Location.parseFile("locs.txt");
				MatheCI.proc = new CTL.Process(locs.get(0));
			}
			if (MatheCI.proc == null)
			{
				System.out.println("No matching resource found.");
				System.exit(4);
			}
		}
		return MatheCI.proc;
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
