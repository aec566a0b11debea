package galroVan;

import CTL.Env;
import CTL.Streams.OIStream;
import CTL.Types.CTLException;
import CTL.Types.FID;
import CTL.Types.Header;
import CTL.rResult;

import Impl.ExtChild;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
* Local object class, does no (de)serialisation and later getObj() calls, but maps calls directly to real object.
*/
public class ExtChildLocal extends ExtChildCI {
	/**
	* @return the Base Interface the sub class represents
	*/
	public String getBase(){
		return "Impl.ExtChild";
	}
	private ExtChild self=null;
	public ExtChildLocal(){
		super((Object)null);
		try{
			self= new ExtChild();
		} catch (Exception e){
			throw new RuntimeException(e);
		}
	}
	/**
	* Directly maps to real object.
	*@param P0 the first parameter for a remote method call.
	*  This parameter has to be modeled as type int.
	*@param P1 the second parameter for a remote method call.
	*  This parameter has to be modeled as type int.
	*@return the result of the call
	*/
	public int sub(int P0,int P1){
		try{
			return self.sub(P0,P1);
		} catch (Exception e){
			throw new RuntimeException(e);
		}
	}
	/**
	* Unsupported, prompts error and returns null
	*@param P0 the first parameter for a remote method call.
	*  This parameter has to be modeled as type int.
	*@param P1 the second parameter for a remote method call.
	*  This parameter has to be modeled as type int.
	*@return null
	*/
	public rResult sub_rr(int P0,int P1){
		System.out.println("*_rr() methods are not available for local objects.");
		return null;
	}
	/**
	* Forwards to ExtChildCI.accept().
	*/
	public static void accept(OIStream in, Header ohead, long objID, FID fid, int id,Env env) throws IOException, ClassNotFoundException,InstantiationException,IllegalAccessException,NoSuchMethodException,InvocationTargetException,CTLException{
		ExtChildCI.accept(in,ohead,objID,fid,id,env);
	}
}
