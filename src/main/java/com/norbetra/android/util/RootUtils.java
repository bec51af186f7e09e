/*
 * Runs shell commands as root through libsuperuser's Shell.SU, or as the normal user through
 * Shell.SH, and reports whether root is available. executeProcess logs the command, any error
 * lines, the output lines when asked and the exit code. It then wraps the outcome in a ProcResult,
 * which decides success and can return or throw on the output. Root availability is cached in a
 * static field that isRooted fills once and forceIsRooted refreshes.
 */
package com.norbetra.android.util;

import eu.chainfire.libsuperuser.Shell;
import eu.chainfire.libsuperuser.ShellResult;

import java.util.List;

public class RootUtils {

    /**
     * Null means root has not been checked yet; after a check it holds the latest result.
     */
    protected static Boolean isRooted = null;

    public static boolean isRooted() {
        if (isRooted == null)
            isRooted = forceIsRooted();
        return isRooted;
    }

    public static boolean forceIsRooted() {
        isRooted = Shell.SU.available();
        Utils.logI("Rooted: " + isRooted);
        return isRooted;
    }

    public static ProcResult executeProcess(boolean isSu, String command, boolean logOutput) throws Exception {
        ShellResult result;

        if (isSu) {
            Utils.logI("Execute su: " + command);
            result = Shell.SU.run(command);
        } else {
            Utils.logI("Execute sh: " + command);
            result = Shell.SH.run(command);
        }

        if (logOutput && Utils.notEmpty(result.output))
            for (String line : result.output)
                Utils.logI("OUT: " + line);

        if (Utils.notEmpty(result.error))
            for (String line : result.error)
                Utils.logW("ERR: " + line);

        Utils.logI("Exit code: " + result.exitCode);
        return new ProcResult(result.exitCode, result.output, result.error);
    }

    public static class ProcResult {

        Integer exitCode;
        boolean hasError;
        List<String> output;
        List<String> error;

        public ProcResult(Integer exitCode, List<String> output, List<String> error) {
            this.exitCode = exitCode;
            // && binds before ||, so a non-zero exit code or any error line marks an error. An
            // exit code of 0 with one error line counts as an error, while a null exit code with
            // no error lines counts as ok.
            this.hasError = exitCode != null && exitCode != 0 || Utils.notEmpty(error);
            this.output = output;
            this.error = error;
        }

        public Integer getExitCode() {
            return exitCode;
        }

        public boolean isOk() {
            return !hasError;
        }

        /**
         * True only when some output line equals text exactly; partial matches do not count.
         */
        public boolean getHasOutput(String text) {
            for (String line : output)
                if (line.equals(text))
                    return true;
            return false;
        }

        /**
         * When it throws, the message is the error lines joined with newlines, or the output lines
         * if there are no error lines and only the exit code was non-zero.
         */
        public List<String> getResult(boolean throwOnError) {
            if (hasError && throwOnError)
                throw new RuntimeException(Utils.notEmpty(error) ? Utils.toString(error, "\n") : Utils.toString(output, "\n"));

            return output;
        }

        public String getResultText(boolean throwOnError) {
            return Utils.toString(getResult(throwOnError), "\n");
        }

        @Override
        public String toString() {
            StringBuilder result = new StringBuilder();
            result.append("[").append(exitCode).append("] ");
            if (output.size() > 0)
                result.append("OUT: " + output);
            if (error.size() > 0)
                result.append("ERR: " + error);
            return result.toString();
        }

    }

}
