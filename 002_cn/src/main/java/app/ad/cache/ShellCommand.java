package app.ad.cache;

/**
 * Shell commands that the device checks run.
 */
enum ShellCommand {
    /**
     * Prints the path of the su binary when there is one.
     */
    check_su_binary(new String[]{"/system/xbin/which", "su"});

    final String[] command;

    ShellCommand(String[] command) {
        this.command = command;
    }
}
