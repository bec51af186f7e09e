/*
 * Stand-in for eu.chainfire.libsuperuser.Shell (no package registry serves that library in the
 * form RootUtils calls). Runs a command through "sh" or "su" with the command on standard input
 * and returns its output lines, error lines and exit code.
 */
package eu.chainfire.libsuperuser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Shell {

    private static ShellResult run(String shell, String command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(shell).start();
        LineReader output = new LineReader(process.getInputStream());
        LineReader error = new LineReader(process.getErrorStream());
        output.start();
        error.start();
        OutputStream stdin = process.getOutputStream();
        try {
            stdin.write((command + "\nexit\n").getBytes("UTF-8"));
            stdin.flush();
        } catch (IOException e) {
            // the shell ended before reading its input; its exit code and error output tell why
        } finally {
            try {
                stdin.close();
            } catch (IOException e) {
                // already closed by the ended shell
            }
        }
        int exitCode = process.waitFor();
        output.join();
        error.join();
        return new ShellResult(output.lines, error.lines, exitCode);
    }

    public static class SH {

        public static ShellResult run(String command) throws IOException, InterruptedException {
            return Shell.run("sh", command);
        }

    }

    public static class SU {

        public static ShellResult run(String command) throws IOException, InterruptedException {
            return Shell.run("su", command);
        }

        /**
         * True when su starts and runs commands as uid 0.
         */
        public static boolean available() {
            try {
                ShellResult result = run("id");
                for (String line : result.output)
                    if (line.contains("uid=0"))
                        return true;
            } catch (Exception e) {
                // no su binary
            }
            return false;
        }

    }

    private static class LineReader extends Thread {

        private final InputStream stream;
        final List<String> lines = new ArrayList<String>();

        LineReader(InputStream stream) {
            this.stream = stream;
        }

        @Override
        public void run() {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null)
                    lines.add(line);
                reader.close();
            } catch (IOException e) {
                // stream closed with the process
            }
        }

    }

}
