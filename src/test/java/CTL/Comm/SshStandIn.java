package CTL.Comm;

import static org.junit.Assume.assumeNoException;
import static org.junit.Assume.assumeTrue;

import CTL.Child;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.KeyPair;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.KeyPairGenerator;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.command.CommandFactory;
import org.apache.sshd.server.config.keys.AuthorizedKeysAuthenticator;
import org.apache.sshd.server.shell.ProcessShellFactory;

/**
 * Stands in for a host's sshd in tests: an SSH server on 127.0.0.1:22 (Location fixes the port)
 * that runs each command through sh in the user's home, which holds the client's key pair and
 * known_hosts and is the home of the services started there too. The project's launcher is
 * reached through a copy of the project's layout whose target/classes and target/lib are this
 * build's.
 */
public class SshStandIn {
    public static final String PASSWORD = "secret";

    /** A home with ~/.ssh/id_rsa and known_hosts, and one with known_hosts only. */
    public final File home, nokey;
    /** The path of the launcher, bin/ctl-server. */
    public final String launcher;
    private final File sbin;
    private final SshServer sshd;

    public SshStandIn(File root) throws Exception {
        home = new File(root, "home");
        nokey = new File(root, "nokey");
        Path ssh = Files.createDirectories(home.toPath().resolve(".ssh"));
        Files.createDirectories(nokey.toPath().resolve(".ssh"));
        KeyPair key = KeyPair.genKeyPair(new JSch(), KeyPair.RSA, 2048);
        key.writePrivateKey(ssh.resolve("id_rsa").toString());
        key.writePublicKey(ssh.resolve("id_rsa.pub").toString(), "test");
        Files.setPosixFilePermissions(ssh.resolve("id_rsa"), PosixFilePermissions.fromString("rw-------"));
        KeyPairGenerator gen = KeyPairGenerator.getInstance("EC");
        gen.initialize(256);
        java.security.KeyPair host = gen.generateKeyPair();
        byte[] known = ("localhost,127.0.0.1 " + PublicKeyEntry.toString(host.getPublic()) + "\n").getBytes();
        Files.write(ssh.resolve("known_hosts"), known);
        Files.write(nokey.toPath().resolve(".ssh/known_hosts"), known);

        File classes = new File(CTL.Group.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path target = Files.createDirectories(root.toPath().resolve("project/target"));
        Files.createSymbolicLink(target.resolve("classes"), classes.toPath());
        Files.createSymbolicLink(target.resolve("lib"), new File(classes.getParentFile(), "lib").toPath());
        Path bin = Files.createDirectories(target.resolveSibling("bin"));
        Files.createSymbolicLink(bin.resolve("ctl-server"), new File("bin/ctl-server").getAbsoluteFile().toPath());
        launcher = bin.resolve("ctl-server").toString();

        // The ssh client reads ~/.ssh of the account, not of $HOME: a wrapper first in PATH
        // points it at the test's home.
        sbin = new File(root, "sbin");
        sbin.mkdir();
        Files.write(new File(sbin, "ssh").toPath(), ("#!/bin/sh\nexec " + realSsh()
            + " -o BatchMode=yes -o UserKnownHostsFile=\"$HOME/.ssh/known_hosts\""
            + " -i \"$HOME/.ssh/id_rsa\" \"$@\"\n").getBytes());
        new File(sbin, "ssh").setExecutable(true);

        sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        sshd.setPort(22);
        sshd.setKeyPairProvider(KeyPairProvider.wrap(host));
        // as a host's sshd, it lets in only an account it has: the one the tests run as
        String account = System.getProperty("user.name");
        AuthorizedKeysAuthenticator keys = new AuthorizedKeysAuthenticator(ssh.resolve("id_rsa.pub"));
        sshd.setPublickeyAuthenticator((user, pub, session) -> account.equals(user) && keys.authenticate(user, pub, session));
        sshd.setPasswordAuthenticator((user, pass, session) -> account.equals(user) && PASSWORD.equals(pass));
        // ProcessShellFactory runs its command through /bin/sh -c; as sshd does, the command
        // runs in the user's home, which is also the services' user.home.
        sshd.setCommandFactory((channel, cmd) -> {
            String line = "cd " + home + " && HOME=" + home
                        + " JAVA_TOOL_OPTIONS=-Duser.home=" + home + " " + cmd;
            return new ProcessShellFactory(line, CommandFactory.split(line)).createShell(channel);
        });
        try {
            sshd.start();
        } catch (BindException e) {
            assumeNoException("port 22 is taken", e);
        }
    }

    private static String realSsh() {
        for (String dir : System.getenv("PATH").split(":"))
            if (new File(dir, "ssh").canExecute())
                return new File(dir, "ssh").getPath();
        return "ssh";
    }

    /** Skips a test that needs the ssh client when there is none. */
    public void assumeSshClient() {
        assumeTrue("no ssh client", new File(realSsh()).isAbsolute());
    }

    public void stop() throws IOException {
        sshd.stop(true);
    }

    /** Runs main in dir, with locs.txt holding line, as a user whose home is home. */
    public Child run(File dir, File home, String main, String line, String... args) throws Exception {
        return Child.finish(start(dir, home, main, line, args));
    }

    public Process start(File dir, File home, String main, String line, String... args) throws IOException {
        return builder(dir, home, main, line, args).start();
    }

    /** The command that start runs, for a caller that sets its environment. */
    public ProcessBuilder builder(File dir, File home, String main, String line, String... args) throws IOException {
        Files.write(new File(dir, "locs.txt").toPath(), (line + "\n").getBytes());
        ProcessBuilder pb = Child.builder(dir, main, args);
        pb.command().add(1, "-Duser.home=" + home);
        pb.environment().put("HOME", home.getPath());
        pb.environment().put("PATH", sbin + ":" + System.getenv("PATH"));
        return pb;
    }

    /** Whether, after a short wait, a process still runs the launcher of this stand-in. */
    public boolean serviceLeft() throws InterruptedException {
        String project = new File(launcher).getParentFile().getParent();
        for (int i = 0; i < 50; i++) {
            if (ProcessHandle.allProcesses().noneMatch(
                    p -> p.info().commandLine().orElse("").contains(project)))
                return false;
            Thread.sleep(100);
        }
        return true;
    }
}
