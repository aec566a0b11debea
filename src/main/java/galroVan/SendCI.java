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

import ObreLio.ClassInfo;
import ObreLio.Refl;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

public class SendCI extends RI
{
	public String getBase ()
	{
		return "Impl.Send";
	}
	private static CTL.Process proc2 = null;
	private SendCI self = null;
	public SendCI ()
	{
		this(proc());
	}
	public SendCI (CTL.Process proc)
	{
		if (proc == null)
			return;
		if (proc2 == null)
			proc2 = proc;
		switch (proc.loc().linkage())
		{
			case Location.LIB:
				self = new SendLocal();
				break;
			default:
				self = new SendRI(proc);
				break;
		}
	}
	public SendCI (Object obj)
	{
	}
	public float[] send (float[] arg0)
	{
		return self.send(arg0);
	}
	public rResult send_rr (float[] arg0)
	{
		return self.send_rr(arg0);
	}
	public int[] send (int[] arg0)
	{
		return self.send(arg0);
	}
	public rResult send_rr (int[] arg0)
	{
		return self.send_rr(arg0);
	}
	public long[] send (long[] arg0)
	{
		return self.send(arg0);
	}
	public rResult send_rr (long[] arg0)
	{
		return self.send_rr(arg0);
	}
	public short[] send (short[] arg0)
	{
		return self.send(arg0);
	}
	public rResult send_rr (short[] arg0)
	{
		return self.send_rr(arg0);
	}
	public boolean[] send (boolean[] arg0)
	{
		return self.send(arg0);
	}
	public rResult send_rr (boolean[] arg0)
	{
		return self.send_rr(arg0);
	}
	public byte[] send (byte[] arg0)
	{
		return self.send(arg0);
	}
	public rResult send_rr (byte[] arg0)
	{
		return self.send_rr(arg0);
	}
	public char[] send (char[] arg0)
	{
		return self.send(arg0);
	}
	public rResult send_rr (char[] arg0)
	{
		return self.send_rr(arg0);
	}
	public double[] send (double[] arg0)
	{
		return self.send(arg0);
	}
	public rResult send_rr (double[] arg0)
	{
		return self.send_rr(arg0);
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
							Constructor c0 = Impl.Send.class.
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
					float[] arg00 = (float[])Refl.floatArray(in.serialRead(float[].class));
					rp = in.serialRead(rPointer.class);
					tag = in.readInt();
					Impl.Send foo0 = (Impl.Send)env.map.getObj((int)objID);
					float[] res0 = foo0.send(arg00);
					env.log.msg(Logger.DBG, "Method send was called with arguments"+" arg0 = "+arg00+","+" and result "+res0+".");
					args = new IStream2();
					args.write(arg00);
					args.write(res0);
					head = new Header(0, tag, env.grp.myInfo());
					Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
					break;
				case 2:
					int[] arg01 = (int[])Refl.intArray(in.serialRead(int[].class));
					rp = in.serialRead(rPointer.class);
					tag = in.readInt();
					Impl.Send foo1 = (Impl.Send)env.map.getObj((int)objID);
					int[] res1 = foo1.send(arg01);
					env.log.msg(Logger.DBG, "Method send was called with arguments"+" arg0 = "+arg01+","+" and result "+res1+".");
					args = new IStream2();
					args.write(arg01);
					args.write(res1);
					head = new Header(0, tag, env.grp.myInfo());
					Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
					break;
				case 3:
					long[] arg02 = (long[])Refl.longArray(in.serialRead(long[].class));
					rp = in.serialRead(rPointer.class);
					tag = in.readInt();
					Impl.Send foo2 = (Impl.Send)env.map.getObj((int)objID);
					long[] res2 = foo2.send(arg02);
					env.log.msg(Logger.DBG, "Method send was called with arguments"+" arg0 = "+arg02+","+" and result "+res2+".");
					args = new IStream2();
					args.write(arg02);
					args.write(res2);
					head = new Header(0, tag, env.grp.myInfo());
					Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
					break;
				case 4:
					short[] arg03 = (short[])Refl.shortArray(in.serialRead(short[].class));
					rp = in.serialRead(rPointer.class);
					tag = in.readInt();
					Impl.Send foo3 = (Impl.Send)env.map.getObj((int)objID);
					short[] res3 = foo3.send(arg03);
					env.log.msg(Logger.DBG, "Method send was called with arguments"+" arg0 = "+arg03+","+" and result "+res3+".");
					args = new IStream2();
					args.write(arg03);
					args.write(res3);
					head = new Header(0, tag, env.grp.myInfo());
					Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
					break;
				case 5:
					boolean[] arg04 = (boolean[])Refl.booleanArray(in.serialRead(boolean[].class));
					rp = in.serialRead(rPointer.class);
					tag = in.readInt();
					Impl.Send foo4 = (Impl.Send)env.map.getObj((int)objID);
					boolean[] res4 = foo4.send(arg04);
					env.log.msg(Logger.DBG, "Method send was called with arguments"+" arg0 = "+arg04+","+" and result "+res4+".");
					args = new IStream2();
					args.write(arg04);
					args.write(res4);
					head = new Header(0, tag, env.grp.myInfo());
					Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
					break;
				case 6:
					byte[] arg05 = (byte[])Refl.byteArray(in.serialRead(byte[].class));
					rp = in.serialRead(rPointer.class);
					tag = in.readInt();
					Impl.Send foo5 = (Impl.Send)env.map.getObj((int)objID);
					byte[] res5 = foo5.send(arg05);
					env.log.msg(Logger.DBG, "Method send was called with arguments"+" arg0 = "+arg05+","+" and result "+res5+".");
					args = new IStream2();
					args.write(arg05);
					args.write(res5);
					head = new Header(0, tag, env.grp.myInfo());
					Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
					break;
				case 7:
					char[] arg06 = (char[])Refl.charArray(in.serialRead(char[].class));
					rp = in.serialRead(rPointer.class);
					tag = in.readInt();
					Impl.Send foo6 = (Impl.Send)env.map.getObj((int)objID);
					char[] res6 = foo6.send(arg06);
					env.log.msg(Logger.DBG, "Method send was called with arguments"+" arg0 = "+arg06+","+" and result "+res6+".");
					args = new IStream2();
					args.write(arg06);
					args.write(res6);
					head = new Header(0, tag, env.grp.myInfo());
					Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
					break;
				case 8:
					double[] arg07 = (double[])Refl.doubleArray(in.serialRead(double[].class));
					rp = in.serialRead(rPointer.class);
					tag = in.readInt();
					Impl.Send foo7 = (Impl.Send)env.map.getObj((int)objID);
					double[] res7 = foo7.send(arg07);
					env.log.msg(Logger.DBG, "Method send was called with arguments"+" arg0 = "+arg07+","+" and result "+res7+".");
					args = new IStream2();
					args.write(arg07);
					args.write(res7);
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
		if (SendCI.proc == null)
		{
			String CTL_LOC = System.getenv("CTL_LOC");
			if (CTL_LOC != null)
			{
				Location loc = null;
				loc = new Location(CTL_LOC);
				CTL.Process proc = new CTL.Process(loc);
				CTL_Locator.use(proc);
				CTL_Locator obj = new CTL_Locator();
				ClassInfo cinfo = new ClassInfo(SendCI.class);
				loc = obj.get(cinfo.fqcncs(), new AnyObj(Integer.valueOf(0)));
				if (loc != null)
					SendCI.proc = new CTL.Process(loc);
			}
			else
			{
				LinkedList<Location> locs = Location.parseFile("locs.txt");
				SendCI.proc = new CTL.Process(locs.get(0));
			}
			if (SendCI.proc == null)
			{
				System.out.println("No matching resource found.");
				System.exit(4);
			}
		}
		return SendCI.proc;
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
