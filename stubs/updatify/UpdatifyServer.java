// Stand-in for the update service (updatify), which cannot be reached here: a small HTTPS server on
// 127.0.0.1:443 that serves the JSON file named on the command line at any
// /updatify/apiv1/files/<id>.json and a plain placeholder PNG at /updatify/media/dialog/<name>.png.
// Its certificate, for the service's host name, is made with keytool under target/ when missing.
// Run from the project root: java stubs/updatify/UpdatifyServer.java stubs/updatify/sample.json
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class UpdatifyServer {

    static final String HOST = "nerbly.com";
    static final char[] PASSWORD = "changeit".toCharArray();

    public static void main(String[] args) throws Exception {
        File keystore = new File("target/updatify.jks");
        if (!keystore.exists()) {
            keystore.getParentFile().mkdirs();
            new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "updatify",
                    "-keyalg", "RSA", "-validity", "365", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST,
                    "-keystore", keystore.getPath(), "-storepass", "changeit", "-keypass", "changeit")
                    .inheritIO().start().waitFor();
        }
        KeyStore keys = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(keystore)) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance("SunX509");
        managers.init(keys, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(managers.getKeyManagers(), null, null);

        byte[] json = Files.readAllBytes(Paths.get(args[0]));
        BufferedImage icon = new BufferedImage(90, 90, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = icon.createGraphics();
        g.setColor(Color.WHITE);
        g.fillOval(15, 15, 60, 60);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(icon, "png", png);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.matches("/updatify/apiv1/files/[^/]+\\.json") ? json
                    : path.matches("/updatify/media/dialog/[^/]+\\.png") ? png.toByteArray() : null;
            System.out.println(exchange.getRequestMethod() + " " + path + (body == null ? " 404" : " 200"));
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "application/json");
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        System.out.println("updatify stand-in on https://" + HOST + " (127.0.0.1:443)");
    }
}
