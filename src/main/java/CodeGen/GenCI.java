/*
 * Generates the Java source of a client-facing class for one component class, writing it as text
 * to a stream. gen emits the parts in a fixed order: header, two fields, constructors, wrappers,
 * the static accept dispatcher, accessors and the closing brace. The generated constructors and
 * static wrappers switch on the process location's linkage. A LIB linkage goes to the generated
 * Local class, and any other linkage goes to the RI class. Instance wrappers forward to the
 * wrapped self object. accept decodes incoming requests and picks a constructor, a static method
 * or an instance method by case number.
 */
package CodeGen;

import CTL.Annotate.cexport;
import CTL.Annotate.const_;
import CTL.Annotate.export;
import CTL.RI;

import ObreLio.ConstructInfo;
import ObreLio.MethodInfo;
import ObreLio.Refl;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * The fields name, supername, cinfo, constr and methods used here are not declared in this class,
 * so they are inherited from Gen.
 */
public class GenCI extends Gen
{
  /**
   * These hold the names of the generated RI and Local classes, which the generated switch
   * statements construct or call.
   */
  private String riName;
  private String localName;

  public GenCI (String klass, HashMap<String,String> replaceMe, String targetDir)
    throws ClassNotFoundException
    {
    super(klass,replaceMe,targetDir);
    name = classNamer(cinfo,"CI");
    // The generated class extends the component's own superclass only when that class directly
    // extends RI; otherwise it extends RI. The same choice decides whether generated constructors
    // emit a super call.
    if (cinfo.sclass() != null && cinfo.sclass().getSuperclass() == RI.class)
      supername = cinfo.sclass().getName();
    else
      supername = "RI";
    riName = classNamer(cinfo,"RI");
    localName = classNamer(cinfo,"Local");
    }

    @Override
    protected void gen(OutputStreamWriter ostr)
      throws IOException, NoSuchMethodException
    {
    // The head opens the class body, and the final "}\n" written last closes it, so every other
    // part must be written between them.
    writeTo(ostr,genHead());
    // proc2 is static in the generated class and shared by all its instances. A constructor sets
    // it only while it is still null, and use replaces it after checking the process is alive.
    writeTo(ostr, "private static CTL.Process proc2 = null;\n");
    writeTo(ostr, "private "+name+" self = null;\n");
    writeTo(ostr, genConstructors());
    writeTo(ostr, genWrappers());
    writeTo(ostr, genAccept());
    writeTo(ostr, genGetProc());
    // The generated peerID prefers the wrapped object's peer and falls back to home when self was
    // never set.
    writeTo(ostr, "public PeerID peerID ()\n{\n"+
        "if (self != null)\nreturn self.peerID();\nreturn home;\n}\n");
    writeTo(ostr, "public static void use (CTL.Process prc)\n{\n"+
        "if (!prc.isAlive())\n"+
        "throw new RuntimeException(\"Process \"+prc+\" not running.\");\n"+
        "proc2 = prc;\n}\n");
    // toString is emitted only when the component lacks one, which avoids a duplicate method in
    // the generated class.
    if (!cinfo.hasMethod("toString"))
      writeTo(ostr, "public String toString ()\n{\n"+
          "if (proc2 != null)\nreturn proc2.toString();\n"+
          "if (proc != null)\nreturn proc.toString();\n"+
          "return null;\n}\n");

    writeTo(ostr,"}\n");
    }

