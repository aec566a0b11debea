package CodeGen;

import java.io.File;
import java.io.FilenameFilter;

public class GeneratedFluffFilter implements FilenameFilter
{
	//accepts generated files whose names end in CI.java
	public GeneratedFluffFilter() {}
	
	public boolean accept (File dir, String name)
	{
		return name.endsWith ("CI.java");
	}
}
