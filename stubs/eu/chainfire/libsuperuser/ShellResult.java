/*
 * Stand-in for the result type of eu.chainfire.libsuperuser (no package registry serves that
 * library in the form RootUtils calls): the output, error output and exit code of one shell run.
 */
package eu.chainfire.libsuperuser;

import java.util.List;

public class ShellResult {

    public final List<String> output;
    public final List<String> error;
    public final Integer exitCode;

    public ShellResult(List<String> output, List<String> error, Integer exitCode) {
        this.output = output;
        this.error = error;
        this.exitCode = exitCode;
    }

}
