/*
 * Global switch read by tiny.lib.log.Log; logging stays on unless code sets it false.
 */
package tiny.lib.log;

public final class LogConfig {

    public static boolean enabled = true;

    private LogConfig() {}
}
