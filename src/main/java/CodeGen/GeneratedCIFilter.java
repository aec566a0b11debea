package CodeGen;

import java.io.File;
import java.io.FilenameFilter;

public class GeneratedCIFilter implements FilenameFilter
{
	//accepts generated files whose names end in CI.java
	public GeneratedCIFilter() {}
	
	public boolean accept (File dir, String name)
	{
		return name.endsWith ("CI.java");
	}
}
