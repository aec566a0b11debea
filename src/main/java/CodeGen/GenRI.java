/*
 * Generates Java source text for the remote-interface class of a given class. Its constructor and
 * method wrappers pack arguments into an IStream2, register an rResult in the environment's object
 * map, send a Remote.call carrying a numbered FID, and read the reply back from that rResult. The
 * constructor fixes the generated class name and its superclass before genConstructors,
 * genWrappers and genAccept are asked for their pieces. Return types that reflection cannot
 * resolve are looked up in the replaceMe defines. Each wrapper's function number comes from a
 * running per-kind counter in method order.
 */
package CodeGen;

import CTL.Annotate.Library;
import CTL.rResult;

import ObreLio.ByteCode;
import ObreLio.ClassInfo;
import ObreLio.Refl;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class GenRI extends Gen
{
	public GenRI (String klass, HashMap<String, String> replaceMe, String targetDir) throws ClassNotFoundException
	{
		super(klass, replaceMe, targetDir);
		// The superclass is plain RI when isCC() holds; otherwise the generated class extends the
		// CI class generated for the same input, which is why its constructors then emit
		// super((Object)null).
		name = classNamer(cinfo, "RI");
		if (isCC())
			supername = "RI";
		else
			supername = classNamer(cinfo, "CI");
	}
	
	protected String genConstructors () throws IOException
	{
		StringBuffer ret = new StringBuffer();
		// A no-argument constructor is emitted only when constr is empty.
		if (constr.length==0)
			ret.append("public " + name + " ()\n{\n"
				+ "super((Object)null);\n}\n");
		for (int i=0; i<constr.length; i++)
		{
			Konstruktor con = constr[i];
			// For a CTLI class each constructor also gets an overload without the process, which
			// forwards to the process form via proc(); con.params() already ends with the closing
			// parenthesis, so two parameters yield this(proc(), arg0, arg1).
			if (isCTLI)
			{
				ret.append("public " + name + " (" + con.params() + "\n");
				ret.append("{\nthis(proc()" + (con.len()==0?"":", "));
				String arglist = "";
				for (int j=0; j<con.len(); j++)
					arglist += "arg" + j + (j==con.len()-1?"":", ");
				ret.append(arglist);
				ret.append(");\n}\n");
			}
			ret.append("public " + name + " (CTL.Process proc"
			+ (con.len()==0?"":", ") + con.params() + "\n");
			ret.append("{\n");
			if (!supername.equals("RI"))
				ret.append("super((Object)null);\n");
			// Library classes get an empty process constructor, so no remote object is created.
			if (cinfo.isAnot (Library.class))
				ret.append("}\n");
			else
			{
				ret.append("Env env = proc.getEnv();\n");
				ret.append("try\n{\n");
					// The constructor's function number is its index i, and its name string ends
					// in ':' plus i plus 'C', e.g. prfx+name+":0C" for the first constructor.
					ret.append("FID fid = new FID((short)" + i + ", \""
						+ prfx + name + ":" + i + "C\");\n");
				// The generated code registers an rResult, built with a TypeTree for rPointer, in
				// env.map; the reply is routed to its id, and getObj later reads it back by that
				// id.
				ret.append("Class paramType = Class.forName(\"ObreLio.TypeTree\");\n");
				ret.append("Constructor c = rResult.class.getConstructor(paramType);\n");
				ret.append("Object[] objs = new Object[1];\n");
				ret.append("objs[0] = (Object)new TypeTree(rPointer.class);\n");
				ret.append("long objID = env.map.createObj(c, objs);\n"); 
				ret.append("IStream2 args = new IStream2();\n");
				for (int j=0; j<con.len(); j++)
					ret.append("args.write(arg" + j + ");\n");
			ret.append("Communicator comm = env.comm[proc.ID()];\n");
			ret.append("Header head = new Header(0, Remote.RMI, env.grp.myInfo());\n");
			ret.append("rPointer rp = new rPointer(objID, env.grp.myInfo());\n");
			// Constructors are sent with object id 0 because no remote instance exists yet; the
			// reply is an rPointer naming the new object and its peer.
			ret.append("Remote.call(comm, head, 0, fid, args, rp);\n");
			ret.append("rResult foo = (rResult)env.map.getObj((int)objID);\n"
				+ "if (foo==null)\n{\n"
				+ "env.log.msg(Logger.ERR, \"No data was received.\");\n"
				+ "throw new RuntimeException(\"No data was received.\");\n}\n");
			// The generated code spins until the latest result slot of the rResult is filled, then
			// takes the remote object id and peer id from it; a missing rResult is logged and
			// thrown instead.
			ret.append("while (!foo.received(foo.results()-1));\n");
			ret.append("rPointer tmp = (rPointer)foo.ObjectValue(foo.results()-1);\n");
			ret.append("setObjID(tmp.objID());\n");
			ret.append("setPeerID(tmp.peerID());\n");
			ret.append("env.log.msg(Logger.ERR, "
				+ "\"Object created with ObjectID \"+objID()+\".\");\n");
			ret.append("}\ncatch (Exception e)\n{\n"
				+ "env.log.msg(Logger.ERR, \"Constructor wrapper:\");\n"
				+ "RUtil.except(e);\n}\n}\n");
			}
		}
		return ret.toString();
	}
	
	protected String genWrappers () throws IOException,NoSuchMethodException
	{
		// Static and instance methods are numbered separately, each starting from 1, in the order
		// of methods; unexported methods still consume a number so later numbers do not shift.
		int staticFid=1, instFid=1;
		StringBuffer ret = new StringBuffer();
		for (int i=0; i<methods.length; i++)
		{
			Methode meth = methods[i];
			if (meth==null)
				continue;
			// Methods declared in other classes are skipped entirely and take no number.
			if (!meth.here())
				continue;
			if (meth.notExported())
			{
				if (meth.isStatic())
					staticFid++;
				else
					instFid++;
				continue;
			}
			ClassInfo retVal = meth.minfo().returns();
			// When reflection gives no return class, the generic return type text must equal a -D
			// key; its value is tried as a class name first, then through Refl.getClass, and if
			// neither works generation stops.
			if (retVal == null)
			{
				String r = meth.minfo().m().getGenericReturnType().toString();
				if (replaceMe.size()>0)
				{
					for (String key : replaceMe.keySet())
						if (key.equals(r))
						{
							String rep = replaceMe.get(key);
							try
							{
								retVal = new ClassInfo(rep);
							} catch (ClassNotFoundException e)
							{
								Class c = Refl.getClass(rep);
								if (c==null)
								{
									System.out.println(rep);
									retVal = null;
								}
								else
									retVal = new ClassInfo(c);
							}
						}
				}
				if (retVal==null)
					throw new RuntimeException ("Source class contains undefined types.");
			meth.setReturnValue(retVal);
			meth.minfo().setReturnValue(retVal);
			}
			// Pass 0 emits the blocking wrapper returning the plain value, and pass 1 emits an _rr
			// wrapper returning the rResult without waiting; void methods get only pass 0.
			for (int rres=0; rres<2; rres++)
			{
				boolean rr = rres==1;
				if (meth.isVoid() && rr)
					continue;	//ignore void rresults
				ret.append(meth.head(rr));
				// A static method first gets a forwarder that calls the process-taking overload
				// with proc(), then the header of that overload, so the body below belongs to the
				// overload.
				if (meth.isStatic())
				{
					ret.append("\n{\n" + (meth.isVoid()?"":"return ")
						+ meth.name() + (rr?"_rr":"") + "(proc()"
						+ (meth.len()==0?"":", "));
					for (int j=0; j<meth.len(); j++)
						ret.append("arg" + j + (j==meth.len()-1?"":", "));
					ret.append (");\n}\n"
						+ meth.modifiers() + (rr?"rResult":retVal) + " "
						+ meth.name() + (rr?"_rr":"") + " (CTL.Process proc"
						+ (meth.len()==0?"":", ") + meth.params() + "\n");
					
				}
				ret.append("\n{\n");
				if (!meth.isVoid())
				{
					if (rr)
						ret.append("rResult res = null;\n");
					else
						ret.append(meth.returnsT() + " res = "
							+ Refl.defaultVal(meth.returns()) + ";\n");
				}
				// Static wrappers need a caller-supplied process and fail if it is null; instance
				// wrappers use their own proc() and require objID() to be set, i.e. not -1.
				if (meth.isStatic())
					ret.append ("try\n{\n"
					+ "if (proc==null)\n{\n"
					+ "Env.log.msg(Logger.ERR, \"No remote process locator "
					+ "defined.\");\nthrow new RuntimeException(\"No remote "
					+ "process locator defined.\");\n}\n");
				else
					ret.append("CTL.Process proc = proc();\n");
				ret.append("Env env = proc.getEnv();\n");
				if (!meth.isStatic())
					ret.append("try\n{\n"
						+ "if (objID()==-1)\n"
						+ "throw new Exception(\"ObjectID not set!\");\n");
				ret.append ("Class paramType = (new TypeTree[0]).getClass();\n");
				ret.append("Constructor c = rResult.class.getConstructor(paramType);\n");
				// Only parameters that are neither marked const_ nor in a const_ class get a
				// TypeTree slot, plus one last slot for the return type; e.g. three params with
				// one const_ give argz of length 3 with the return type at index 2. All arguments
				// are still written to args.
				int nret = 0;
				for (int k=0; k<meth.minfo().getParams().length; k++)
					if (!Refl.hasAnot("@CTL.Annotate.const_()", meth.minfo().getParamAnot(k))
					&& !meth._const())
						nret++;
				ret.append ("TypeTree[] argz = new TypeTree[" + (nret+1) + "];\n");
				int p=0;
				for (int k=0; k<meth.minfo().getParams().length; k++)
				{
					if (Refl.hasAnot("@CTL.Annotate.const_()", meth.minfo().getParamAnot(k))
					|| meth._const())
						continue;
					String arg = Refl.class_(meth.minfo().getParams()[k]);
					// Generic types, detected by a '<' in their text, are passed to TypeTree as a
					// quoted type string instead of a class literal.
					if (ByteCode.matches(meth.minfo().params()[k], ".*<.*"))
						arg = "\"" + meth.minfo().params()[k] + "\"";
					ret.append ("argz["+(p++)+"] = new TypeTree(" + arg + ");\n");
				}
				String arg = Refl.class_(retVal._class());
				if (ByteCode.matches(meth.returnsT(), ".*<.*"))
						arg = "\"" + meth.returnsT() + "\"";
				ret.append (("argz[" + nret + "] = new TypeTree(" + arg + ");\n")
						+ "Object[] objs = new Object[1];\n"
						+ "objs[0] = (Object)argz;\n"
						+ "long objID = env.map.createObj(c, objs);\n"
						+ "IStream2 args = new IStream2();\n");
				for (int j=0; j<meth.len(); j++)
					ret.append("args.write(arg" + j + ");\n");
				ret.append("Communicator comm = env.comm[proc.ID()];\n");
				ret.append("FID fid = new FID((short)");
				if (meth.isStatic())
				{
					// Static FIDs carry a signature string: 'S' normally, or for Library classes
					// the C++ name of the return type followed by each parameter's C++ name,
					// joined by commas. Each name is resolved directly or via the -D defines, and
					// an unresolvable one aborts generation.
					String stat = "S";
					if (cinfo.isAnot (Library.class))
					{
						stat = Refl.java2cpp (retVal._class());
						String[] params = meth.minfo().params();
						for (int k = 0; k < params.length; k++)
						{
							Class c = null;
							String cppType = "null";
							try
							{ c = Class.forName (params[k]);
								cppType = Refl.java2cpp (c);
							} catch (ClassNotFoundException e)
							{}
							if (cppType.equals ("null"))
								if (replaceMe.size () > 0)
									for (String key : replaceMe.keySet ())
										if (key.equals (params[k]))
										{
											String rep = replaceMe.get (key);
											try
											{ c = Class.forName (rep);
												cppType = Refl.java2cpp (c);
											} catch (ClassNotFoundException e)
											{ c = Refl.getClass (rep);
												cppType = Refl.java2cpp (c);
											}
										}
							if (cppType.equals ("null"))
								throw new RuntimeException ("Source class contains undefined types.");
							stat += "," + cppType;
						}
					}
					ret.append(staticFid + ", \"" + prfx + name + ":" + staticFid + stat+"\");\n");
					ret.append(("Header head = new Header(0, Remote.RMI, env.grp.myInfo());\n")
							+ "rPointer rp = new rPointer(objID, env.grp.myInfo());\n"
							+ "Remote.call(comm, head, 0, fid, args, rp);\n\n");
					// Adding isVoid()?1:rres consumes one number per method: a void method
					// advances after pass 0 and a non-void one after pass 1, so both its wrappers
					// share a number; e.g. a non-void method at 3 uses 3 twice and leaves 4.
					staticFid+=meth.isVoid()?1:rres;
				}
				else
				{
					// Instance calls use an empty FID name and pass the object's own id instead of
					// 0.
					ret.append(instFid + ", \"\");\n");
					ret.append(("Header head = new Header(0, Remote.RMI, env.grp.myInfo());\n")
							+ "rPointer rp = new rPointer(objID, env.grp.myInfo());\n"
							+ "Remote.call(comm, head, objID(), fid, args, rp);\n\n");
					instFid+=meth.isVoid()?1:rres;
				}
				if (!meth.isVoid())
					if (rr)
						ret.append("res = (rResult)env.map.getObj((int)objID);\n");
					else
					{
						// The blocking wrapper spins on the latest result slot, then reads it with
						// the rResult getter named by genValue, wrapped in the array conversion
						// for array returns; getDeclaredMethod fails generation if no such getter
						// exists.
						ret.append("rResult foo = (rResult)env.map.getObj((int)objID);\n"
						+"while (!foo.received(foo.results()-1));\n");
						//receive	
						String[] val = genValue (Refl.rtype(retVal._class()));
						Method m = rResult.class.getDeclaredMethod(Refl.lastToken(val[0], "."), int.class);
						ret.append ("res = " + (retVal.isArray()?(convertArray(meth.minfo())+"("):"") +val[1]
							+ "foo." + m.getName() + "(foo.results()-1)" + (retVal.isArray()?")":"")+";\n");
						ret.append("env.log.msg(Logger.DBG2, "
							+ "\"rResult: \"+(foo.results()-1)+\" used.\");\n");
						// slot counts only the non-const arguments, matching their positions in
						// argz, so each debug line reads the value returned for that argument.
						for (int k=0, slot=0; k<meth.minfo().getParams().length; k++)
						{
							if (Refl.hasAnot("@CTL.Annotate.const_()", meth.minfo().getParamAnot(k))
								|| meth._const())
								continue;
							String[] val2 = genValue (Refl.rtype(meth.minfo().getParams()[k]));
							Method getter = rResult.class.getDeclaredMethod(val2[0], int.class);
							ret.append("env.log.msg(Logger.DBG, \"non-const arg "
								+ k + " is \"+foo." + getter.getName() + "(" + slot++ + "));\n");
						}
					}
				ret.append("}\ncatch (Exception e)\n{\n"
					+ "Env.log.msg(Logger.ERR, \"" + (rr?"rResult w":"W") + "rapper:\");\n"
					+ "RUtil.except(e);\n}\n");
				if (!meth.isVoid())
					ret.append("return res;\n");
				ret.append("}\n");
			}
		}
		return ret.toString();
	}
	
	protected String genAccept () throws IOException
	{
		// For CTLI classes the generated accept part puts a static proc2 field and the getter from
		// genGetProc ahead of GenCI's accept code.
		if (isCTLI)
		{
			String ret = "private static CTL.Process proc2 = null;\n";
			ret += genGetProc ();
			// classToRI names this class for a CTLI object: it also dispatches the calls
			return ret + GenCI.genAccept(this);
		}
		else
			return super.genAccept();
	}
}