    @Override
    protected String genConstructors ()
      throws IOException
    {
    StringBuffer ret = new StringBuffer();
    // Each Konstruktor yields two public constructors: one that takes the process from proc(), and
    // one that takes it explicitly.
    for (Konstruktor konstr: constr)
      {
      //construct method without process
      ret.append("public "+name+" (" + konstr.params() +"\n");
      // For a two-argument constructor, arglist becomes "arg0, arg1" and the body is this(proc(),
      // arg0, arg1). With no arguments the comma is dropped, giving this(proc()).
      ret.append("{\nthis(proc()" + (konstr.len()==0 ? "" : ", "));
      String arglist = "";
      for (int j=0; j<konstr.len();j++)
        arglist += "arg"+j+(j==konstr.len()-1?"":", ");
      ret.append(arglist);
      ret.append(");\n}\n");
      //construct method with process
      ret.append("public "+name+" (CTL.Process proc"+
          (konstr.len()==0 ? "" : ", ")+konstr.params() +"\n");
      ret.append("{\n");
      if (!supername.equals("RI"))
        ret.append("super(proc);\n");
      // A null process ends the constructor right after the optional super call, so nothing is
      // created and self stays null.
      ret.append("if (proc == null)\nreturn;\n");
      ret.append("if (proc2 == null)\nproc2 = proc;\n");
      ret.append ("switch (proc.loc().linkage())\n{\n");
      // An abstract component gets no Local instance, so the LIB case throws instead of
      // constructing.
      if (!isAbstract())
        ret.append("case Location.LIB:\n"+ 
            newObj(localName,arglist,false));
      else
        ret.append("case Location.LIB:\n"+ 
            "throw new RuntimeException(\"lib is not supported by "+
            "this component.\");\n");
      ret.append("default:\n"+ newObj(riName,arglist));
      ret.append("}\n");
      ret.append("}\n");
      }
    //construct method taking a placeholder object, creating nothing
    ret.append("public "+name+" (Object obj)\n{\n");
    if (!supername.equals("RI"))
      ret.append("super(proc());\n");
    ret.append("}\n");
    return ret.toString();
    }

    @Override
    protected String genWrappers ()
      throws IOException, NoSuchMethodException
    {
    StringBuffer ret = new StringBuffer();
    //methods
    for (int i=0; i< methods.length; i++)
      {
      Methode meth = methods[i];
      // Null entries, methods for which here() is false and unexported methods produce no wrapper.
      if (meth == null || !meth.here() || meth.notExported())
        continue;
      // Pass 0 emits the plain wrapper and pass 1 emits the "_rr" variant. Void methods get only
      // pass 0.
      for (int pass=0; pass<2; pass++)
        {
        boolean rr = pass==1;
        if (meth.isVoid() && rr)
          continue;
        String head = meth.head(rr);
        // The nested if/else pairs by Java's dangling-else rule: the inner else belongs to
        // isStatic and the outer else belongs to isVoid.
        if (meth.isVoid())
          if (meth.isStatic())
            {
            String method = meth.name();
            if (rr) method += "_rr";
            ret.append (head+"\n{\n"+
                "switch (proc().loc().linkage())\n{\n"+
                "");
            if (!isAbstract())
              ret.append("case Location.LIB:\n"+ 
                  newMethod(localName,method,meth.len(),false)+"return;\n");
            else
              ret.append("case Location.LIB:\n"+
                  "throw new RuntimeException(\"lib is not supported by "+
                  "this component.\");\n");
            ret.append("default:\n"+
                newMethod(riName,method,meth.len(),false)+
                "return;\n}\n");
            ret.append("}\n");
            }
          else
            {
            ret.append(head+"\n{\n");
            // Instance wrappers forward to the self object, adding "_rr" to the method name on
            // pass 1.
            ret.append(newMethod("self",meth.name()+(rr?"_rr":""),meth.len(),false));
            ret.append("}\n");
            }
        else
          if (meth.isStatic())
            {
            String method = meth.name();
            if (rr) method += "_rr";
            ret.append (head+"\n{\n"+
                "switch (proc().loc().linkage())\n{\n"+
                "");
            if (!isAbstract())
              ret.append("case Location.LIB:\n"+ 
                  newMethod(localName,method,meth.len()));
            else
              ret.append("case Location.LIB:\n"+
                  "throw new RuntimeException(\"lib is not supported by "+
                  "this component.\");\n");
            ret.append(
                "default:\n"+
                newMethod(riName,method,meth.len())+
                "}\n");
            // The switch is already closed by the default case's "}\n", so this brace closes the
            // wrapper method body.
            ret.append ("\n}\n");
            }
          else
            {
            ret.append(head+"\n{\n");
            ret.append(newMethod("self",meth.name()+(rr?"_rr":""),meth.len()));
            ret.append("}\n");
            }
        }
      }
    return ret.toString();
    }

    @Override
    protected String genAccept ()
      throws IOException
    {
    return GenCI.genAccept(this);
    }

