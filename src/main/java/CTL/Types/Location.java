/*
 * Describes where and how a resource is reached: an optional user and password, a host and port, a
 * path and command, and a link type from the constants below. Locations travel as text.
 * setFromString parses the same form that toString builds, and read and write just pass that
 * string through SerialIn and SerialOut. parseFile turns a resource list file into Locations, one
 * per line, through the string constructor. Parsing prompts for a password when a user is given
 * without one and SSHv2 reports no private key.
 */
package CTL.Types;

import CTL.Comm.SSHv2;
import CTL.Env;
import CTL.Logger;
import CTL.Password;
import CTL.Serialize.SerialIn;
import CTL.Serialize.SerialOut;
import CTL.Serialize.Writable;

import com.jcraft.jsch.Session;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Location implements Writable {
    /**
     * Link type codes stored in linkage. linkage2str maps each one to the word used as the last
     * token of a location string; unlisted codes, including UNDEF, print as undef.
     */
    public final static int FILE   = 0;    // file
    public final static int SERIAL = 1;    // I/O redirection
    public final static int MPI    = 2;    // MPI
    public final static int LAM    = 3;    // LAM
    public final static int PVM    = 4;    // PVM
    public final static int THREAD = 5;    // THREAD
    public final static int TCP    = 6;    // NIO
    public final static int LIB    = 7;    // localhost & function
    public final static int DMN    = 8;    // daemon
    public final static int SSH    = 9;    // SSH
    public final static int PIPE   = 10;   // pipes
    public final static int UNDEF  = 63;   // undefined
    public final static int HTTP   = 80;   // URL
    public final static int CLIB   = 81;     // shared library
    
    protected String cmd;
    protected String path;
    protected String host;
    protected int    port = -1;
    public String   user;
    /**
     * Leaves the object only through setPassword and toString, which writes it between user and
     * host.
     */
    private String   pass;
    protected int    linkage;
    
    public int linkage() {
        return linkage;
    }
    
    public static String linkage2str(int linkage) {
        switch (linkage) {
            case FILE:
                return "file";
            case SERIAL:
                return "serial";
            case MPI:
                return "mpi";
            case LAM:
                return "lam";
            case PVM:
                return "pvm";
            case THREAD:
                return "thread";
            case TCP:
                return "tcp";
            case LIB:
                return "lib";
            case DMN:
                return "dmn";
            case SSH:
                return "ssh";
            case PIPE:
                return "pipe";
                
            case HTTP:
                return "http";
                
            case CLIB:
                return "lib";
            default:
                return "undef";
        }
    }
    
    public String cmd() {
        return cmd;
    }
    
    public String path() {
        return path;
    }
    
    public boolean hasPassword() {
        return pass!=null;
    }
    
    public void setPassword(Session sess) {
        if (hasPassword()) {
            sess.setPassword(pass);
        }
    }
    
    /**
     * read
     *
     * @param in SerialIn
     */
    public void read(SerialIn in) throws IOException, ClassNotFoundException,
    InstantiationException, IllegalAccessException,
    InvocationTargetException {
        // Reparses the string written by write. Fields that the parsed form does not set keep
        // their previous values.
        String loc = in.readString();
        setFromString(loc);
    }
    
    /**
     * write
     *
     * @param out SerialOut
     */
    public void write(SerialOut out) throws IOException, IllegalAccessException,
    InvocationTargetException {
        out.writeString(toString());
    }
    
    public Location(String cmd, String path, String host, int port, String user,
                    String pass, int linkage) {
        this.cmd = cmd;
        this.path = path;
        this.host = host;
        this.port = port;
        this.user = user;
        this.pass = pass;
        this.linkage = linkage;
    }
    
    public Location(String cmd, String path, String host, String user, String pass,
                    int linkage) {
        this(cmd, path, host, 22, user, pass, linkage);
    }
    
    public Location(String cmd, String path, String host, String user, String pass) {
        this(cmd, path, host, 22, user, pass, TCP);
    }
    
    public Location(String cmd, String path, String host, String user, int linkage) {
        this(cmd, path, host, 22, user, Password.prompt(), linkage);
    }
    
    public Location(String host, int port, int linkage) {
        this(null, null, host, port, null, null, linkage);
    }
    
    /**
     * Starts as UNDEF with port 0. An empty string or undef leaves it that way.
     */
    public Location(String loc) {
        this(null, null, null, 0, null, null, UNDEF);
        setFromString(loc);
    }
    
    public boolean isLocal() {
        return linkage == LIB;
    }
    
    /**
     * setFromString
     *
     * @param loc String
     */
    public void setFromString(String loc) {
        String[] parts;
        if (loc.equals("") || loc.equals("undef")) {
            return;
        }
        // Anything starting with lib is a local LIB location with no other fields, unless it ends
        // in a space and lib, as a shared library named lib... does.
        if (loc.startsWith("lib") && !loc.endsWith(" lib")) {
            linkage = LIB;
            return;
        }
        // A string ending in lib is a shared library; only its first space-separated token is
        // kept, as path.
        if (loc.endsWith("lib")) {
            linkage = CLIB;
            Pattern p = Pattern.compile(" ");
            parts = p.split(loc);
            path = parts[0];
            return;
        }
        Pattern p = Pattern.compile(" ");
        parts = p.split(loc);
        String linktype = "";
        // The link type is the last space-separated token, and parts[0] becomes everything before
        // the final space. A string with no space gets an empty link type and ends in the
        // exception below.
        if (parts.length>1) linktype = parts[parts.length-1];
        parts[0] = loc.substring(0, loc.length()-linktype.length()-1);
        // Daemon form: node1:5000 dmn gives host node1 and port 5000.
        if (linktype.equals("dmn")) {
            p = Pattern.compile(":");
            String[] addr = p.split(parts[0]);
            host = addr[0];
            port = Integer.parseInt(addr[1]);
            linkage = DMN;
            return;
        }
        if (!(linktype.equals("tcp") || linktype.equals("pipe")))
        throw new RuntimeException("Could not parse location string '" +loc+ "'.");
        if (linktype.equals("tcp")) linkage = TCP;
        else linkage = PIPE;
        p = Pattern.compile("@");
        Matcher m = p.matcher(parts[0]);
        // The text before @ is user or user:password, and the text after it becomes the host part
        // parsed below.
        if (m.find()) { // user specified
            String[] login = p.split(parts[0]);
            parts[0] = login[1];
            p = Pattern.compile(":");
            login = p.split(login[0]);
            user = login[0];
            if (login.length>1) pass = login[1];
            else if (!SSHv2.hasPrivateKey()) pass = Password.prompt();
        }
        p = Pattern.compile(":");
        String[] addr = p.split(parts[0]);
        host = addr[0];
        port = 22;
        p = Pattern.compile("/");
        // A host with no colon after it has no path and is rejected. Port is always 22 here.
        if (addr.length == 1) {
            throw new RuntimeException("Could not parse location string '" +loc+ "'.");
        }
        // addr[1] becomes everything after the first colon, so further colons stay in the path
        // part. The first slash segment starts path (empty for an absolute path) unless it is
        // the command itself.
        addr[1] = parts[0].substring(addr[0].length()+1, parts[0].length());
        parts = p.split(addr[1]);
        path = "";
        if (parts.length>1) path += parts[0];
        for (int i=1; i<(parts.length-1); i++) path += "/"+parts[i];
        // The last slash segment is the command, and the segments between form path.
        cmd = parts[parts.length-1];
    }
    
    public String toString() {
        StringBuffer ret = new StringBuffer();
        if (user != null) {
            ret.append(user);
            if (pass != null) ret.append(":"+pass);
            ret.append("@");
        }
        if (host != null) {
            ret.append(host);
        }
        if (path != null) {
            if (host != null) ret.append(":");
            ret.append(path);
            if (cmd != null) {
                ret.append("/"+cmd);
            }
            ret.append(" ");
        }
        if (linkage == DMN) ret.append(":"+port+" ");
        ret.append(linkage2str(linkage));
        return ret.toString();
    }
    
    public String host() {
        return host;
    }
    
    public int port() {
        return port;
    }
    
    /**
     * On an unreadable file, says so, logs the name and working directory if there is a log, and
     * ends the process with status 4, as for a file without resources.
     */
    public static LinkedList<Location> parseFile(String fname) {
        try {
            return parseFile(new File(fname));
        } catch (IOException e) {
            System.out.println(System.getenv("PWD")+"/locs.txt: No such file or directory");
            if (Env.log != null) {
                Env.log.msg(Logger.ERR, "No resources found in '" +fname+ "'.");
                Env.log.msg(Logger.DBG, "CWD: "+System.getenv("PWD"));
            }
            System.exit(4);
            return null;
        }
    }
    
    /**
     * Skips blank lines and lines starting with #. A line that fails to parse throws out of here,
     * after the file is closed. An empty result ends the whole process with status 4 instead of
     * returning.
     */
    public static LinkedList<Location> parseFile(File file) throws IOException {
        LinkedList<Location> list = new LinkedList<Location>();
        BufferedReader buf = new BufferedReader(new FileReader(file));
        try {
            while (buf.ready()) {
                String line = buf.readLine();
                if (!line.equals("") && line.charAt(0) !='#') {
                    list.add(new Location(line));
                }
            }
        } finally {
            buf.close();
        }
        if (list.size() == 0) {
            System.err.println("No resources found in " +file.getName()+ ".");
            System.exit(4);
        }
        return list;
    }
    
    /**
     * Checks path against the local file system whatever the host is; path must be non-null.
     */
    public boolean pathExists() {
        File f = new File(path);
        return f.exists();
    }
}
