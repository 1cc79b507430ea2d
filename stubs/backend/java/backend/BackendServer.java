/*
 * Stands in for the app's backend (stubs/backend): a small working server on the JDK's HTTP server.
 * It listens on 127.0.0.1 (the setting backend.address) at the ports the app's URLs use (80, 8150,
 * and 443 with the test certificate in stubs/backend/data); stubs/hosts points every host the app
 * names here.
 *
 * Start it by itself with the command the README gives, or from a test with startOnce().
 */
package backend;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

    private static Store store;
    /** The router the listening servers hand each request to; fresh() swaps in a new one. */
    private static volatile Router router;

    /** Starts the server unless it runs already, and answers its store. */
    public static synchronized Store startOnce() throws Exception {
        if (store == null) {
            start(dataDir());
        }
        return store;
    }

    /** Starts the server, or brings a running one back to its seed data, and answers its store. */
    public static synchronized Store fresh() throws Exception {
        if (store == null) {
            return startOnce();
        }
        seed(dataDir());
        return store;
    }

    private static File dataDir() {
        return new File(System.getProperty("backend.data", "stubs/backend/data"));
    }

    private static void seed(File dataDir) throws Exception {
        Store seeded = new Store(dataDir);
        Router routes = new Router(seeded);
        AccountApi.register(routes, seeded);
        ShopApi.register(routes, seeded);
        BookApi.register(routes, seeded);
        WorkApi.register(routes, seeded);
        TeacherApi.register(routes, seeded);
        LiveApi.register(routes, seeded);
        router = routes;
        store = seeded;
    }

    static void start(File dataDir) throws Exception {
        seed(dataDir);
        HttpHandler current = exchange -> router.handle(exchange);
        String address = System.getProperty("backend.address", "127.0.0.1");
        for (int port : new int[]{80, 8150}) {
            HttpServer server = HttpServer.create(new InetSocketAddress(address, port), 0);
            server.createContext("/", current);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(new File(dataDir, "server.jks"))));
        https.createContext("/", current);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
    }

    private static SSLContext sslContext(File keyStoreFile) throws Exception {
        char[] password = "pianostave".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        InputStream in = new FileInputStream(keyStoreFile);
        try {
            keyStore.load(in, password);
        } finally {
            in.close();
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    public static void main(String[] args) throws Exception {
        startOnce();
        System.out.println("backend stand-in listening on 127.0.0.1:80, :8150 and :443");
    }
}
