/*
 * Wraps one reflected method for code generation and answers GenRI's questions about it: whether
 * it is exported, declared in the class itself, static or void, and how its header reads. The
 * return class can be replaced after construction when reflection could not resolve it.
 */
package CodeGen;

import CTL.Annotate.const_;
import CTL.Annotate.export;

import ObreLio.ClassInfo;
import ObreLio.MethodInfo;

import java.lang.reflect.Method;
import java.util.LinkedList;

public class Methode
{
	private ClassInfo cinfo;
	private Method meth;
	private MethodInfo minfo;
	private boolean _const = false;
	private ClassInfo retVal = null;
	
	public Methode(ClassInfo cinfo, Method meth)
	{
		this.cinfo=cinfo;
		this.meth=meth;
		this.minfo = new MethodInfo(meth);
		if (cinfo!=null)
			_const = cinfo.isAnot(const_.class);
		// This value may be null for an unresolved return type; GenRI then supplies one through
		// setReturnValue before calling isVoid.
		retVal = minfo.returns();
	}
	
	public void setReturnValue (ClassInfo retVal)
	{ this.retVal = retVal; }
	
	public boolean _const()
	{ return _const; }
	
	public boolean notExported()
	{ return !meth.isAnnotationPresent(export.class); }
	
	public int len()
	{ return minfo.params().length; }
	
	/**
	 * Compares the Class objects by identity, so methods declared in a superclass count as not
	 * here.
	 */
	public boolean here()
	{ return (minfo._class()==cinfo._class());}
	
	public boolean isVoid()
	{ return (retVal.name().equals("void")); }
	
	public boolean isStatic()
	{ return minfo.isStatic(); }
	
	public String head(boolean isrResult)
	{
		// The _rr header keeps the modifiers and parameters but returns rResult and appends _rr to
		// the name; for void methods it stays void.
		if (isrResult)
			return minfo.modifiersToString() + (isVoid()?"void ":"rResult ") + minfo.name() + "_rr ("
				+ minfo.paramsToString();
		else
			return minfo.toString();
	}
	
	public String name()
	{
		return minfo.name();
	}
	
	public String modifiers()
	{ return minfo.modifiersToString(); }
	
	public String params()
	{ return minfo.paramsToString(); }
	
	public String returns()
	{ return retVal.name(); }
	
	public String returnsT()
	{ return minfo.returnsT(); }
	
	public MethodInfo minfo()
	{ return minfo; }
	
	public static Methode[] fetchAll (ClassInfo cinfo)
	{
		LinkedList<Methode> list = new LinkedList<Methode>();
		// Null entries are kept so indices match cinfo.methods(); GenRI skips them.
		for (Method m : cinfo.methods())
			if (m==null)
				list.add(null);
			else
				list.add(new Methode(cinfo, m));
		return list.toArray(new Methode[0]);
	}
}
