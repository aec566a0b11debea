/*
 * Builds a Graphviz digraph of class hierarchies for one package. The package directory is listed,
 * and each file name is turned into a class name and loaded. resolveSymbol then gathers that class
 * and every superclass and interface above it into one ClassList. main writes that list to
 * "<package>.dot" in two passes: the first pass resolves each entry and declares its node, and the
 * second writes the superclass and interface edges. DefaultStyle supplies the text for nodes and
 * edges.
 */
package DotClass;

import CTL.Env;

import ObreLio.ClassInfo;

import java.io.File;
import java.io.FileWriter;
import java.util.ListIterator;
import java.util.StringTokenizer;

public class Main {
    /**
     * Depth-first walk: it adds the class, then recurses into its superclass and each interface.
     * The walk stops at null (the superclass of an interface or of Object) and at
     * java.lang.Object, which is added but not expanded.
     */
    public static void resolveSymbol(ClassList list, Class klasse) {
        if(klasse == null) return;
        if (klasse.getName().equals("java.lang.Object")) {
             list.add(new ClassInfo(klasse));
             return;
        }
        ClassInfo cinfo = new ClassInfo(klasse);
        list.add(cinfo);
        resolveSymbol(list, cinfo.sclass());
        for(int j=0;j<cinfo.interfaces().length;j++) {
            resolveSymbol(list, cinfo.interfaces()[j]);
        }
    }

    public static void main(String[] args) {
        if (args.length < 2) {
            System.out.println("DotClass - generate class hierarchy graphs.");
            System.out.println("\nUsage: java DotClass.Main [directory] [package]");
            System.exit(1);
        }

        Env.newLogger("/dev/null", false);
        try {
            // For arguments "bin" and "a.b", this yields the directory "bin/a/b".
            File dir = new File(args[0] + "/" + args[1].replace('.', '/'));
            File[] classes = dir.listFiles();
            ClassList list = new ClassList();
            FileWriter ofile;
            String decl;
            StringTokenizer tok;

            // listFiles returns null when the path is missing or is not a directory.
            if (classes == null) {
                System.out.println("No classes found.");
                System.exit(2);
            }
            for (int i = 0; i < classes.length; i++) {
                if (classes[i].getName().equals("CVS")) continue;
                if (classes[i].getName().equals(".cvsignore")) continue;
		if (classes[i].getName().equals(".svn")) continue;
                if (classes[i].isDirectory()) continue;
                // Only the part of the file name before the first dot is used, so "Foo.class"
                // loads "a.b.Foo". The class is loaded through the classpath, not from the listed
                // directory.
                tok = new StringTokenizer(classes[i].getName(), ".");
                resolveSymbol(list, Class.forName(args[1]+"."+tok.nextToken()));
            }
            ofile = new FileWriter(args[1] + ".dot");
            ofile.write("digraph \"" + args[1] + "\"\n{\n");
            ListIterator<ClassListEntry> iter = list.iter();
            while(iter.hasNext()) {
                ClassListEntry entry = iter.next();
                // Every entry is resolved in the first pass, before the second pass writes any
                // edges from it.
                entry.resolve(list);
                if (entry.isIFace()) decl = DefaultStyle.declareIFace(entry);
                else decl = DefaultStyle.declareClass(entry);
                ofile.write(decl);
            }
            ofile.write("\n");
            iter=list.iter();
            while(iter.hasNext()) {
                ClassListEntry entry = iter.next();
                // Interfaces get no superclass edge; only their interface edges are drawn.
                if (!entry.isIFace()) ofile.write(DefaultStyle.implement(entry.sclass(), entry.dot_name()));
                for(int i=0;i<entry.numIFaces();i++) {
                    ofile.write(DefaultStyle.iface(entry.printIFace(i), entry.dot_name()));
                }
            }
            ofile.write("\n"+DefaultStyle.copyleft()+"}\n");
            ofile.close();
        }
        catch(Exception e) {
            // Any failure, including a class that cannot be loaded, is printed, and the program
            // returns normally with no error exit code.
            System.out.println(e);
        }
    }
}
