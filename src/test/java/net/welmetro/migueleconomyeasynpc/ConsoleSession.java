/*
 * Static helpers shared by the test classes. run and runAs start host.ConsoleHost in a child JVM,
 * write each step to its standard input and collect its standard output, while configDir, write,
 * shopJson and entryJson build the config files those runs read. A test either writes files before
 * calling run or passes Edit steps that change files while the host is running.
 */
package net.welmetro.migueleconomyeasynpc;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Runs the console host in its own JVM, as a user starts it, and returns what the player saw.
 * A step is an action line, or an {@link Edit} of the server's files made once the actions before it are done.
 */
final class ConsoleSession {
    /**
     * Class path entry for the economy classes, read from a system property; runAs drops it from
     * the child's class path when a run must go without the economy mod.
     */
    private static final String ECONOMY_CLASSES = System.getProperty("migueleconomy.classes");
    /**
     * Sent before each Edit as a barrier. The host echoes every input line after "> ", so once
     * that echo appears every earlier step has been handled.
     */
    private static final String SYNC = "tab #sync";

    /**
     * A change to the server's files made between two actions instead of a line sent to the host.
     */
    interface Edit {
        void apply() throws IOException;
    }

    private ConsoleSession() {
    }

    /**
     * Runs with the economy classes present and permission level 4.
     */
    static String run(Path serverDir, Object... steps) {
        return runAs(serverDir, true, 4, steps);
    }

    /**
     * Worked case: runAs(dir, false, 0, ...) starts a player named Steve at permission level 0
     * with the economy entry removed from the class path.
     */
    static String runAs(Path serverDir, boolean withEconomy, int permissionLevel, Object... steps) {
        String classPath = Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
                .filter(entry -> withEconomy || !new File(entry).equals(new File(ECONOMY_CLASSES)))
                .collect(Collectors.joining(File.pathSeparator));
        List<String> command = List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", classPath, "host.ConsoleHost", serverDir.toString(), "Steve", String.valueOf(permissionLevel));
        StringBuilder seen = new StringBuilder();
        try {
            // Standard error is thrown away so that only the transcript on standard output ends up
            // in the result.
            Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            Writer in = new java.io.OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            for (Object step : steps) {
                if (step instanceof Edit edit) {
                    in.write(SYNC + "\n");
                    in.flush();
                    String line;
                    // Everything the host printed up to the echoed sync line goes into the
                    // transcript.
                    while ((line = out.readLine()) != null && !line.equals("> " + SYNC)) {
                        seen.append(line).append('\n');
                    }
                    // Skips the one line the host prints in answer to the sync command, so the
                    // transcript does not contain it.
                    out.readLine();
                    edit.apply();
                } else {
                    // Plain steps are buffered and not flushed here; they reach the host at the
                    // next sync flush or when the input is closed, still in order.
                    in.write(step + "\n");
                }
            }
            // Closing standard input after "stop" gives the host end of input, and reading its
            // output to the end before waiting keeps the host from blocking on a full pipe.
            in.write("stop\n");
            in.close();
            out.lines().forEach(line -> seen.append(line).append('\n'));
            // If the host has not exited within 60 seconds it is killed and the output so far goes
            // into the exception message.
            if (!process.waitFor(60, TimeUnit.SECONDS)) {
                process.destroyForcibly();
                throw new IllegalStateException("Console host did not stop:\n" + seen);
            }
            return seen.toString();
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(ex);
        }
    }

    static Path configDir(Path serverDir) {
        return serverDir.resolve("config").resolve("migueleconomy_easynpc");
    }

    static void write(Path file, String text) throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    /** A shop file with one shop, bound to an NPC name, whose entries are given as JSON objects. */
    static String shopJson(String shopId, String npcName, String requiredTier, String... entries) {
        return "{\"shops\":[{\"id\":\"" + shopId + "\",\"title\":\"" + shopId + " title\",\"requiredTier\":\"" + requiredTier
                + "\",\"entries\":[" + String.join(",", entries) + "]}],"
                + "\"npcBindings\":[{\"npcName\":\"" + npcName + "\",\"shopIds\":[\"" + shopId + "\"]}]}";
    }

    /** A shop entry selling and buying one plain item. */
    static String entryJson(String id, String itemId, long buyPrice, long sellPrice) {
        return "{\"id\":\"" + id + "\",\"item\":{\"itemId\":\"" + itemId + "\"},\"buyEnabled\":true,\"sellEnabled\":true,"
                + "\"buyPrice\":" + buyPrice + ",\"sellPrice\":" + sellPrice + "}";
    }
}
