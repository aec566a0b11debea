/*
 * Command-line driver that runs the code generators on each class-name argument, in argument
 * order.
 */
package CodeGen;

import java.util.HashMap;

public class Main
{
	/**
	 * Entry point.
	 *
	 * @param args String[] command line arguments, format:
	 * <br>defines : [-D[MACRO]=[VALUE]]*
	 * <br>output folder : [-o[OutFolderPath]]
	 * <br>(the below multiple times)
	 * <br>compilation : [[InputClassName]+]
	*/
	public static void main (String args[])
	{
		HashMap<String,String> replaceMe = new HashMap<String,String>();
		String targetDir = null;
		try
		{
			for (int i=0; i<args.length; i++)
			{
				if (args[i].equals(""))
					continue;
				if (args[i].startsWith("-D"))
				{
					// Only the first '=' splits, so a value may itself contain '='; a -D without
					// '=' is ignored. Defines and -o apply only to class names that come after
					// them.
					String[] define = args[i].substring(2).split("=", 2);
					if (define.length>=2)
						replaceMe.put(define[0], define[1]);
					continue;
				}
				if (args[i].startsWith("-o"))
				{
					targetDir = args[i].substring(2);
					continue;
				}
				Gen g = new GenRI(args[i], replaceMe, targetDir);
				g.generate();
				// The CI, local and debug generators run only when isCC() is false; the local one
				// is skipped for abstract classes, and the debug one runs only when the debugger
				// class can be loaded.
				if (!g.isCC())
				{
					new GenCI(args[i], replaceMe, targetDir).generate();
					if (!g.isAbstract())
						new GenLocal(args[i], replaceMe, targetDir).generate();
					try
					{
						Class.forName("Debug.Debugger.DebuggerMain");
						new GenDebug(args[i], replaceMe, targetDir).generate();
					}
					catch (ClassNotFoundException e)
					{}
				}
			}
		} catch (Exception e)
		{ System.out.println("CodeGen: main():\n\t"+e);
			e.printStackTrace();}
	}
}
