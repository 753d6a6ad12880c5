/*
 * Background thread that runs the owner's preset job and hides the owner's dialog only when
 * runPreset returns false; on true, the dialog stays up.
 */
package zennevio.bss.tools;

final class ProcessingWatcher extends Thread {
    private ProcessingDialog owner = null;

    ProcessingWatcher(ProcessingDialog owner) {
        this.owner = owner;
    }

    public final void run() {
        if (!owner.monitor.runPreset()) {
            owner.dialog.setVisible(false);
        }
    }
}
