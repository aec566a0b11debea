/*
 * Wraps one constructor of a class for code generation, keeping its parameter text and count; the
 * parameter text is used as the tail of a generated header.
 */
package CodeGen;

import CTL.Annotate.cexport;

import ObreLio.ClassInfo;
import ObreLio.ConstructInfo;

import java.lang.reflect.Constructor;
import java.util.LinkedList;

public class Konstruktor
{
	private Constructor con;
	private ConstructInfo cInfo;
	private String params;
	private int len;
	
	public Konstruktor(Constructor con)
	{
		this.con=con;
		cInfo = new ConstructInfo(con);
		params = cInfo.paramsToString();
		len = cInfo.params().length;
	}
	
	public Konstruktor(String name)
	{
		this.con=null;
		cInfo = new ConstructInfo(name);
		// A name-only instance stands for a parameterless constructor: params is just the closing
		// parenthesis and len is 0, so GenRI emits e.g. "public X ()".
		params = ")";
		len = 0;
	}
	
	public String params()
	{ return params; }
	
	public int len()
	{ return len; }
	
	/**
	* collects the constructors marked with @cexport; falls back to a
	* parameterless one if there are none
	*/
	public static Konstruktor[] fetchAll (ClassInfo cinfo)
	{
		LinkedList<Konstruktor> list = new LinkedList<Konstruktor>();
		// Constructors are kept in the order of cinfo.constructors(), which fixes the numbers
		// GenRI assigns them.
		for (Constructor con: cinfo.constructors())
			if (con.isAnnotationPresent(cexport.class))
				list.add(new Konstruktor(con));
		if (list.size()==0)
			list.add(new Konstruktor(cinfo.name()));
		return list.toArray(new Konstruktor[0]);
	}
}
