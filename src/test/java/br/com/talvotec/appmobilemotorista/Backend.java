package br.com.talvotec.appmobilemotorista;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

/**
 * Starts the backend stand-in (stubs/backend/Backend.java, run by Java's single-file source launcher) once per JVM,
 * unless one is already listening, and waits until it answers. It stops with this JVM: at exit, and in any case when
 * its standard input (a pipe from this JVM) closes. Paths come from the pom (surefire's systemPropertyVariables).
 */
final class Backend {

    private static Process process;

    private Backend() {
    }

    static synchronized void start() throws Exception {
        if (listening()) {
            return;
        }
        File log = new File(new File(System.getProperty("backend.keystore")).getParentFile(), "backend.log");
        ProcessBuilder builder = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("backend.classpath"),
                System.getProperty("backend.source"),
                System.getProperty("backend.data"),
                System.getProperty("backend.keystore"),
                "changeit");
        builder.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(log));
        process = builder.start();
        Process started = process;
        Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
        long deadline = System.currentTimeMillis() + 30_000;
        while (!listening()) {
            if (!process.isAlive() || System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("The backend stand-in did not start; see " + log);
            }
            Thread.sleep(100);
        }
    }

    /** Ends the services of the app's previous test, starts the stand-in if needed and re-seeds its state from its data file. */
    static void reset() throws Exception {
        ServiceHost.endAll();
        start();
        HttpURLConnection connection = (HttpURLConnection) new URL("https://backend.driverapp.example/reset").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new byte[0]);
        }
        if (connection.getResponseCode() != 200) {
            throw new IllegalStateException("Backend reset answered " + connection.getResponseCode());
        }
        connection.disconnect();
    }

    /** Plays another side's part through the stand-in's admin host: POST path with the form (see Backend.admin). */
    static void admin(String path, String form) throws Exception {
        start();
        HttpURLConnection connection = (HttpURLConnection) new URL("https://backend.driverapp.example" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != 200) {
            throw new IllegalStateException("Backend " + path + " answered " + connection.getResponseCode());
        }
        connection.disconnect();
    }

    /** The server goes out of reach, as when the network drops: the stand-in stops, and the next reset starts it again. */
    static void stop() throws Exception {
        String source = System.getProperty("backend.source");
        ProcessHandle.allProcesses()
                .filter(p -> p.info().arguments().map(args -> java.util.Arrays.asList(args).contains(source)).orElse(false))
                .forEach(ProcessHandle::destroy);
        Await.until("the stand-in stopped", () -> !listening());
    }

    private static boolean listening() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 443), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
