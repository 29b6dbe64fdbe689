/*
 * Starts stubs/ModuleStandIn.java in its own process using the running JVM's java launcher, and
 * blocks until the first output line says it is listening. close destroys the process and waits
 * for it to exit, so a try-with-resources block frees the module's ports before the next test.
 */
package tcp184test;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs stubs/ModuleStandIn.java as the README starts it, and waits until it listens.
 */
class StandIn implements AutoCloseable
{
    private final Process process;

    StandIn(String name, int port, String... java_options) throws IOException
    {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        // JVM options must come before the source file, or they would reach the program's main as
        // arguments.
        command.addAll(List.of(java_options));
        command.addAll(List.of("stubs/ModuleStandIn.java", name, String.valueOf(port)));
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (line == null || !line.contains("listening"))
            throw new IOException("stand-in did not start: " + line);
    }

    @Override
    public void close() throws InterruptedException
    {
        process.destroy();
        process.waitFor();
    }
}
