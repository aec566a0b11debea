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
import CTL.Types.Function;
import CTL.Types.Header;
import CTL.Types.IPaddr;
import CTL.Types.Location;
import CTL.Types.PeerID;
import CTL.Types.rPointer;
import CTL.rResult;

import ObreLio.ClassInfo;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

public class CTLListCI extends RI
{
	public String getBase ()
	{
		return "Impl.CTLList";
	}
	private static CTL.Process proc2 = null;
	private CTLListCI self = null;
	public CTLListCI ()
	{
		this(proc());
	}
	public CTLListCI (CTL.Process proc)
	{
		if (proc == null)
			return;
		if (proc2 == null)
			proc2 = proc;
		switch (proc.loc().linkage())
		{
			case Location.LIB:
				self = new CTLListLocal();
				break;
			default:
				self = new CTLListRI(proc);
				break;
		}
	}
	public CTLListCI (Object obj)
	{
	}
	public int add (int arg0, int arg1)
	{
		return self.add(arg0, arg1);
	}
	public rResult add_rr (int arg0, int arg1)
	{
		return self.add_rr(arg0, arg1);
	}
	public java.util.LinkedList<CTL.Types.Function> CTL_List ()
	{
		return self.CTL_List();
	}
	public rResult CTL_List_rr ()
	{
		return self.CTL_List_rr();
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
							Constructor c0 = Impl.CTLList.class.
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
					int arg00 = in.readInt();
					int arg10 = in.readInt();
					rp = in.serialRead(rPointer.class);
					tag = in.readInt();
					Impl.CTLList foo0 = (Impl.CTLList)env.map.getObj((int)objID);
					int res0 = foo0.add(arg00, arg10);
					env.log.msg(Logger.DBG, "Method add was called with arguments"+" arg0 = "+arg00+","+" arg1 = "+arg10+","+" and result "+res0+".");
					args = new IStream2();
					args.write(res0);
					head = new Header(0, tag, env.grp.myInfo());
					Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
					break;
				case 2:
					rp = in.serialRead(rPointer.class);
					tag = in.readInt();
					Impl.CTLList foo1 = (Impl.CTLList)env.map.getObj((int)objID);
					java.util.LinkedList<CTL.Types.Function> res1 = foo1.CTL_List();
					env.log.msg(Logger.DBG, "Method CTL_List was called with arguments"+" and result "+res1+".");
					args = new IStream2();
					args.write(res1);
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
		if (CTLListCI.proc == null)
		{
			String CTL_LOC = System.getenv("CTL_LOC");
			if (CTL_LOC != null)
			{
				Location loc = null;
				loc = new Location(CTL_LOC);
				CTL.Process proc = new CTL.Process(loc);
				CTL_Locator.use(proc);
				CTL_Locator obj = new CTL_Locator();
				ClassInfo cinfo = new ClassInfo(CTLListCI.class);
				loc = obj.get(cinfo.fqcncs(), new AnyObj(Integer.valueOf(0)));
				if (loc != null)
					CTLListCI.proc = new CTL.Process(loc);
			}
			else
			{
				LinkedList<Location> locs = Location.parseFile("locs.txt");
				CTLListCI.proc = new CTL.Process(locs.get(0));
			}
			if (CTLListCI.proc == null)
			{
				System.out.println("No matching resource found.");
				System.exit(4);
			}
		}
		return CTLListCI.proc;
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
