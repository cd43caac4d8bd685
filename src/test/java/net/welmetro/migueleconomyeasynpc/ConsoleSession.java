package net.welmetro.migueleconomyeasynpc;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Runs the console host in its own JVM, as a user starts it, and returns what the player saw.
 */
final class ConsoleSession {
    private static final String ECONOMY_CLASSES = System.getProperty("migueleconomy.classes");

    private ConsoleSession() {
    }

    static String run(Path serverDir, String... actions) {
        return run(serverDir, true, 4, actions);
    }

    static String run(Path serverDir, boolean withEconomy, int permissionLevel, String... actions) {
        String classPath = Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
                .filter(entry -> withEconomy || !new File(entry).equals(new File(ECONOMY_CLASSES)))
                .collect(Collectors.joining(File.pathSeparator));
        List<String> command = List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", classPath, "host.ConsoleHost", serverDir.toString(), "Steve", String.valueOf(permissionLevel));
        try {
            Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            process.getOutputStream().write((String.join("\n", actions) + "\nstop\n").getBytes(StandardCharsets.UTF_8));
            process.getOutputStream().close();
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (!process.waitFor(60, TimeUnit.SECONDS)) {
                process.destroyForcibly();
                throw new IllegalStateException("Console host did not stop:\n" + output);
            }
            return output;
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(ex);
        }
    }

    static Path shopsDir(Path serverDir) {
        return serverDir.resolve("config").resolve("migueleconomy_easynpc").resolve("npc_shops");
    }

    static void write(Path file, String text) throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }
}