  /**
   * Being static and taking any Gen, this generator can build accept for generator classes other
   * than GenCI.
   */
  protected static String genAccept (Gen self) throws IOException
    {
    StringBuffer ret  = new StringBuffer();
    StringBuffer instCases  = new StringBuffer();
    // Both counters start at 1 and advance in cinfo.methods() order for unexported methods as
    // well. For example, an unexported static a followed by an exported static b puts b at case 2.
    int staticCase = 1; 
    int instCase = 1;
    // When the class carries const_, argument values are not written back in replies.
    boolean isConst = self.cinfo.isAnot(const_.class);
    //accept method
    ret.append("@SuppressWarnings(\"unchecked\")\n");
    ret.append("public static void accept (OIStream in, Header ohead, long "+
        "objID, FID fid, int id, Env env) throws IOException, "+
        "ClassNotFoundException, InstantiationException, "+
        "IllegalAccessException, NoSuchMethodException, "+
        "InvocationTargetException, CTLException\n");
    ret.append("{\nClass[] args2 = null;\n");
    ret.append("Header head = null;\n");
    ret.append("long ID = 0;\n");
    ret.append("int tag = 0;\n");
    ret.append("IStream2 args = null;\n");
    ret.append("rPointer rp = null;\n");
    ret.append("OOStream out = null;\n");
    ret.append("IPaddr host = env.comm[0].pid().host();\n");
    ret.append("int port = env.comm[0].pid().port();\n");

    ret.append("env.log.msg(Logger.DBG2, ohead+\" \"+objID);\n");
    // An objID of 0 means there is no target object. The last character of the function name then
    // selects constructor ('C') or static-method ('S') handling.
    ret.append("if (objID==0)\n{\n");
    ret.append("char c = fid.name().charAt(fid.name().length()-1);\n");
    ret.append ("env.log.msg(Logger.DBG2, new Integer(c).toString());\n");
    ret.append ("env.log.msg(Logger.DBG2, fid.toString());\n");

    ret.append("switch (c)\n{\n");
    //constructors
    ret.append("case 'C':\n");
    ret.append("switch (fid.ID())\n{\n");
    // The case label is the constructor's index in cinfo.constructors(). Only constructors with no
    // parameters or with cexport get a case.
    for (int i=0; i< self.cinfo.constructors().length; i++)
      {
      Constructor ctor = self.cinfo.constructors()[i];
      ConstructInfo ctorInfo = new ConstructInfo(ctor);
      if (ctorInfo.params().length <= 0 || ctor.isAnnotationPresent(cexport.class))
        {
        ret.append("case "+i+":\n");

        //fill args
        if (ctorInfo.params().length < 1)
          ret.append("Object[] foo"+i+" = null;\n");
        else
          {
          ret.append ("Object[] foo"+i+" = new Object[" +
              ctorInfo.params().length + "];\n");
          for (int j=0; j<ctorInfo.params().length; j++)
            genArgRead (ret,ctorInfo.params()[j], i, j, true, ctorInfo.getParamAnot(j));
          }

        //read rp and tag
        ret.append("rp = in.serialRead(rPointer.class);\n");
        ret.append("env.log.msg(Logger.DBG, \"\"+rp);\n");
        // The arguments, then the reply pointer, then the tag are read in this order, which must
        // match how the request was serialized.
        ret.append("tag = in.readInt();\n");

        //fill arg types
        if (ctorInfo.params().length < 1)
          ret.append("args2 = null;\n");
        else
          {
          ret.append("args2 = new Class["+ctorInfo.params().length+"];\n");
          for (int j=0; j<ctorInfo.params().length; j++)
            {
            String s = Refl.convert(ctorInfo.params()[j]);
            ret.append("args2["+j+"] = ");
            // When Refl.getClass(s) returns null during generation, a plain class literal is
            // emitted; otherwise the generated code looks the class up at runtime through
            // Refl.getClass.
            if (Refl.getClass(s) == null)
              ret.append(s+".class");
            else
              ret.append("Refl.getClass(\""+s+"\")");
            ret.append(";\n");
            }
          }
        ret.append("Constructor c"+i+" = "+self.getFQCN()+".class.\n");
        ret.append("getDeclaredConstructor(args2);\n");

        //create object
        ret.append("ID = env.map.createObj(c"+i+", foo"+i+");\n");

        //answer with new objID
        ret.append("args = new IStream2();\n");
        // The reply carries an rPointer to the new object's ID and is addressed to rp.objID() with
        // the request's tag.
        ret.append("args.write(new rPointer(ID, env.grp.myInfo()));\n");
        ret.append("head = new Header(0, tag, env.grp.myInfo());\n");
        ret.append ("Remote.answer(env.comm[id], head, rp.objID(), new Except(),\n"+
            "args);\n");
        ret.append("break;\n");
        }
      }
    ret.append("}\nbreak;\n");
    //static methods
    ret.append("case 'S':\n");
    ret.append("switch (fid.ID())\n{\n");

    for (int i=0; i< self.cinfo.methods().length; i++)
      {
      Method method = self.cinfo.methods()[i];
      if (method == null)
        continue;
      MethodInfo minfo = new MethodInfo(method);
      if (!method.isAnnotationPresent(export.class))
        {
        if (minfo.isStatic())
          staticCase++;
        else
          instCase++;
        continue;
        }
      // Exported methods declared in another class are skipped here without advancing either
      // counter.
      if (minfo._class() != self.cinfo._class())
        continue;
      StringBuffer caseBody;
      // Static cases go directly into ret inside the 'S' switch. Instance cases are buffered in
      // instCases and emitted later in the objID != 0 branch.
      if (minfo.isStatic())
        {
        caseBody = ret;
        ret.append("case "+staticCase+":\n");
        staticCase++;
        }
      else
        {
        caseBody = instCases;
        instCases.append("case "+instCase+":\n");
        instCase++;
        }
      //fill args
      int j=0;
      for (; j<minfo.params().length; j++)
        genArgRead(caseBody,minfo.params()[j],i,j,false, minfo.getParamAnot(j));
      // hasResult decides whether a reply pointer follows the arguments. The tag is always read
      // after it.
      if (hasResult (minfo,isConst))
        caseBody.append("rp = in.serialRead(rPointer.class);\n");
      caseBody.append("tag = in.readInt();\n");
      //call of the method
      if (minfo.isStatic())
        caseBody.append((minfo.returnsT().equals("void")?"":
              (minfo.returnsT()+" res"+i+" = "))+
            self.getFQCN()+"."+
            minfo.name()+"(");
      else
        {
        // The target instance is looked up by objID narrowed to int and cast to the component
        // class.
        caseBody.append(self.getFQCN()+" foo"+i+" = ("+
            self.getFQCN()+")env.map.getObj((int)objID);\n");
        caseBody.append((minfo.returnsT().equals("void")?"":
              (minfo.returnsT()+" res"+i+" = "))+
            "foo"+i+"."+minfo.name()+"(");
        }
      // Argument variables join the parameter index and the method index: parameter 0 of method 3
      // is arg03.
      for (j=0; j<minfo.params().length; j++)
        caseBody.append("arg"+j+i+(j==minfo.params().length-1?");\n":", "));
      if (j==0)
        caseBody.append(");\n");

      //write log
      caseBody.append("env.log.msg(Logger.DBG, \"Method "+minfo.name());
      caseBody.append(" was called with arguments\"+");
      for (j=0; j<minfo.params().length; j++)
        caseBody.append("\" arg"+j+" = "+"\"+arg"+j+i+"+\",\"+");
      if (!minfo.returns().name().equals("void"))
        caseBody.append("\" and result \"+res"+i+"+\".\");\n");
      else
        caseBody.append("\".\");\n");
      //answer
      if (!minfo.returns().name().equals("void"))
        {
        caseBody.append("args = new IStream2();\n");
        if (!isConst)
          for (int k=0; k<minfo.getParams().length; k++)
            if (!Refl.hasAnot("@CTL.Annotate.const_()",minfo.getParamAnot(k)))
              caseBody.append("args.write(arg"+k+i+");\n");
        caseBody.append("args.write(res"+i+");\n");
        caseBody.append("head = new Header(0, tag, env.grp.myInfo());\n");
        caseBody.append("Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);\n");
        }
      caseBody.append("break;\n");
      }
    //end static methods case
    ret.append("}\nbreak;\n}\n");
    ret.append("}\nelse\n{\n");
    ret.append ("env.log.msg(Logger.DBG2, fid.toString());\n");
    ret.append("switch (fid.ID())\n{\n");
    // The reference-count case is placed ahead of the buffered instance-method cases in the same
    // switch on fid.ID().
    ret.append (putRefCountCase());
    //instance methods
    ret.append(instCases.toString());
    //end instance methods case
    ret.append("}\n}\n");
    //end method
    ret.append("env.log.msg(Logger.DBG2, \"Message Tag: \"+tag);\n");
    // This closes the generated accept method, after the tag has been logged on both branches.
    ret.append("}\n");

    return ret.toString();
    }

}
