/*
 * The server stand-ins: one small program that plays the app's outside servers on this machine.
 *   https://api.appserver.example/    the app server's API (AddrConstrants.BASE): AppServerApi
 *   https://www.counsel.example/   the counsel API (inquiry and file upload): CounselApi
 *   http://downloads.example/      the media CDN (archives of placeholder audio, Range): MediaCdn
 * They listen on ports 443 and 80 of one loopback address (127.x.y.z, fixed for a project dir,
 * so that runs from other checkouts on the same machine don't meet). start() writes a hosts file
 * mapping the three names to it, at the path the JVM's jdk.net.hosts.file names, and makes a
 * self-signed certificate for the two https names with keytool, whose trust store it writes at
 * the path javax.net.ssl.trustStore names (both also work when the properties are unset: then
 * they go into the data dir, and main() prints the properties an app JVM needs).
 * Data dir: popups.json, apps.json, notices.json (copied from stubs/data when absent, read at
 * each request), and what the servers store: push/<UUID>.json, inquiries/<n>.json,
 * uploads/<uid>/.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServers {

    public static final String API_HOST = "api.appserver.example";
    public static final String COUNSEL_HOST = "www.counsel.example";
    public static final String MEDIA_HOST = "downloads.example";

    private static final String PASSWORD = "changeit";

    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService executor;
    private static File dataDir;

    private StubServers() {
    }

    /** The project dir: the property stubs.home, or the working dir. */
    public static File home() {
        return new File(System.getProperty("stubs.home", System.getProperty("user.dir")));
    }

    /** Starts the servers on dataDir, laying out the media from the project's built content DB. */
    public static void start(File dataDir) throws IOException {
        start(dataDir, new File(home(), "src/main/assets/hackersgosi.db3"));
    }

    public static synchronized void start(File dataDir, File contentDb) throws IOException {
        if (http != null) {
            stop();
        }
        File stubs = new File(home(), "stubs");
        dataDir.mkdirs();
        for (String name : new String[] {"popups.json", "apps.json", "notices.json"}) {
            File file = new File(dataDir, name);
            if (!file.exists()) {
                Files.copy(new File(stubs, "data/" + name).toPath(), file.toPath());
            }
        }
        AppServerApi appServer = new AppServerApi(dataDir);
        CounselApi counsel = new CounselApi(dataDir);
        MediaCdn media = new MediaCdn(contentDb, new File(stubs, "audio"));

        InetAddress address = InetAddress.getByName(address());
        SSLContext ssl = serverTls(dataDir);
        executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", exchange -> {
            String host = host(exchange);
            if (API_HOST.equals(host)) {
                serve(exchange, appServer::handle);
            } else if (COUNSEL_HOST.equals(host)) {
                serve(exchange, counsel::handle);
            } else {
                serve(exchange, e -> Http.fail(e, 404, "unknown host " + host));
            }
        });
        https.setExecutor(executor);
        http = HttpServer.create(new InetSocketAddress(address, 80), 0);
        http.createContext("/", exchange -> {
            String host = host(exchange);
            serve(exchange, MEDIA_HOST.equals(host) ? media::handle : e -> Http.fail(e, 404, "unknown host " + host));
        });
        http.setExecutor(executor);
        try {
            https.start();
            http.start();
        } catch (RuntimeException e) {
            stop();
            throw e;
        }
        writeHosts(dataDir, address.getHostAddress());
        StubServers.dataDir = dataDir;
        System.out.println("stub servers up on " + address.getHostAddress() + " (80, 443), data in " + dataDir);
    }

    public static synchronized void stop() {
        if (https != null) {
            https.stop(0);
            https = null;
        }
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** The data dir of the running (or last) servers. */
    public static File dataDir() {
        return dataDir;
    }

    /** The fields stored for a UUID by push registration, setup and modify; null if none. */
    public static Map<String, String> pushRecord(String uuid) throws IOException {
        return Http.readFields(new File(dataDir, "push/" + uuid + ".json"));
    }

    /** The inquiries stored, oldest first, each with the fields it was sent. */
    public static List<Map<String, String>> inquiries() throws IOException {
        List<Map<String, String>> inquiries = new ArrayList<>();
        File[] files = new File(dataDir, "inquiries").listFiles((d, name) -> name.endsWith(".json"));
        if (files != null) {
            java.util.Arrays.sort(files);
            for (File file : files) {
                inquiries.add(Http.readFields(file));
            }
        }
        return inquiries;
    }

    /**
     * The loopback address the servers use: the property stubs.address, or one made from the
     * project dir's path.
     */
    public static String address() throws IOException {
        String fixed = System.getProperty("stubs.address");
        if (fixed != null) {
            return fixed;
        }
        int hash = home().getCanonicalPath().hashCode();
        return "127." + (1 + (hash & 0x7f)) + "." + ((hash >>> 8) & 0xff) + "." + (1 + ((hash >>> 16) & 0xff) % 254);
    }

    private static String host(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            return "";
        }
        int colon = host.indexOf(':');
        return (colon < 0 ? host : host.substring(0, colon)).toLowerCase();
    }

    private static void serve(HttpExchange exchange, HttpHandler handler) throws IOException {
        try {
            handler.handle(exchange);
        } catch (Exception e) {
            e.printStackTrace();
            Http.fail(exchange, 500, String.valueOf(e));
        } finally {
            System.out.println("stub server: " + exchange.getRequestMethod() + " " + host(exchange)
                    + exchange.getRequestURI() + " -> " + exchange.getResponseCode());
        }
    }

    private static File hostsFile(File dataDir) {
        String path = System.getProperty("jdk.net.hosts.file");
        return path != null ? new File(path) : new File(dataDir, "hosts");
    }

    private static File trustStore(File dataDir) {
        String path = System.getProperty("javax.net.ssl.trustStore");
        return path != null ? new File(path) : new File(dataDir, "tls/trust.jks");
    }

    private static void writeHosts(File dataDir, String address) throws IOException {
        File hosts = hostsFile(dataDir);
        String text = address + " " + API_HOST + "\n" + address + " " + COUNSEL_HOST + "\n" + address + " " + MEDIA_HOST + "\n";
        if (!hosts.exists() || !Files.readString(hosts.toPath()).equals(text)) {
            hosts.getAbsoluteFile().getParentFile().mkdirs();
            Files.writeString(hosts.toPath(), text);
        }
    }

    /**
     * The server's TLS context, from a key store beside the trust store. Both are made with
     * keytool when one is missing: a self-signed RSA certificate for the two https names.
     */
    private static SSLContext serverTls(File dataDir) throws IOException {
        File trust = trustStore(dataDir).getAbsoluteFile();
        File keys = new File(trust.getParentFile(), "stubs-server.p12");
        if (!keys.exists() || !trust.exists()) {
            trust.getParentFile().mkdirs();
            keys.delete();
            trust.delete();
            File cert = new File(trust.getParentFile(), "stubs-server.crt");
            keytool("-genkeypair", "-alias", "stubs", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=" + API_HOST, "-ext", "san=dns:" + API_HOST + ",dns:" + COUNSEL_HOST,
                    "-keystore", keys.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD);
            keytool("-exportcert", "-rfc", "-alias", "stubs", "-keystore", keys.getPath(), "-storepass", PASSWORD,
                    "-file", cert.getPath());
            keytool("-importcert", "-noprompt", "-alias", "stubs", "-file", cert.getPath(),
                    "-keystore", trust.getPath(), "-storetype", "JKS", "-storepass", PASSWORD);
        }
        try (InputStream in = new FileInputStream(keys)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, PASSWORD.toCharArray());
            KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            factory.init(store, PASSWORD.toCharArray());
            // Under Robolectric, Conscrypt is the first security provider, and the JDK's own TLS
            // engine then fails on Conscrypt's EC parameters: serve TLS with Conscrypt there.
            SSLContext context = Security.getProvider("Conscrypt") != null
                    ? SSLContext.getInstance("TLS", "Conscrypt") : SSLContext.getInstance("TLS", "SunJSSE");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException("can't load " + keys, e);
        }
    }

    private static void keytool(String... args) throws IOException {
        List<String> command = new ArrayList<>();
        command.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
        command.addAll(java.util.Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        try {
            if (process.waitFor() != 0) {
                throw new IOException("keytool failed: " + output);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }

    /**
     * Runs the servers until the process is stopped: args = [data dir [content DB]]. Prints the
     * properties an app JVM on this machine needs to reach them.
     */
    public static void main(String[] args) throws Exception {
        File data = new File(args.length > 0 ? args[0] : "target/stubs-data").getAbsoluteFile();
        if (args.length > 1) {
            start(data, new File(args[1]));
        } else {
            start(data);
        }
        Runtime.getRuntime().addShutdownHook(new Thread(StubServers::stop));
        System.out.println("app JVM properties: -Djdk.net.hosts.file=" + hostsFile(data).getAbsolutePath()
                + " -Djavax.net.ssl.trustStore=" + trustStore(data).getAbsolutePath()
                + " -Djava.security.properties=" + new File(home(), "stubs/net.security").getAbsolutePath());
        Thread.currentThread().join();
    }
}
